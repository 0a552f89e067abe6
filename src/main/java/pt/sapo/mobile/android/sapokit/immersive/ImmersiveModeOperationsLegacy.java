/*
 * Fallback for platforms older than Honeycomb: both operations only log a verbose message and
 * leave the window untouched.
 */
package pt.sapo.mobile.android.sapokit.immersive;

import android.app.Activity;

import java.lang.ref.SoftReference;

import pt.sapo.mobile.android.sapokit.common.Log;

public class ImmersiveModeOperationsLegacy extends ImmersiveModeOperations {

    private static final String TAG = ImmersiveModeOperationsLegacy.class.getSimpleName();

    /**
     * Returns the cached object without refreshing its decorView, whatever subclass created it; a
     * new Legacy instance is made only when the reference is missing or cleared.
     */
    public static synchronized ImmersiveModeOperations getInstance(final Activity activity) {
            ImmersiveModeOperations ops = null;
            if (instanceRef == null || instanceRef.get() == null) {
                    instanceRef = new SoftReference<ImmersiveModeOperations>(new ImmersiveModeOperationsLegacy(activity));
                    ops = instanceRef.get();
            } else {
                    ops = instanceRef.get();
            }
            return ops;
    }

    public ImmersiveModeOperationsLegacy(final Activity activity) {
            super(activity);
    }

    /**
     * All three arguments are ignored and no flag is set.
     */
    @Override
    public void showSystemUI(final boolean applySystemVisibility, final boolean applyImmersiveMode, final boolean applyImmersiveSticky) {
            Log.v(TAG, "showSystemUI() - Feature not available in legacy devices prior to Honeycomb");
    }

    @Override
    public void hideSystemUI(final boolean applySystemVisibility, final boolean applyImmersiveMode, final boolean applyImmersiveSticky) {
            Log.v(TAG, "hideSystemUI() - Feature not available in legacy devices prior to Honeycomb");
    }
}
