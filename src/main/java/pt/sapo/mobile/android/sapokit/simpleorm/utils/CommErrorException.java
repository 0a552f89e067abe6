package pt.sapo.mobile.android.sapokit.simpleorm.utils;

/**
 * A failure to talk to a server.
 */
public class CommErrorException extends Exception {

	/**
	 * Only a message is taken; any cause has to be folded into its text.
	 */
	public CommErrorException(String detailMessage) {
		super(detailMessage);
	}
}
