/*
 * Finds a base package name for the running app by comparing the package of the application
 * object's class with the package name the context reports. It keeps the longest leading run of
 * characters the two share, dropping a trailing dot. A null context, or one with no application
 * context, gives null.
 */
package pt.sapo.mobile.android.sapokit.common;

import android.content.Context;

public class PackageNameUtils {

	public static String getPackageName(Context context) {
		if (context != null && context.getApplicationContext() != null) {
			String applicationClassPackageName = context.getApplicationContext().getClass().getPackage().getName();
			String applicationContextPackageName = context.getApplicationContext().getPackageName();
			return getPackageName(applicationClassPackageName, applicationContextPackageName);
		}
	
		return null;
	}
	
	// Returns the common prefix of both package names, or the context package name if they share none.
	private static String getPackageName(String applicationClassPackageName, String applicationContextPackageName) {
		int rightBracketIndex = 0;
		// The loop stops at the first differing character or at the end of the shorter name, so
		// the index ends up as the length of the shared prefix.
		for (rightBracketIndex = 0; rightBracketIndex < applicationClassPackageName.length() && rightBracketIndex < applicationContextPackageName.length(); rightBracketIndex++) {
			if (applicationClassPackageName.charAt(rightBracketIndex) != applicationContextPackageName.charAt(rightBracketIndex)) {
				break;
			}
		}
		
		String result;
		
		if (rightBracketIndex > 0) {
			// With "com.example.ui" and "com.example.app" the names first differ at index 12. The
			// character before it is '.', so the index drops to 11 and the result is
			// "com.example".
			if (applicationClassPackageName.charAt(rightBracketIndex - 1) == '.') {
				rightBracketIndex--;
			}
			
			result = applicationClassPackageName.substring(0, rightBracketIndex);
		} else {
			result = applicationContextPackageName;
		}
		
		return result;
	}
	
}
