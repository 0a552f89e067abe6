/*
 * Retries methods annotated @RetryOnException: the singleton around advice runs the method body
 * through the closure, catches any Throwable, sleeps for the annotation's delay and tries again.
 * The final attempt is not guarded, so its failure reaches the caller unchanged.
 */
package pt.sapo.mobile.android.sapokit.aspect;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.internal.AroundClosure;

import pt.sapo.mobile.android.sapokit.annotation.RetryOnException;

@ajcPrivileged
@Aspect
public class RetryHandler {

	public static RetryHandler ajc$perSingletonInstance = null;
	private static Throwable ajc$initFailureCause;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new RetryHandler();
	}

	public static RetryHandler aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("pt_sapo_mobile_android_sapokit_aspect_RetryHandler", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	@Pointcut(argNames = "", value = "execution(@pt.sapo.mobile.android.sapokit.annotation.RetryOnException * *..*(..))")
	void ajc$pointcut$$retry$aa() {
	}

	static Object ajc$around$pt_sapo_mobile_android_sapokit_aspect_RetryHandler$1$d8da858cproceed(RetryOnException annot,
			AroundClosure closure) throws Throwable {
		// Passes the annotation back as the closure's single argument when continuing with the
		// intercepted method.
		return closure.run(new Object[] { annot });
	}

	@Around(argNames = "annot,ajc$aroundClosure", value = "(retry() && @annotation(annot))")
	public Object ajc$around$pt_sapo_mobile_android_sapokit_aspect_RetryHandler$1$d8da858c(RetryOnException annot,
			AroundClosure ajc$aroundClosure) {
		try {
			int retry = 0;
			// retries() counts total attempts: with 3 the loop absorbs up to two failures and the
			// call after it is the third; with 1, 0 or a negative value the loop is skipped and
			// one attempt is made.
			while (retry < annot.retries() - 1) {
				try {
					return ajc$around$pt_sapo_mobile_android_sapokit_aspect_RetryHandler$1$d8da858cproceed(annot,
							ajc$aroundClosure);
				} catch (Throwable t) {
					try {
						// The pause also follows the last absorbed failure, before the final
						// attempt; an exception from sleeping is ignored and the counter still
						// advances.
						Thread.sleep(annot.delay());
					} catch (Exception ignored) {
					}
					retry++;
				}
			}
			// Last attempt: its exception is passed on to the caller
			return ajc$around$pt_sapo_mobile_android_sapokit_aspect_RetryHandler$1$d8da858cproceed(annot,
					ajc$aroundClosure);
		} catch (Throwable undeclared) {
			// Sends any Throwable, checked ones included, out unwrapped through rethrow$.
			throw rethrow$(undeclared);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable is thrown as is; the
		// return type only permits writing throw rethrow$(...).
		throw (T) thrown;
	}

}
