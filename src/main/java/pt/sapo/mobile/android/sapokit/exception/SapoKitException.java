package pt.sapo.mobile.android.sapokit.exception;

/**
 * Checked failure of a kit operation, such as writing a file to the external storage.
 */
public class SapoKitException extends Exception {

	public SapoKitException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public SapoKitException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
