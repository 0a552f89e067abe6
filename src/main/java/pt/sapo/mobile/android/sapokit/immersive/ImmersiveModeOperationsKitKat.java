/*
 * Drives full immersive mode on API 19 and later, overriding the inherited dimming without calling
 * it, so applySystemVisibility is never read here. getInstance caches and re-targets one instance
 * through the shared soft reference, like its parent.
 */
package pt.sapo.mobile.android.sapokit.immersive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

import java.lang.ref.SoftReference;

import pt.sapo.mobile.android.sapokit.common.Log;

@TargetApi(19)
public class ImmersiveModeOperationsKitKat extends ImmersiveModeOperationsHoneycomb {
	
    private static final String TAG = ImmersiveModeOperationsKitKat.class.getSimpleName();
	
    public static synchronized ImmersiveModeOperations getInstance(final Activity activity) {
            ImmersiveModeOperations ops = null;
            if (instanceRef == null || instanceRef.get() == null) {
                    instanceRef = new SoftReference<ImmersiveModeOperations>(new ImmersiveModeOperationsKitKat(activity));
                    ops = instanceRef.get();
            } else {
                    instanceRef.get().decorView = retrieveDecorView(activity);
                    ops = instanceRef.get();
            }
            return ops;
    }
    
    public ImmersiveModeOperationsKitKat(final Activity activity) {
            super(activity);
    }
    
    @Override
    public void showSystemUI(final boolean applySystemVisibility, final boolean applyImmersiveMode, final boolean applyImmersiveSticky) {
    	// Showing keeps the three layout flags so content stays laid out behind the bars and does
    	// not jump when they return; dropping the hide flags brings the bars back.
    	if(applyImmersiveMode || applyImmersiveSticky) {
			final int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			Log.v(TAG, "showSystemUI() - Start for immersive mode");
			decorView.setSystemUiVisibility(flags);
		}
    }
    
    @Override
    public void hideSystemUI(final boolean applySystemVisibility, final boolean applyImmersiveMode, final boolean applyImmersiveSticky) {
    	// Sticky wins when both flags are true; with neither, nothing changes.
    	if(applyImmersiveSticky) { 
			// With sticky immersive, a swipe from the edge shows the bars only briefly and they
			// hide again without the app clearing anything.
			final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			Log.v(TAG, "hideSystemUI() - Start with immersiveSticky");
			decorView.setSystemUiVisibility(flags);
		} else if (applyImmersiveMode) {
			// Plain immersive lets a swipe from the edge bring the bars back and clear these hide
			// flags, so hideSystemUI has to be called again to re-hide them.
			final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
			Log.v(TAG, "hideSystemUI() - Start with immersiveMode");
			decorView.setSystemUiVisibility(flags);
		}
    }
}
