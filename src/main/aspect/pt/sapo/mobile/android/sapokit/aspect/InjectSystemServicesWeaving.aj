package pt.sapo.mobile.android.sapokit.aspect;

/**
 * Weaves the advice of the compiled InjectSystemServices aspect: each read of a field annotated
 * with Inject gets the service of its type from the injected application Context. The compiled
 * aspects themselves are already woven and stay out of the pointcuts.
 */
public aspect InjectSystemServicesWeaving {

	declare error: set(@pt.sapo.mobile.android.sapokit.annotation.Inject * *) && !within(pt.sapo.mobile.android.sapokit.aspect.*)
		: "Setting injected variables should not be needed";

	android.app.NotificationManager around(): get(@pt.sapo.mobile.android.sapokit.annotation.Inject android.app.NotificationManager *.*) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectSystemServices.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$1$437a043(null);
	}

	android.net.ConnectivityManager around(): get(@pt.sapo.mobile.android.sapokit.annotation.Inject android.net.ConnectivityManager *.*) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectSystemServices.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$2$8d79af0f(null);
	}

	android.net.wifi.WifiManager around(): get(@pt.sapo.mobile.android.sapokit.annotation.Inject android.net.wifi.WifiManager *.*) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectSystemServices.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$3$272b996d(null);
	}

	android.view.inputmethod.InputMethodManager around(): get(@pt.sapo.mobile.android.sapokit.annotation.Inject android.view.inputmethod.InputMethodManager *.*) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectSystemServices.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$4$4f8b251f(null);
	}

	android.os.PowerManager around(): get(@pt.sapo.mobile.android.sapokit.annotation.Inject android.os.PowerManager *.*) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectSystemServices.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$5$2c2ac059(null);
	}

	android.location.LocationManager around(): get(@pt.sapo.mobile.android.sapokit.annotation.Inject android.location.LocationManager *.*) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectSystemServices.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$6$9282f90d(null);
	}

	android.content.SharedPreferences around(): get(@pt.sapo.mobile.android.sapokit.annotation.Inject android.content.SharedPreferences *.*) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectSystemServices.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(null);
	}

	android.support.v4.content.LocalBroadcastManager around(): get(@pt.sapo.mobile.android.sapokit.annotation.Inject android.support.v4.content.LocalBroadcastManager *.*) && !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectSystemServices.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$8$6320dfee(null);
	}
}
