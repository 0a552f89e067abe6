/*
 * Supplies Android service objects for fields marked @Inject: each around advice replaces a read
 * of such a field, of one service type, with an object built from a Context. The Context comes
 * from handing InjectContext's singleton around advice a closure that holds this aspect in both
 * slots and, when run, returns this aspect's own context field through the static reader. Six
 * advices pass that Context to getSystemService with the matching name, SharedPreferences uses the
 * default preferences and LocalBroadcastManager uses getInstance. The aspect is one instance
 * created in the static initializer, and assigning any @Inject field is declared an error.
 */
package pt.sapo.mobile.android.sapokit.aspect;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.inputmethod.InputMethodManager;

import org.aspectj.internal.lang.annotation.ajcDeclareEoW;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;

import pt.sapo.mobile.android.sapokit.annotation.Inject;

@Aspect
public class InjectSystemServices {

	/**
	 * Single shared instance; it stays null if construction in the static initializer threw, which
	 * makes aspectOf fail and hasAspect return false.
	 */
	public static InjectSystemServices ajc$perSingletonInstance = null;
	/**
	 * Keeps the exception from a failed construction so aspectOf can attach it as the cause of
	 * NoAspectBoundException.
	 */
	private static Throwable ajc$initFailureCause;

	@Inject
	Context context;

	static {
		// A failure here is caught rather than propagated, so loading the class still succeeds and
		// the problem surfaces later from aspectOf.
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	/**
	 * Static reader that lets the static context_aroundBody methods fetch the field of a given
	 * instance.
	 */
	public static Context ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(InjectSystemServices services) {
		return services.context;
	}

	public static void ajc$inlineAccessFieldSet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(InjectSystemServices services,
			Context context) {
		services.context = context;
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new InjectSystemServices();
	}

	/**
	 * Returns the singleton, or throws NoAspectBoundException carrying the recorded failure when
	 * construction did not succeed.
	 */
	public static InjectSystemServices aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices",
					ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	@ajcDeclareEoW(isError = true, message = "Setting injected variables should not be needed", pointcut = "set(@pt.sapo.mobile.android.sapokit.annotation.Inject * *)")
	void ajc$declare_eow_1() {
	}

	// -- Inject Notification Manager
	static NotificationManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$1$437a043proceed(AroundClosure closure)
			throws Throwable {
		// Runs the closure with an empty argument array and casts the Object it returns to the
		// service type.
		return (NotificationManager) closure.run(new Object[0]);
	}

	/**
	 * Returns the context field of target through the static reader; the aspect parameter is not
	 * read.
	 */
	static final Context context_aroundBody0(InjectSystemServices aspect, InjectSystemServices target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(target);
	}

	@Around(argNames = "ajc$aroundClosure", value = "get(@(Inject) NotificationManager *.*)")
	public NotificationManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$1$437a043(AroundClosure ajc$aroundClosure) {
		InjectContext injectContext = InjectContext.aspectOf();
		// Both slots hold this aspect, so the closure reads this aspect's context field rather
		// than anything on the object whose field was read.
		Object[] state = { this, this };
		// getSystemService returns Object, so the result is cast to the field type; a null from
		// the lookup passes through unchanged.
		return (NotificationManager) injectContext.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(new InjectSystemServices$AjcClosure1(state))
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// -- Inject ConnectivityManager
	static ConnectivityManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$2$8d79af0fproceed(AroundClosure closure)
			throws Throwable {
		return (ConnectivityManager) closure.run(new Object[0]);
	}

	static final Context context_aroundBody2(InjectSystemServices aspect, InjectSystemServices target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(target);
	}

	@Around(argNames = "ajc$aroundClosure", value = "get(@(Inject) ConnectivityManager *.*)")
	public ConnectivityManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$2$8d79af0f(AroundClosure ajc$aroundClosure) {
		InjectContext injectContext = InjectContext.aspectOf();
		Object[] state = { this, this };
		return (ConnectivityManager) injectContext.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(new InjectSystemServices$AjcClosure3(state))
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	// -- Inject WifiManager
	static WifiManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$3$272b996dproceed(AroundClosure closure)
			throws Throwable {
		return (WifiManager) closure.run(new Object[0]);
	}

	static final Context context_aroundBody4(InjectSystemServices aspect, InjectSystemServices target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(target);
	}

	@Around(argNames = "ajc$aroundClosure", value = "get(@(Inject) WifiManager *.*)")
	public WifiManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$3$272b996d(AroundClosure ajc$aroundClosure) {
		InjectContext injectContext = InjectContext.aspectOf();
		Object[] state = { this, this };
		return (WifiManager) injectContext.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(new InjectSystemServices$AjcClosure5(state))
				.getSystemService(Context.WIFI_SERVICE);
	}

	// -- Inject InputMethodManager
	static InputMethodManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$4$4f8b251fproceed(AroundClosure closure)
			throws Throwable {
		return (InputMethodManager) closure.run(new Object[0]);
	}

	static final Context context_aroundBody6(InjectSystemServices aspect, InjectSystemServices target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(target);
	}

	@Around(argNames = "ajc$aroundClosure", value = "get(@(Inject) InputMethodManager *.*)")
	public InputMethodManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$4$4f8b251f(AroundClosure ajc$aroundClosure) {
		InjectContext injectContext = InjectContext.aspectOf();
		Object[] state = { this, this };
		return (InputMethodManager) injectContext.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(new InjectSystemServices$AjcClosure7(state))
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	// -- Inject PowerManager
	static PowerManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$5$2c2ac059proceed(AroundClosure closure)
			throws Throwable {
		return (PowerManager) closure.run(new Object[0]);
	}

	static final Context context_aroundBody8(InjectSystemServices aspect, InjectSystemServices target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(target);
	}

	@Around(argNames = "ajc$aroundClosure", value = "get(@(Inject) PowerManager *.*)")
	public PowerManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$5$2c2ac059(AroundClosure ajc$aroundClosure) {
		InjectContext injectContext = InjectContext.aspectOf();
		Object[] state = { this, this };
		return (PowerManager) injectContext.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(new InjectSystemServices$AjcClosure9(state))
				.getSystemService(Context.POWER_SERVICE);
	}

	// -- Inject LocationManager
	static LocationManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$6$9282f90dproceed(AroundClosure closure)
			throws Throwable {
		return (LocationManager) closure.run(new Object[0]);
	}

	static final Context context_aroundBody10(InjectSystemServices aspect, InjectSystemServices target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(target);
	}

	@Around(argNames = "ajc$aroundClosure", value = "get(@(Inject) LocationManager *.*)")
	public LocationManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$6$9282f90d(AroundClosure ajc$aroundClosure) {
		InjectContext injectContext = InjectContext.aspectOf();
		Object[] state = { this, this };
		return (LocationManager) injectContext.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(new InjectSystemServices$AjcClosure11(state))
				.getSystemService(Context.LOCATION_SERVICE);
	}

	// -- Inject SharedPreferences
	static SharedPreferences ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52proceed(AroundClosure closure)
			throws Throwable {
		return (SharedPreferences) closure.run(new Object[0]);
	}

	/**
	 * Called from AjcClosure13 with this aspect in both slots, so target is this aspect.
	 */
	static final Context context_aroundBody12(InjectSystemServices aspect, InjectSystemServices target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(target);
	}

	@Around(argNames = "ajc$aroundClosure", value = "get(@(Inject) SharedPreferences *.*)")
	public SharedPreferences ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(AroundClosure ajc$aroundClosure) {
		InjectContext injectContext = InjectContext.aspectOf();
		Object[] state = { this, this };
		return PreferenceManager.getDefaultSharedPreferences(injectContext.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(new InjectSystemServices$AjcClosure13(state)));
	}

	// -- Inject LocalBroadcastManager
	static LocalBroadcastManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$8$6320dfeeproceed(AroundClosure closure)
			throws Throwable {
		return (LocalBroadcastManager) closure.run(new Object[0]);
	}

	/**
	 * Called from AjcClosure15 with this aspect as both arguments.
	 */
	static final Context context_aroundBody14(InjectSystemServices aspect, InjectSystemServices target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$context(target);
	}

	/**
	 * Unlike the others, the obtained Context goes to LocalBroadcastManager.getInstance, whose
	 * result needs no cast.
	 */
	@Around(argNames = "ajc$aroundClosure", value = "get(@(Inject) LocalBroadcastManager *.*)")
	public LocalBroadcastManager ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$8$6320dfee(AroundClosure ajc$aroundClosure) {
		InjectContext injectContext = InjectContext.aspectOf();
		Object[] state = { this, this };
		return LocalBroadcastManager.getInstance(injectContext.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(new InjectSystemServices$AjcClosure15(state)));
	}

}
