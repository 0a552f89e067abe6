package pt.sapo.mobile.android.sapokit.info;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import pt.sapo.mobile.android.sapokit.common.Log;

/**
 * The purpose of this class is to be a common app info helper for different OS versions
 * 
 */
public class AppInfoHelper {
	
	private static final String TAG = AppInfoHelper.class.getSimpleName();
	
	/**
	 * Build.VERSION.SDK is a string, so it is parsed here. This works on every API level, unlike
	 * SDK_INT, which only appeared in level 4.
	 */
	public static final int SDK_LEVEL = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Level 4 is Donut, the first level with the screen size and density APIs. Below it, fixed
	 * defaults are used.
	 */
	private static VersionIndependentAppInfoHelper getInstance() {
		return (SDK_LEVEL < 4 ? PreDonut.getInstance()		   // pre-Donut sdk
							  : DonutAndBeyond.getInstance()); // Donut sdk and beyond
	}
	
	/**
	 * Checks if an application is a system application
	 */
	public static boolean isSystem(final Context context) {
		// If the package cannot be found, the method returns false rather than throwing.
		boolean result = false;
		final String packageName = context.getApplicationContext().getPackageName();
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "isSystem for packageName = "+packageName , e);
			return result;
		}
		
		// FLAG_SYSTEM is a single bit in flags, so it is tested with a mask.
		result = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		return result;
	}
	
	/**
	 * Checks if an application is a system update. Not implemented; always returns false.
	 */
	public static boolean isSystemUpdate(final Context context) {
		boolean result = false;
		
		return result;
	}
	
	/**
	 * Checks if the device screen is considered small.
	 */
	public static boolean isScreenSmall(final Context context) {
		return getInstance().isScreenSmall(context);
	}
	
	/**
	 * Checks if the device screen is considered normal.
	 */
	public static boolean isScreenNormal(final Context context) {
		return getInstance().isScreenNormal(context);
	}
	
	/**
	 * Checks if the device screen is considered large.
	 */
	public static boolean isScreenLarge(final Context context) {
		return getInstance().isScreenLarge(context);
	}
	
	/**
	 * Checks if the device screen density is low (ldpi).
	 */
	public static boolean isScreenLdpi(final Activity context) {
		return getInstance().isScreenLdpi(context);
	}
	
	/**
	 * Checks if the device screen density is medium (mdpi).
	 */
	public static boolean isScreenMdpi(final Activity context) {
		return getInstance().isScreenMdpi(context);
	}
	
	/**
	 * Checks if the device screen density is high (hdpi).
	 */
	public static boolean isScreenHdpi(final Activity context) {
		return getInstance().isScreenHdpi(context);
	}
	
	/**
	 * Gets the screen density (dpi)
	 */
	public static int getDensity(final Activity context) {
		return getInstance().getDensity(context);
	}
	
	/**
	 * This method encapsulates the call to getScalingFactor method in VersionIndependentAppInfoHelper
	 */
	public static float getScalingFactor(final Activity context) {
		return getInstance().getScalingFactor(context);
	}
	
	/**
	 * Checks the minimum version of the OS.
	 */
	
	public static boolean isCupcake() {
		return (AppInfoHelper.SDK_LEVEL >= 3);
	}
	
	public static boolean isDonut() {
		return (AppInfoHelper.SDK_LEVEL >= 4);
	}
	
	public static boolean isEclair() {
		return (AppInfoHelper.SDK_LEVEL >= 5);
	}
	
	private abstract static class VersionIndependentAppInfoHelper {
		
		public abstract boolean isScreenSmall(Context context);
		public abstract boolean isScreenNormal(Context context);
		public abstract boolean isScreenLarge(Context context);
		public abstract boolean isScreenLdpi(Activity context);
		public abstract boolean isScreenMdpi(Activity context);
		public abstract boolean isScreenHdpi(Activity context);
		public abstract int getDensity(Activity context);
		public abstract float getScalingFactor(Activity context);
	}
	
	private static class PreDonut extends VersionIndependentAppInfoHelper {
		
		/**
		 * A holder class creates the instance lazily and thread-safely on first access. This way
		 * DonutAndBeyond is never loaded on older devices.
		 */
		private static class Holder {
			private static final PreDonut sInstance = new PreDonut();
		}
		
		public static PreDonut getInstance() {
			return Holder.sInstance;
		}
		
		@Override
		public boolean isScreenSmall(Context context) {
			return false; // pre-Donut devices don't have small screens
		}

		@Override
		public boolean isScreenNormal(Context context) {
			return true; // if we are on pre-Donut, then we are on normal screen
		}

		@Override
		public boolean isScreenLarge(Context context) {
			return false; // pre-Donut devices don't have large screens
		}

		@Override
		public boolean isScreenLdpi(Activity context) {
			return false;
		}

		@Override
		public boolean isScreenMdpi(Activity context) {
			return true;
		}

		@Override
		public boolean isScreenHdpi(Activity context) {
			return false;
		}
		
		/**
		 * 160 dpi is the medium density baseline, which matches isScreenMdpi returning true.
		 */
		@Override
		public int getDensity(Activity context) {
			return 160;
		}
		
		@Override
		public float getScalingFactor(Activity context) {
			// A scaling factor of 1 corresponds to 160 dpi. For example, 240 dpi would give 1.5.
			return 1;
		}
		
	}
	
	/**
	 * Screen size and density checks based on the device Configuration and DisplayMetrics.
	 */
	@TargetApi(4)
	private static class DonutAndBeyond extends VersionIndependentAppInfoHelper {
		
		private static class Holder {
			private static final DonutAndBeyond sInstance = new DonutAndBeyond();
		}
		
		public static DonutAndBeyond getInstance() {
			return Holder.sInstance;
		}
		
		@Override
		public boolean isScreenSmall(Context context) {
			final Configuration conf = context.getResources().getConfiguration();
			// The size bits are masked out of screenLayout because the field also carries other
			// layout bits.
			return ((conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_SMALL);
		}
		
		@Override
		public boolean isScreenNormal(Context context) {
			final Configuration conf = context.getResources().getConfiguration();
			return ((conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_NORMAL);
		}
		
		/**
		 * Only the "large" size matches; "xlarge" is not considered large here.
		 */
		@Override
		public boolean isScreenLarge(Context context) {
			final Resources res = context.getResources();
		    final Configuration conf = res.getConfiguration();
		    
		    return ((conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		}
		
		@Override
		public boolean isScreenLdpi(Activity context) {
			DisplayMetrics metrics = new DisplayMetrics();
        	context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	// Only an exact match counts. Densities such as xhdpi or tvdpi make all three checks
        	// false.
        	return metrics.densityDpi == DisplayMetrics.DENSITY_LOW;
		}

		@Override
		public boolean isScreenMdpi(Activity context) {
			DisplayMetrics metrics = new DisplayMetrics();
        	context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	return metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM;
		}

		@Override
		public boolean isScreenHdpi(Activity context) {
			DisplayMetrics metrics = new DisplayMetrics();
        	context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        	return metrics.densityDpi == DisplayMetrics.DENSITY_HIGH;
		}
		
		@Override
		public int getDensity(Activity context) {
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			return metrics.densityDpi;
		}
		
		@Override
		public float getScalingFactor(Activity context) {
			DisplayMetrics metrics = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// density is densityDpi divided by 160. For example, 320 dpi gives 2.0.
			return metrics.density;
		}
	}
}
