/*
 * Marks a method, readable at runtime, with a retry count defaulting to 3 and a delay defaulting
 * to 1000.
 */
package pt.sapo.mobile.android.sapokit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RetryOnException {
    int retries() default 3;
    long delay() default 1000;
}
