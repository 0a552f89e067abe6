package pt.sapo.mobile.android.sapokit.aspect;

import android.app.Application;
import android.content.Context;

/**
 * Weaves the advice of the compiled InjectContext aspect. The compiled aspects themselves are
 * already woven and stay out of the pointcuts.
 */
public aspect InjectContextWeaving {

	before(Application application): execution(void android.app.Application+.onCreate()) && this(application) {
		InjectContext.aspectOf().ajc$before$pt_sapo_mobile_android_sapokit_aspect_InjectContext$1$6e3ac5f2(application);
	}

	Context around(): get(@pt.sapo.mobile.android.sapokit.annotation.Inject android.content.Context *.*)
			&& !within(pt.sapo.mobile.android.sapokit.aspect.*) {
		return InjectContext.aspectOf().ajc$around$pt_sapo_mobile_android_sapokit_aspect_InjectContext$2$238ff9f6(null);
	}
}
