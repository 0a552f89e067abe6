package pt.sapo.mobile.android.sapokit.about.interfaces;

/**
 * What shows that the About page is loading.
 */
public interface AboutFragmentInterface {

	/**
	 * The activity hosting the About fragment implements both calls.
	 */
	public void startLoading();

	public void stopLoading();
}
