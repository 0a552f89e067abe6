package pt.sapo.mobile.android.sapokit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for loading preference value, assoociated with a key, into a field.
 * <p/>
 * The field upon which this annotation is used should be a primitive or a string.
 */

@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectPreference {
    /**
     * Preference key; the same key is used for both reading and writing the field, so renaming it
     * orphans any value already stored.
     */
    String value();
}
