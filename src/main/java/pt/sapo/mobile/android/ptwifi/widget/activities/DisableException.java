/*
 * Checked exception with no fields of its own; each of its four constructors passes its arguments
 * straight to Exception.
 */
package pt.sapo.mobile.android.ptwifi.widget.activities;

public class DisableException extends Exception {

	public DisableException() {
		super();
	}

	public DisableException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DisableException(String detailMessage) {
		super(detailMessage);
	}

	public DisableException(Throwable throwable) {
		super(throwable);
	}

}
