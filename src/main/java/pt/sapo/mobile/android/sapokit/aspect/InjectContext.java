package pt.sapo.mobile.android.sapokit.aspect;

import android.app.Application;
import android.content.Context;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Keeps the application when it is created and hands it to every read of a field annotated with
 * Inject of type Context, such as the one InjectSystemServices reads its services from.
 */
@Aspect
public class InjectContext {

	/**
	 * The single aspect instance, created in the static initializer and handed out by aspectOf.
	 */
	public static InjectContext ajc$perSingletonInstance = null;
	private static Throwable ajc$initFailureCause;

	/**
	 * The application created last; null until one is created.
	 */
	private Context context;

	static {
		// A failure creating the instance is kept instead of thrown, so the class still loads and
		// aspectOf can report the cause.
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new InjectContext();
	}

	public static InjectContext aspectOf() {
		if (ajc$perSingletonInstance == null) {
			// Reached only when creation failed; the stored cause goes with the exception.
			throw new NoAspectBoundException("pt_sapo_mobile_android_sapokit_aspect_InjectContext", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	/**
	 * Runs before the body of onCreate in any Application subclass, so fields read during that
	 * body already see the application.
	 */
	@Before(argNames = "application", value = "(execution(void android.app.Application+.onCreate()) && this(application))")
	public void ajc$before$pt_sapo_mobile_android_sapokit_aspect_InjectContext$1$6e3ac5f2(Application application) {
		context = application;
	}

	/**
	 * Would run the original field read; the advice below never calls it, so the field's own value
	 * is never used.
	 */
	static Context ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6proceed(AroundClosure closure)
			throws Throwable {
		return (Context) closure.run(new Object[0]);
	}

	/**
	 * Returns the kept application without running the field read.
	 */
	@Around(argNames = "ajc$aroundClosure", value = "get(@(pt.sapo.mobile.android.sapokit.annotation.Inject) android.content.Context *.*)")
	public Context ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(AroundClosure ajc$aroundClosure) {
		// Before any Application.onCreate has run this is null, and every injected Context field
		// reads null.
		return context;
	}
}
