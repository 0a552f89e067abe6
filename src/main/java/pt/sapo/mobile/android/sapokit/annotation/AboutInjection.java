package pt.sapo.mobile.android.sapokit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On an activity's onCreateOptionsMenu: the options menu also gets the item that opens the kit's
 * About screen.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AboutInjection {
}
