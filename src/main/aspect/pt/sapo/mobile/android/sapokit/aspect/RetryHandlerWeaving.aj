package pt.sapo.mobile.android.sapokit.aspect;

import org.aspectj.runtime.internal.AroundClosure;

import pt.sapo.mobile.android.sapokit.annotation.RetryOnException;

/**
 * Weaves the advice of the compiled RetryHandler aspect: each attempt it makes runs the annotated
 * method through a closure that proceeds.
 */
public aspect RetryHandlerWeaving {

	Object around(final RetryOnException annot): execution(@pt.sapo.mobile.android.sapokit.annotation.RetryOnException * *..*(..))
			&& @annotation(annot) {
		return RetryHandler.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_RetryHandler$1$d8da858c(annot,
				new AroundClosure(new Object[0]) {
					@Override
					public Object run(Object[] args) throws Throwable {
						return proceed(annot);
					}
				});
	}
}
