package pt.sapo.mobile.android.sapokit.aspect;

/**
 * A method annotated with Background runs on a new thread, and its caller returns at once.
 */
public aspect BackgroundExecution {

	void around(): execution(@pt.sapo.mobile.android.sapokit.annotation.Background void *(..)) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				proceed();
			}
		}, thisJoinPointStaticPart.getSignature().getName()).start();
	}
}
