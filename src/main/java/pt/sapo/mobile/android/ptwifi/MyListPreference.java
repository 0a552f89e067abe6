package pt.sapo.mobile.android.ptwifi;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The session method row of the settings screen; Launcher selects its value by the method's
 * ordinal.
 */
public class MyListPreference extends ListPreference {

	/**
	 * The (Context, AttributeSet) constructor is the one used when the preference is inflated from
	 * XML.
	 */
	public MyListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
