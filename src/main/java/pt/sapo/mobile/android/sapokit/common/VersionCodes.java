package pt.sapo.mobile.android.sapokit.common;

import android.os.Build;

/**
 * Which platform features the running device supports.
 */
public class VersionCodes {

	/**
	 * Set once when the class loads and constant for the rest of the process.
	 */
	public static final boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	public static final boolean SUPPORTS_KIT_KAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
}
