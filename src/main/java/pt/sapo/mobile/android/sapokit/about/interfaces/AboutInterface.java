package pt.sapo.mobile.android.sapokit.about.interfaces;

/**
 * An activity showing the About page, and how its window looks.
 */
public interface AboutInterface extends AboutFragmentInterface {

	/**
	 * The window settings below are asked of the activity, not of the fragment.
	 */
	public void initializeCustomTitleBar();

	public boolean activateIndeterminateProgress();

	public boolean isFullscreen();
}
