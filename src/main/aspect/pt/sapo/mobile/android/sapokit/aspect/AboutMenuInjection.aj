package pt.sapo.mobile.android.sapokit.aspect;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import pt.sapo.mobile.android.sapokit.about.AboutActivity;
import pt.sapo.mobile.android.sapokit.about.R;

/**
 * An onCreateOptionsMenu annotated with AboutInjection also gets the item that opens the About
 * screen, as AboutCommons builds it.
 */
public aspect AboutMenuInjection {

	after(Activity activity, Menu menu) returning: execution(@pt.sapo.mobile.android.sapokit.annotation.AboutInjection boolean onCreateOptionsMenu(Menu))
			&& this(activity) && args(menu) {
		menu.add(0, R.id.sapokit_menu_item_about, 100, activity.getString(R.string.sapokit_about_icon_title))
				.setIcon(R.drawable.sapo)
				.setIntent(new Intent(activity, AboutActivity.class));
	}
}
