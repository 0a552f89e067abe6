/*
 * Plain holder for one parsed server message, filled field by field by NotificationTask; getDate
 * and getUri turn the stored text into Date and Uri values.
 */
package pt.sapo.mobile.android.sapokit.notification;

import android.annotation.SuppressLint;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationBO {
	public Integer id;
	public String dateTime;
	public String desc;
	public String title;
	public String type;
	public String uri;

	/**
	 * A new formatter on each call; text not matching the pattern, such as a zone without the
	 * +hhmm form, makes getDate return null.
	 */
	@SuppressLint("SimpleDateFormat")
	public Date getDate() {
		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		Date formattedDate = null;
		try {
			formattedDate = df.parse(dateTime);
		} catch (ParseException e) {
			return null;
		}
		return formattedDate;
	}

	public Uri getUri() {
		return Uri.parse(uri);
	}
}
