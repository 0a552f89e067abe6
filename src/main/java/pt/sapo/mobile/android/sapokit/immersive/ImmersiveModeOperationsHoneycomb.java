/*
 * Dims the system bars on API 14 and later by toggling the low-profile flag, and caches one
 * instance in the shared soft reference. Only applySystemVisibility is read; the immersive
 * arguments are ignored.
 */
package pt.sapo.mobile.android.sapokit.immersive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

import java.lang.ref.SoftReference;

import pt.sapo.mobile.android.sapokit.common.Log;

@TargetApi(14)
public class ImmersiveModeOperationsHoneycomb extends ImmersiveModeOperationsLegacy {

    private static final String TAG = ImmersiveModeOperationsHoneycomb.class.getSimpleName();
    
    public static synchronized ImmersiveModeOperations getInstance(final Activity activity) {
            ImmersiveModeOperations ops = null;
            // A missing or cleared reference gets a new instance; otherwise the cached one is
            // re-pointed at the current activity's decor view, so later calls act on that window.
            if (instanceRef == null || instanceRef.get() == null) {
                    instanceRef = new SoftReference<ImmersiveModeOperations>(new ImmersiveModeOperationsHoneycomb(activity));
                    ops = instanceRef.get();
            } else {
                    instanceRef.get().decorView = retrieveDecorView(activity);
                    ops = instanceRef.get();
            }
            return ops;
    }

    public ImmersiveModeOperationsHoneycomb(final Activity activity) {
            super(activity);
    }

    @Override
    public void showSystemUI(final boolean applySystemVisibility, final boolean applyImmersiveMode, final boolean applyImmersiveSticky) {		
    	if(applySystemVisibility) {
			Log.v(TAG, "showSystemUI() - Start with lightsOutMode");
			// SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag set earlier, including low
			// profile.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
    }

    @Override
    public void hideSystemUI(final boolean applySystemVisibility, final boolean applyImmersiveMode, final boolean applyImmersiveSticky) {   	
    	if(applySystemVisibility) {
			Log.v(TAG, "hideSystemUI() - Start with lightsOutMode");
			// Low profile only dims the bars; they stay visible and still take touches.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
    }
}
