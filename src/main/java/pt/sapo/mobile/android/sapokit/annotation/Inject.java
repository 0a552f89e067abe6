package pt.sapo.mobile.android.sapokit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Field filled in on each read by the InjectSystemServices aspect (system services,
 * SharedPreferences, LocalBroadcastManager) or the InjectContext aspect (the application Context);
 * it is never assigned.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
}
