/*
 * Hosts the About screen as a full activity. It sets up the window and inflates the layout that
 * holds the About WebView, then hands page loading, menus and cleanup to AboutCommons. It is also
 * where the loading indicator lives, because AboutCommons calls startLoading and stopLoading on
 * its hosting activity.
 */
package pt.sapo.mobile.android.sapokit.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import pt.sapo.mobile.android.sapokit.about.interfaces.AboutInterface;

public class AboutActivity extends Activity implements AboutInterface {
	private AboutCommons aboutCommons;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, and fullscreen takes precedence
		// over the progress feature. With the defaults here (not fullscreen, progress on), only
		// the indeterminate progress feature is requested.
		if (isFullscreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (activateIndeterminateProgress()) {
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_about);
		initializeCustomTitleBar();
		// Built after setContentView because its constructor looks up the WebView in this layout
		// and starts loading at once.
		aboutCommons = new AboutCommons(this);
	}
	
	protected void onCreateOverride(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initializeCustomTitleBar() {
		// Do nothing in here, since you must override manually
	};

	@Override
	protected void onPause() {
		/*
		 * Stop the refresh animation.
		 */
		if (aboutCommons != null)
			aboutCommons.stopRefreshAnimation();
		
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		/*
		 * Clear the WebView cache and cookies.
		 */
		if (aboutCommons != null)
			aboutCommons.clearWebView();
		
		/*
		 * Now finishes the activity.
		 */
		finish();
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Falls back to the platform menu if AboutCommons has not been created yet.
		return (aboutCommons == null) ? super.onCreateOptionsMenu(menu) : aboutCommons.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean activateIndeterminateProgress() {
		return true;
	}

	@Override
	public boolean isFullscreen() {
		return false;
	}
	
	/*
	 * Methods for the AboutFragmentInterface interface
	 */
	
	@Override
	public void startLoading() {
		// Uses the same flag that decides whether onCreate requested the progress feature.
		if (activateIndeterminateProgress())
			setProgressBarIndeterminateVisibility(true);
	}

	@Override
	public void stopLoading() {
		if (activateIndeterminateProgress())
			setProgressBarIndeterminateVisibility(false);
	}
}
