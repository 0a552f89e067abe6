package pt.sapo.mobile.android.sapokit.aspect;

import android.content.ContextWrapper;

/**
 * Weaves the advice of the compiled Timestamp aspect before each onCreate annotated with
 * Timestamp.
 */
public aspect TimestampWeaving {

	before(ContextWrapper activity): (execution(@pt.sapo.mobile.android.sapokit.annotation.Timestamp * onCreate(android.os.Bundle))
			|| execution(@pt.sapo.mobile.android.sapokit.annotation.Timestamp * onCreate())) && this(activity) {
		Timestamp.aspectOf().ajc$before$pt_sapo_mobile_android_sapokit_aspect_Timestamp$1$f238562a(activity, thisJoinPointStaticPart);
	}
}
