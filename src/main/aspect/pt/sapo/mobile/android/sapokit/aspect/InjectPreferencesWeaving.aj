package pt.sapo.mobile.android.sapokit.aspect;

import pt.sapo.mobile.android.sapokit.annotation.InjectPreference;

/**
 * Weaves the advice of the compiled InjectPreferences aspect: reads and writes of long, String,
 * boolean and float fields annotated with InjectPreference go to the default SharedPreferences.
 */
public aspect InjectPreferencesWeaving {

	long around(InjectPreference annot): get(long *.*) && @annotation(annot) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectPreferences.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$1$8b4ada60(annot, null);
	}

	void around(InjectPreference annot, long value): set(long *.*) && args(value) && @annotation(annot)
			&& !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		InjectPreferences.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$2$86b9c466(annot, value, null);
	}

	String around(InjectPreference annot): get(String *.*) && @annotation(annot) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectPreferences.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$3$5edc6815(annot, null);
	}

	void around(InjectPreference annot, String value): set(String *.*) && args(value) && @annotation(annot)
			&& !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		InjectPreferences.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$4$da17a9db(annot, value, null);
	}

	boolean around(InjectPreference annot): get(boolean *.*) && @annotation(annot) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectPreferences.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$5$6f367458(annot, null);
	}

	void around(InjectPreference annot, boolean value): set(boolean *.*) && args(value) && @annotation(annot)
			&& !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		InjectPreferences.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$6$6014c1be(annot, value, null);
	}

	float around(InjectPreference annot): get(float *.*) && @annotation(annot) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectPreferences.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$7$19d05e0c(annot, null);
	}

	void around(InjectPreference annot, float value): set(float *.*) && args(value) && @annotation(annot)
			&& !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		InjectPreferences.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$8$c01e2e72(annot, value, null);
	}
}
