package pt.sapo.mobile.android.sapokit.ads;

/**
 * What runs when a task T ends with its result R.
 */
public interface ICallbackAction<T, R> {

	/**
	 * stopService is the flag the task was created with, passed on unchanged.
	 */
	public void callback(T task, R result, boolean stopService);
}
