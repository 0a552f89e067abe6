package pt.sapo.mobile.android.sapokit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A String or JSONObject field of an activity that the InjectExtras aspect reads from, and writes
 * to, the activity's intent extra of that key.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectExtra {
	/**
	 * The key of the intent extra.
	 */
	String value();
}
