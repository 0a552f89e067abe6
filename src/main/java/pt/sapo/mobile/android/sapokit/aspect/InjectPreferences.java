/*
 * Sends reads and writes of long, String, boolean and float fields annotated with InjectPreference
 * to SharedPreferences entries keyed by the annotation's value. Each read advice returns the
 * stored value with a fixed default, and each write advice puts the new value and commits it at
 * once. None of the advice runs its own closure, so the annotated field is never touched. To reach
 * the SharedPreferences, every advice wraps this aspect in a numbered AjcClosure and passes it to
 * InjectSystemServices' around advice; the closure yields this aspect's injected sharedPreferences
 * field. Only these four field types are matched, and the pointcuts have no this() restriction, so
 * they apply in any class.
 */
package pt.sapo.mobile.android.sapokit.aspect;

import android.content.SharedPreferences;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import pt.sapo.mobile.android.sapokit.annotation.Inject;
import pt.sapo.mobile.android.sapokit.annotation.InjectPreference;

@Aspect
public class InjectPreferences {

	 /**
	  * Returns the single instance, or throws NoAspectBoundException with the recorded cause if
	  * the static initializer failed.
	  */
	 public static InjectPreferences aspectOf() {
		 if (ajc$perSingletonInstance == null ) {
			 throw new NoAspectBoundException("pt_sapo_mobile_android_sapokit_aspect_InjectPreferences",ajc$initFailureCause);
		 }
		 return ajc$perSingletonInstance;
	 }
	
	 public static boolean hasAspect() {
		 return ajc$perSingletonInstance != null;
	 }
	
	 private static Throwable ajc$initFailureCause;
	
	 /**
	  * Set once during class initialization; it stays null only when construction threw, which
	  * hasAspect reports as false.
	  */
	 public static InjectPreferences ajc$perSingletonInstance = null;
	
	 static {
		 // A failure is stored instead of rethrown, so class loading succeeds and aspectOf can
		 // surface the cause later.
		 try {
			 ajc$postClinit();
		 } catch (Throwable _t) {
			 ajc$initFailureCause = _t;
		 }
	}
	
	 private static void ajc$postClinit() {
		 ajc$perSingletonInstance = new InjectPreferences();
	 }

	/**
	 * The SharedPreferences every advice uses; the closures read it from this aspect instance,
	 * never from the class whose field is being accessed.
	 */
	@Inject SharedPreferences sharedPreferences;

	/**
	 * Static getter used by every sharedPreferences_aroundBody method to read the field of the
	 * given instance.
	 */
	public static SharedPreferences ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(InjectPreferences preferences) {
		return preferences.sharedPreferences;
	}

	public static void ajc$inlineAccessFieldSet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(InjectPreferences preferences,
			SharedPreferences sharedPreferences) {
		preferences.sharedPreferences = sharedPreferences;
	}

	// The injected field is read through the InjectSystemServices advice, which supplies the SharedPreferences.

	static long ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$1$8b4ada60proceed(InjectPreference preference,
			AroundClosure closure) throws Throwable {
		// Runs the intercepted long read through the closure with the annotation as its only
		// argument and unboxes the Object result to long.
		return Conversions.longValue(closure.run(new Object[]{preference}));
	}

	/**
	 * Body run by AjcClosure1: returns target's sharedPreferences field, while the aspect argument
	 * is ignored; the other numbered bodies below do the same for their closures.
	 */
	static final SharedPreferences sharedPreferences_aroundBody0(InjectPreferences aspect, InjectPreferences target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(target);
	}

	/**
	 * Any long field carrying InjectPreference, in any class, is read from preferences instead of
	 * from memory.
	 */
	@Around(argNames = "annot,ajc$aroundClosure", value = "(get(long *.*) && @annotation(annot))")
	public long ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$1$8b4ada60(final InjectPreference annot, AroundClosure ajc$aroundClosure) {
		InjectSystemServices services = InjectSystemServices.aspectOf();
		// The state array holds this aspect twice because the closure casts both slots, and its
		// body reads the field from state[1].
		Object[] state = {this, this};
		// An absent key reads as 0; getLong throws ClassCastException if the key holds a value of
		// another type.
		return services.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(new InjectPreferences$AjcClosure1(state))
				.getLong(annot.value(), 0);
	};

	static void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$2$86b9c466proceed(InjectPreference preference,
			long value, AroundClosure closure) throws Throwable {
		// Boxes the long with Conversions.longObject, since closure arguments travel as an Object
		// array.
		Conversions.voidValue(closure.run(new Object[]{preference, Conversions.longObject(value)}));
	}

	static final SharedPreferences sharedPreferences_aroundBody2(InjectPreferences aspect, InjectPreferences target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(target);
	}
	
	@Around(argNames = "annot,value,ajc$aroundClosure", value = "(@annotation(annot) && (set(long *.*) && args(value)))")
	public void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$2$86b9c466(final InjectPreference annot, final long value, AroundClosure ajc$aroundClosure) {
		InjectSystemServices services = InjectSystemServices.aspectOf();
		Object[] state = {this, this};
		// commit writes synchronously and its boolean success result is discarded, so a failed
		// write goes unreported.
		services.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(new InjectPreferences$AjcClosure3(state))
				.edit().putLong(annot.value(), value).commit();

	}

	static String ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$3$5edc6815proceed(InjectPreference preference,
			AroundClosure closure) throws Throwable {
		// Runs the intercepted String read through the closure and casts the result back to
		// String.
		return (String) closure.run(new Object[]{preference});
	}

	static final SharedPreferences sharedPreferences_aroundBody4(InjectPreferences aspect, InjectPreferences target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(target);
	}
	
	@Around(argNames = "annot,ajc$aroundClosure", value = "(get(String *.*) && @annotation(annot))")
	public String ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$3$5edc6815(final InjectPreference annot,
			AroundClosure ajc$aroundClosure) {
		InjectSystemServices services = InjectSystemServices.aspectOf();
		Object[] state = {this, this};
		// An absent key reads as null, matching an unset String field.
		return services.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(new InjectPreferences$AjcClosure5(state))
				.getString(annot.value(), null);
	}

	static void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$4$da17a9dbproceed(InjectPreference preference,
			String value, AroundClosure closure) throws Throwable {
		Conversions.voidValue(closure.run(new Object[]{preference, value}));
	}

	static final SharedPreferences sharedPreferences_aroundBody6(InjectPreferences aspect, InjectPreferences target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(target);
	}
	
	@Around(argNames = "annot,value,ajc$aroundClosure", value = "(@annotation(annot) && (set(String *.*) && args(value)))")
	public void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$4$da17a9db(final InjectPreference annot, final String value, AroundClosure ajc$aroundClosure) {
		InjectSystemServices services = InjectSystemServices.aspectOf();
		Object[] state = {this, this};
		// Setting the field to null passes null to putString, which removes the key, so the next
		// read returns null again.
		services.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(new InjectPreferences$AjcClosure7(state))
				.edit().putString(annot.value(), value).commit();
	}

	static boolean ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$5$6f367458proceed(InjectPreference preference,
			AroundClosure closure) throws Throwable {
		// Unboxes the closure's Object result with Conversions.booleanValue.
		return Conversions.booleanValue(closure.run(new Object[]{preference}));
	}

	static final SharedPreferences sharedPreferences_aroundBody8(InjectPreferences aspect, InjectPreferences target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(target);
	}
	
	@Around(argNames = "annot,ajc$aroundClosure", value = "(get(boolean *.*) && @annotation(annot))")
	public boolean ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$5$6f367458(final InjectPreference annot,
			AroundClosure ajc$aroundClosure) {
		InjectSystemServices services = InjectSystemServices.aspectOf();
		Object[] state = {this, this};
		// An absent key reads as false.
		return services.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(new InjectPreferences$AjcClosure9(state))
				.getBoolean(annot.value(), false);
	}

	static void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$6$6014c1beproceed(InjectPreference preference,
			boolean value, AroundClosure closure) throws Throwable {
		// Boxes the boolean with Conversions.booleanObject before passing it to the closure.
		Conversions.voidValue(closure.run(new Object[]{preference, Conversions.booleanObject(value)}));
	}

	static final SharedPreferences sharedPreferences_aroundBody10(InjectPreferences aspect, InjectPreferences target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(target);
	}
	
	@Around(argNames = "annot,value,ajc$aroundClosure", value = "(@annotation(annot) && (set(boolean *.*) && args(value)))")
	public void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$6$6014c1be(final InjectPreference annot, final boolean value, AroundClosure ajc$aroundClosure) {
		InjectSystemServices services = InjectSystemServices.aspectOf();
		Object[] state = {this, this};
		// Writes and commits synchronously, so the value is on disk before the field assignment
		// returns.
		services.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(new InjectPreferences$AjcClosure11(state))
				.edit().putBoolean(annot.value(), value).commit();

	}

	static float ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$7$19d05e0cproceed(InjectPreference preference,
			AroundClosure closure) throws Throwable {
		return Conversions.floatValue(closure.run(new Object[]{preference}));
	}

	static final SharedPreferences sharedPreferences_aroundBody12(InjectPreferences aspect, InjectPreferences target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(target);
	}
	
	@Around(argNames = "annot,ajc$aroundClosure", value = "(get(float *.*) && @annotation(annot))")
	public float ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$7$19d05e0c(final InjectPreference annot,
			AroundClosure ajc$aroundClosure) {
		InjectSystemServices services = InjectSystemServices.aspectOf();
		Object[] state = {this, this};
		// The int literal 0 widens to 0.0f, so an absent key reads as 0.0.
		return services.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(new InjectPreferences$AjcClosure13(state))
				.getFloat(annot.value(), 0);
	}

	static void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$8$c01e2e72proceed(InjectPreference preference,
			float value, AroundClosure closure) throws Throwable {
		// Boxes the float with Conversions.floatObject before passing it to the closure.
		Conversions.voidValue(closure.run(new Object[]{preference, Conversions.floatObject(value)}));
	}

	static final SharedPreferences sharedPreferences_aroundBody14(InjectPreferences aspect, InjectPreferences target) {
		return ajc$inlineAccessFieldGet$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$sharedPreferences(target);
	}
	
	@Around(argNames = "annot,value,ajc$aroundClosure", value = "(@annotation(annot) && (set(float *.*) && args(value)))")
	public void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectPreferences$8$c01e2e72(final InjectPreference annot, final float value, AroundClosure ajc$aroundClosure) {
		InjectSystemServices services = InjectSystemServices.aspectOf();
		Object[] state = {this, this};
		// Puts and commits the float; as with the other writes, a later read of the field returns
		// this stored value rather than any in-memory copy.
		services.ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectSystemServices$7$93de5a52(new InjectPreferences$AjcClosure15(state))
				.edit().putFloat(annot.value(), value).commit();
	}

}
