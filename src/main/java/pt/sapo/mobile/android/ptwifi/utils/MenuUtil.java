/*
 * Holds a log tag and a menu-building method whose body adds nothing.
 */
package pt.sapo.mobile.android.ptwifi.utils;

import android.app.Activity;
import android.view.Menu;

public class MenuUtil {

	public static String TAG ="MenuUtil";
	
	public static void buildMenu(Menu menu, Activity context) {
	}
}
