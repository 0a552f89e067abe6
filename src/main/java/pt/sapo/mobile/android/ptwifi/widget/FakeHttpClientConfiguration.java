/*
 * Supplies HTTP settings to the sapokit client layer through IHttpClientConfiguration and builds
 * one Apache HttpClient from them. getInstance returns a single lazily created instance. The
 * setters change the values that getHttpsClient reads when it first builds the client, and after
 * that the cached client is returned unchanged.
 */
package pt.sapo.mobile.android.ptwifi.widget;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.http.IHttpClientConfiguration;

public class FakeHttpClientConfiguration implements IHttpClientConfiguration {
	
	/**
	 * Static, so setUserAgent on any instance changes the agent for every caller and for any
	 * client built afterwards.
	 */
	public static String fakeUserAgent = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.2.11) Gecko/20101013 Ubuntu/9.04 (jaunty) Firefox/3.6.11";
	
	
	private static FakeHttpClientConfiguration instance;

	private static final String TAG = null; 

	/**
	 * Both timeouts are in milliseconds; 30000 means 30 seconds.
	 */
	private int connectionTimeout = 30000;
	private int socketTimeout = 30000;
	public static final int CONNECTION_RETRY = 2;

	private FakeHttpClientConfiguration() {
	}

	public static FakeHttpClientConfiguration getInstance() {
		// Created on the first call and reused by every later call.
		if (instance == null) {
			instance = new FakeHttpClientConfiguration();
		}
		return instance;
	}

	@Override
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	@Override
	public int getSocketTimeout() {
		return socketTimeout;
	}

	@Override
	public String getUserAgent() {
		return fakeUserAgent;
	}

	@Override
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	@Override
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	@Override
	public void setUserAgent(String userAgent) {
		fakeUserAgent = userAgent;
	}

	HttpClient httpclient;

	/**
	 * Later calls return the cached client, so timeout or user-agent changes made after the first
	 * call never reach it.
	 */
	public HttpClient getHttpsClient() {
		if (httpclient != null) {
			return httpclient;
		}

		// This first client only provides a default params object; the client is replaced a few
		// steps below.
		httpclient = new DefaultHttpClient();

		HttpParams params = httpclient.getParams();

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// The thread-safe manager lets the one returned client serve requests from several
		// threads.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
				registry);

		httpclient = new DefaultHttpClient(cm, params);

		// These are set after the client is built but still apply, because the new client holds
		// this same params object.
		HttpConnectionParams.setConnectionTimeout(params, this.connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, this.socketTimeout);
		// Reuses the connection timeout as the wait for a free connection from the manager.
		ConnManagerParams.setTimeout(params, this.connectionTimeout);
		HttpProtocolParams.setUserAgent(params, fakeUserAgent);
		
		Log.d(TAG, "ua = "+HttpProtocolParams.getUserAgent(params));

		return httpclient;
	}

}
