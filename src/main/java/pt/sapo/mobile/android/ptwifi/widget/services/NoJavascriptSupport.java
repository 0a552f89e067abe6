/*
 * Checked exception that offers the four standard Exception constructors and holds no data of its
 * own.
 */
package pt.sapo.mobile.android.ptwifi.widget.services;

public class NoJavascriptSupport  extends Exception {
	public NoJavascriptSupport(){
		
	}
    public NoJavascriptSupport(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public NoJavascriptSupport(String detailMessage) {
		super(detailMessage);
	}

	public NoJavascriptSupport(Throwable throwable) {
		super(throwable);
	}

}
