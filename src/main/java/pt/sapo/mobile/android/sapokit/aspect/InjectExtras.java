/*
 * Intercepts reads and writes of JSONObject and String fields annotated with InjectExtra inside an
 * Activity and sends them to the activity's Intent extras, keyed by the annotation's value.
 * JSONObject fields are stored as their JSON text and parsed back on each read, while String
 * fields map straight to string extras. None of the around advice runs its closure, so the field
 * itself is never read or assigned. A single aspect instance is created in the static initializer
 * and returned by aspectOf.
 */
package pt.sapo.mobile.android.sapokit.aspect;

import android.app.Activity;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.json.JSONObject;

import pt.sapo.mobile.android.sapokit.annotation.InjectExtra;

@Aspect
public class InjectExtras {

	 /**
	  * Returns the single instance, or throws NoAspectBoundException carrying the recorded cause
	  * when the static initializer failed to build it.
	  */
	 public static InjectExtras aspectOf() {
		 if (ajc$perSingletonInstance == null ) {
			 throw new NoAspectBoundException("pt_sapo_mobile_android_sapokit_aspect_InjectExtras",ajc$initFailureCause);
		 }
		 return ajc$perSingletonInstance;
	 }
	
	 public static boolean hasAspect() {
		 return ajc$perSingletonInstance != null;
	 }
	
	 private static Throwable ajc$initFailureCause;
	
	 /**
	  * Set once during class initialization and left null only if construction failed, which is
	  * what hasAspect reports.
	  */
	 public static InjectExtras ajc$perSingletonInstance = null;
	
	 static {
		 // A construction failure is stored rather than rethrown, so the class still loads and
		 // aspectOf can report the cause later.
		 try {
			 ajc$postClinit();
		 } catch (Throwable _t) {
			 ajc$initFailureCause = _t;
		 }
	}
	
	 private static void ajc$postClinit() {
		 ajc$perSingletonInstance = new InjectExtras();
	 }

	/**
	 * Runs the intercepted JSONObject read through the closure, with the activity and annotation
	 * as arguments, and casts the Object result back.
	 */
	static JSONObject ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$1$1623d3b6proceed(Activity activity,
			InjectExtra extra, AroundClosure closure) throws Throwable {
		return (JSONObject) closure.run(new Object[]{activity, extra});
	}

	/**
	 * The pointcut matches only inside an Activity (this(activity)), so annotated JSONObject
	 * fields in other classes are read normally.
	 */
	@Around(argNames = "activity,annot,ajc$aroundClosure", value = "(this(activity) && (get(JSONObject *.*) && @annotation(annot)))")
	public JSONObject ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$1$1623d3b6(final Activity activity, final InjectExtra annot, AroundClosure ajc$aroundClosure) {
		org.json.JSONObject extra;
		try {
			// Parses the extra named by annot.value(); any exception, such as malformed JSON text,
			// falls back to a new empty JSONObject, so a read never yields null.
			extra = new JSONObject(activity.getIntent().getStringExtra(annot.value()));
		}
		catch (Exception e) {
			extra = new JSONObject();
		}

		return extra;
	};

	/**
	 * Runs the intercepted JSONObject write through the closure, passing the new value as the
	 * third argument.
	 */
	static void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$2$b45ca880proceed(Activity activity,
			InjectExtra extra, JSONObject value, AroundClosure closure) throws Throwable {
		Conversions.voidValue(closure.run(new Object[]{activity, extra, value}));
	}
	
	@Around(argNames = "activity,annot,value,ajc$aroundClosure", value = "(this(activity) && (@annotation(annot) && (set(JSONObject *.*) && args(value))))")
	public void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$2$b45ca880(final Activity activity, final InjectExtra annot, final JSONObject value, AroundClosure ajc$aroundClosure) {
		// Stores the object's JSON text, which the read advice parses back, so a field set to
		// {"a":1} is saved as that string and read as an equal object.
		activity.getIntent().putExtra(annot.value(), value.toString());
	};

	/**
	 * Runs the intercepted String read through the closure and casts its result to String.
	 */
	static String ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$3$8d330d0cproceed(Activity activity,
			InjectExtra extra, AroundClosure closure) throws Throwable {
		return (String) closure.run(new Object[]{activity, extra});
	}
	
	@Around(argNames = "activity,annot,ajc$aroundClosure", value = "(this(activity) && (get(String *.*) && @annotation(annot)))")
	public String ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$3$8d330d0c(final Activity activity, final InjectExtra annot, AroundClosure ajc$aroundClosure) {
		// Returns null when the intent holds no extra under this key.
		return activity.getIntent().getStringExtra(annot.value());
	}

	/**
	 * Runs the intercepted String write through the closure with activity, annotation and value as
	 * arguments.
	 */
	static void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$4$b5731a56proceed(Activity activity,
			InjectExtra extra, String value, AroundClosure closure) throws Throwable {
		Conversions.voidValue(closure.run(new Object[]{activity, extra, value}));
	}
	
	@Around(argNames = "activity,annot,value,ajc$aroundClosure", value = "(this(activity) && (@annotation(annot) && (set(String *.*) && args(value))))")
	public void ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectExtras$4$b5731a56(final Activity activity, final InjectExtra annot, final String value, AroundClosure ajc$aroundClosure) {
		// Stores the string as-is under annot.value(), replacing any earlier extra with the same
		// key.
		activity.getIntent().putExtra(annot.value(), value);
	}

}
