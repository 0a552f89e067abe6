/*
 * Chooses, by platform level, how an activity's system bars are shown or hidden; each
 * implementation keeps its window's decor view and sets system UI visibility flags on it.
 */
package pt.sapo.mobile.android.sapokit.immersive;

import android.app.Activity;
import android.view.View;

import java.lang.ref.SoftReference;

import pt.sapo.mobile.android.sapokit.common.VersionCodes;

public abstract class ImmersiveModeOperations {
	
	/**
	 * Shared by every subclass's getInstance, so whichever runs first fixes the cached object's
	 * class until the soft reference is cleared.
	 */
	protected static SoftReference<ImmersiveModeOperations> instanceRef;
	
	protected View decorView;
	
    /**
     * Builds a new object on each call and never reads or fills instanceRef.
     */
    public static synchronized ImmersiveModeOperations getInstance(final Activity activity) {
        ImmersiveModeOperations ops = null;
        if (VersionCodes.SUPPORTS_KIT_KAT) {
                ops = new ImmersiveModeOperationsKitKat(activity);
        } else if (VersionCodes.SUPPORTS_HONEYCOMB) {
                ops = new ImmersiveModeOperationsHoneycomb(activity);
        } else {
                ops = new ImmersiveModeOperationsLegacy(activity);
        }
        return ops;
	}
    
    public ImmersiveModeOperations(final Activity activity) {
    	this.decorView = retrieveDecorView(activity);
    }
    
    protected static View retrieveDecorView(final Activity activity) {
    	return activity.getWindow().getDecorView();
    }
	
	public abstract void showSystemUI(boolean applySystemVisibility, boolean applyImmersiveMode, boolean applyImmersiveSticky);
	public abstract void hideSystemUI(boolean applySystemVisibility, boolean applyImmersiveMode, boolean applyImmersiveSticky);
}
