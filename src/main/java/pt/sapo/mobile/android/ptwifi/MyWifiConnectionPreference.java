/*
 * A row whose background drawable level is chosen from its own bound title and summary text,
 * tested in order "Sem rede" (level 1), "limitado" (4), "adquirir" (3) and "Internet" (2); if none
 * match, the level is left as the drawable sets it.
 */
package pt.sapo.mobile.android.ptwifi;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyWifiConnectionPreference extends Preference {
	public MyWifiConnectionPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyWifiConnectionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyWifiConnectionPreference(Context context) {
		super(context);
	}

	@Override
	public View getView(View convertView, ViewGroup parent) {
		// The text views are read after super.getView has bound them, so they show the title and
		// summary last set by Launcher.
		View v = super.getView(convertView, parent);
		v.setBackgroundResource(R.drawable.cell_pt_wifi);
		TextView title = TextView.class.cast(v
				.findViewById(android.R.id.title));
		TextView summary = TextView.class.cast(v
				.findViewById(android.R.id.summary));
		if (title.getText().toString().contains("Sem rede")) {
			v.getBackground().setLevel(1);
		} else if (summary.getText().toString().contains("limitado")) {
			v.getBackground().setLevel(4);
		} else if (summary.getText().toString().contains("adquirir")) {
			v.getBackground().setLevel(3);
		} else if (summary.getText().toString().contains("Internet")) {
			v.getBackground().setLevel(2);
		} 
		return v;
	}
}
