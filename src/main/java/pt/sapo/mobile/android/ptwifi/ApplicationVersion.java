/*
 * Holds the app's version constants and a user-agent string. The string is built once at class
 * load from the package name, version name and code, the Android release and the build
 * fingerprint, so later changes to these fields do not alter it.
 */
package pt.sapo.mobile.android.ptwifi;

import android.os.Build;

public class ApplicationVersion {

	public static boolean PRODUCTION_MODE = true;

	public static String VERSION_NAME = "1.3.2";

	public static int VERSION_CODE = 10250;

	public static String VERSION_TIMESTAMP = "Thu, 27-May-2010 18:13:11 GMT";

	public static String USER_AGENT = new StringBuilder().append(ApplicationVersion.class.getPackage().getName()).append("_")
			.append(VERSION_NAME).append("_").append(VERSION_CODE).append("/").append(Build.VERSION.RELEASE).append("/")
			.append(Build.FINGERPRINT).toString();
}
