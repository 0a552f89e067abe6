/*
 * Carries the context, HTTP client and URL that NotificationTask reads from its first parameter.
 */
package pt.sapo.mobile.android.sapokit.notification;

import android.content.Context;

import org.apache.http.client.HttpClient;

public class NotificationTaskInput {
	public Context context;
	public HttpClient httpClient;
	public String url;
}
