/*
 * Runs an HTTP request through the caller's HttpClient and returns the response body as text,
 * decoded with the entity's charset or UTF8 when none is declared; getURLasString wraps a plain
 * GET.
 */
package pt.sapo.mobile.android.ptwifi.utils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

public class Utils {
	
	private Utils() {
		// no instances
	}
	
	public static String urlAsString(HttpClient httpclient, HttpRequestBase httpmethod) throws IOException {
 		HttpResponse response;
        // Stays empty when the response has no entity.
        String resultString = "";

		response = httpclient.execute(httpmethod);
			
		HttpEntity entity = response.getEntity();
		
		if (entity != null) {
			String charset = EntityUtils.getContentCharSet(entity);
			
			if (charset==null) {
				charset = "UTF8";
			}

		    resultString = EntityUtils.toString(entity, charset);
		    
		    // Releases the resources the entity holds once its text has been read.
		    entity.consumeContent();
		}	
		
	    return resultString;
	}
	
	public static String getURLasString(HttpClient httpclient, String uri) throws IOException {
		HttpRequestBase httpmethod = new HttpGet(uri);
		return urlAsString(httpclient, httpmethod);
	}
}
