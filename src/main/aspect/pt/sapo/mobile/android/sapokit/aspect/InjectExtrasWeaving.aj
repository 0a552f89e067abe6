package pt.sapo.mobile.android.sapokit.aspect;

import android.app.Activity;

import org.json.JSONObject;

import pt.sapo.mobile.android.sapokit.annotation.InjectExtra;

/**
 * Weaves the advice of the compiled InjectExtras aspect: String and JSONObject fields of an activity
 * annotated with InjectExtra are read from, and written to, its intent's extras.
 */
public aspect InjectExtrasWeaving {

	JSONObject around(Activity activity, InjectExtra annot): this(activity) && get(JSONObject *.*) && @annotation(annot)
			&& !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectExtras.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$1$1623d3b6(activity, annot, null);
	}

	void around(Activity activity, InjectExtra annot, JSONObject value): this(activity) && set(JSONObject *.*) && args(value)
			&& @annotation(annot) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		InjectExtras.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$2$b45ca880(activity, annot, value, null);
	}

	String around(Activity activity, InjectExtra annot): this(activity) && get(String *.*) && @annotation(annot)
			&& !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectExtras.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$3$8d330d0c(activity, annot, null);
	}

	void around(Activity activity, InjectExtra annot, String value): this(activity) && set(String *.*) && args(value)
			&& @annotation(annot) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		InjectExtras.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$4$b5731a56(activity, annot, value, null);
	}
}
