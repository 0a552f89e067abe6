/*
 * Drives the About page shown in a WebView, for either an activity or a fragment's host activity.
 * The constructor reads menu options from the launching intent's extras and exit-cleanup flags
 * from resources. It then configures the WebView and loads a remote About URL built from the
 * package, version, build, device type, language and token. Pages call back through three
 * JavaScript bridges, which post their work to a main-thread handler to rate the app, share it or
 * retry after an error, and links open outside the WebView. The hosting activity must implement
 * AboutFragmentInterface, because the loading indicator is cast to it.
 */
package pt.sapo.mobile.android.sapokit.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import pt.sapo.mobile.android.sapokit.about.interfaces.AboutFragmentInterface;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.common.PackageNameUtils;
import pt.sapo.mobile.android.sapokit.common.UiUtils;
import pt.sapo.mobile.android.sapokit.http.ApplicationVersionReflected;

public class AboutCommons {
	
	/*
	 * Constants
	 */
	
	private static final String TAG = "AboutCommons";
	
	/**
	 * Sent as the terminal part of the About URL and chosen by the IsTablet extra.
	 */
	private static final String TERMINAL_MOBILE = "mobile";
	private static final String TERMINAL_TABLET = "tablet";
	
	/**
	 * A token with this value is treated like an empty one, so loadAboutPage shows the token error
	 * page instead of requesting the URL.
	 */
	private static final String EMPTY_TOKEN = "empty";
	
	/**
	 * Extra keys read from the launching intent. If the intent has no extras at all, every option
	 * keeps its Java default (false or 0), so no options menu is built.
	 */
	public static final String EXTRA_BUILD_OPTIONS_MENU = "BuildOptionsMenu";
	public static final String EXTRA_INCLUDE_ABOUT_IN_OPTIONS_MENU = "IncludeAboutInOptionsMenu";
	public static final String EXTRA_ENABLE_ABOUT_MENU_ITEM = "EnableAboutMenuItem";
	public static final String EXTRA_IS_TABLET = "IsTablet";
	public static final String EXTRA_MENU_TO_INFLATE_IDENTIFIER = "MenuToInflateIdentifier";
	
	
	/*
	 * Fields
	 */
	
	private Activity activity;
	private WebView webViewAbout;
	private Handler handler;
	/**
	 * Set by the text bridge before shareApplication runs, so both hold the last decoded values
	 * the page sent.
	 */
	private String shareTitle;
    private String shareBody;
    
    protected boolean buildOptionsMenu;
	protected boolean includeAboutInOptionsMenu;
    private boolean isTablet;
    /**
     * Zero selects the two-argument MenuUtil.buildMenu overload; any other value is passed to the
     * three-argument one.
     */
    protected int menuToInflate;
    protected boolean enableAboutMenuItem;
    
    private boolean clearDataOnExit;
    private boolean clearCookiesOnExit;
    
    protected String packageName;
	
	
	/*
	 * Constructors
	 */
	
	public AboutCommons(Activity activity) {		
		this.activity = activity;
		// The per-key defaults below apply only when a bundle exists. For example, a bundle
		// without IsTablet yields the mobile terminal.
		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {
			buildOptionsMenu = extras.getBoolean(EXTRA_BUILD_OPTIONS_MENU, true);
			includeAboutInOptionsMenu = extras.getBoolean(EXTRA_INCLUDE_ABOUT_IN_OPTIONS_MENU, true);
			isTablet = extras.getBoolean(EXTRA_IS_TABLET, false);
			menuToInflate = extras.getInt(EXTRA_MENU_TO_INFLATE_IDENTIFIER, 0);
			enableAboutMenuItem = extras.getBoolean(EXTRA_ENABLE_ABOUT_MENU_ITEM, true);
		}
		
		clearDataOnExit = activity
				.getApplicationContext()
				.getResources()
				.getBoolean(R.bool.sapokit_about_clear_data_on_exit);
		
		clearCookiesOnExit = activity
				.getApplicationContext()
				.getResources()
				.getBoolean(R.bool.sapokit_about_clear_cookies_on_exit);
		
		packageName = PackageNameUtils.getPackageName(activity);
		
		// Reported before the WebView is configured; failures are silent because
		// sendAboutAnalytics swallows them.
		sendAboutAnalytics("PageRequest");
		
		// Must come before loadAboutPage, which loads into the WebView field set here.
		configureWebView();
		loadAboutPage();
	}
	
	
	/*
	 * Public methods
	 */
	
	@SuppressLint("SetJavaScriptEnabled")
	public void configureWebView() {
		webViewAbout = (WebView) activity.findViewById(R.id.webviewAbout);
		webViewAbout.setBackgroundColor(Color.WHITE);
		webViewAbout.setVerticalFadingEdgeEnabled(false);
		webViewAbout.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webViewAbout.requestFocus(View.FOCUS_DOWN);
		
		// Bound to the constructing thread, normally the main thread. Bridge methods are called by
		// the WebView on a background thread, so their UI work is posted back here.
		handler = new Handler();
		
		class TextJavaScriptInterface {
			@JavascriptInterface
			public void passShareText(String title, String body) {
				Log.d(TAG, "passShareText() - title=" + title + ", body=" + body);
				
				try {
					// Page text arrives URL-encoded, so "Rate%20us" becomes "Rate us". An encoding
					// failure keeps the old share fields and skips sharing.
					shareTitle = java.net.URLDecoder.decode(title, Xml.Encoding.UTF_8.toString());
					shareBody = java.net.URLDecoder.decode(body, Xml.Encoding.UTF_8.toString());
					
					handler.post(new Runnable() {
						public void run() {
							shareApplication();
						}
					});
				} catch (UnsupportedEncodingException e){}
			}
		}
		// Exposed to page scripts under the name "text"; the other two bridges use "about" and
		// "error".
		webViewAbout.addJavascriptInterface(
				new TextJavaScriptInterface(),
				"text");
		
		class AboutJavaScriptInterface {
			@JavascriptInterface
			public void classificar() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "classificar() - Button clicked");
						
						// Puts the focus on the webview to force again UI changes back
						webViewAbout.requestFocus(View.FOCUS_DOWN);
						
						openMarket();
					}
				});
			}
			
			@JavascriptInterface
			public void share() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "share() - Button clicked");
						
						// Puts the focus on the webview to force again UI changes back
						webViewAbout.requestFocus(View.FOCUS_DOWN);
						
						// Runs the page's getShareText function on a later pass of the main loop.
						// shareApplication is reached only through the text bridge's
						// passShareText, not from here.
						handler.post(new Runnable() {
							public void run() {
								webViewAbout.loadUrl("javascript:getShareText()");           
							}
						});
					}
				});
			}
		}
		webViewAbout.addJavascriptInterface(
				new AboutJavaScriptInterface(),
				"about");
		
		class ErrorJavaScriptInterface {
			@JavascriptInterface
			public void tryAgain() {
				handler.post(new Runnable() {
					public void run() {
						Log.d(TAG, "tryAgain() - Button clicked");
						
						// Puts the focus on the webview to force again UI changes back
						webViewAbout.requestFocus(View.FOCUS_DOWN);
						
						// A blank local page replaces the current content before the real URL is
						// requested again.
						loadEmptyPage();
						loadAboutPage();
					}
				});
			}
		}
		webViewAbout.addJavascriptInterface(
				new ErrorJavaScriptInterface(),
				"error");
		
		webViewAbout.setWebViewClient(new WebViewClient() {
			@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.d(TAG, "onPageStarted() - URL=" + url);
	            super.onPageStarted(view, url, favicon);
	           
	            // Loads of about:blank neither start the indicator nor, below, count as a
	            // PageView.
	            if (!url.equals("about:blank"))
					startRefreshAnimation();
            }
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished() - URL=" + url);
	            super.onPageFinished(view, url);
	            
	            if (!url.equals("about:blank")) {
					stopRefreshAnimation();
					sendAboutAnalytics("PageView");
				}
			}
			
			@Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d(TAG, "onReceivedError() - failingUrl=" + failingUrl + "; errorCode=" + errorCode + "; description=" + description);
				// Replaces the failed content with the local error page carrying the connection
				// message.
				loadErrorPage(activity.getString(R.string.sapokit_about_error_page_text_connection));
				
	        	super.onReceivedError(view, errorCode, description, failingUrl);
	        	
	        	sendAboutAnalytics("PageError");
	        }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // Only mailto links that carry a subject go to the mail chooser. For example,
			    // "mailto:team?subject=Hi%21" gives recipient "team" (from index 7 to the "?") and
			    // subject "Hi!" (after the first "="). Links that fail to parse are logged and
			    // dropped.
			    if (url != null && url.startsWith("mailto:") && url.contains("subject")) {
			    	try {
				    	String emailTo = url.substring(7, url.indexOf("?"));
				    	String emailSubject = url.substring(url.indexOf("=") + 1, url.length());
				    	
				    	sendMail(emailTo, emailSubject!=null ? URLDecoder.decode(emailSubject, "UTF-8") : emailSubject);
			    	} catch (Exception e) {
						Log.d(TAG, "shouldOverrideUrlLoading() - Unable to parse mailTo URL.", e);
					}
				} else {
					// Every other link, including mailto without a subject, goes to an external
					// app. If no app can handle it, the tap does nothing.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			        i.addCategory(Intent.CATEGORY_BROWSABLE);
			        i.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
			        try {
			            activity.startActivity(i);
			        } catch (ActivityNotFoundException e) {
			        }
				}
			    // Always true, so the WebView itself never navigates away from the About content.
			    return true;
			}
		});
		
		WebSettings webSettings = webViewAbout.getSettings();
		// Needed by the page bridges and by the javascript: call used for sharing.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}
	
	
	/*
	 * Utility private methods
	 */
	
	private void openMarket() {
		final Intent intentMarket = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=" + packageName));
		// NO_HISTORY keeps the store page off the back stack once the user leaves it.
		intentMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			activity.startActivity(intentMarket);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "openMarket() - Market is not installed in the device.");
		}
    }
	
    private void shareApplication() {
    	String chooserTitle = activity.getString(R.string.sapokit_about_share_chooser);
		
		// A null address and a false email flag give a plain-text share, with the title as subject
		// and the body as text.
		Intent sendIntent = createSendIntent(null, shareTitle, shareBody, false);
		activity.startActivity(Intent.createChooser(sendIntent, chooserTitle));
    }
    
    private void sendMail(String emailTo, String emailSubject) {
    	String chooserTitle = activity.getString(R.string.sapokit_about_mail_chooser);
    	
    	Intent sendIntent = createSendIntent(emailTo, emailSubject, null, true);
		activity.startActivity(Intent.createChooser(sendIntent, chooserTitle));
    }
	
    private Intent createSendIntent(String address, String subject, String body, boolean isEmail) {
    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
    	if (address != null) sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
    	sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    	if (body != null) sendIntent.putExtra(Intent.EXTRA_TEXT, body);
    	// message/rfc822 narrows the chooser to mail-capable apps.
    	sendIntent.setType((isEmail) ? "message/rfc822" : "text/plain");
    	// Callers wrap the returned intent in their chooser.
    	return sendIntent;
    }
	
	private void loadAboutPage() {
		// Starts the indicator first. Either branch below ends it, through loadErrorPage or
		// through onPageFinished.
		startRefreshAnimation();
		
		final String lang = activity.getString(R.string.sapokit_about_url_lang_id);
		final String version = ApplicationVersionReflected.getInstance(packageName).getVersionName();
        // The build falls back in order: Jenkins build number, then version code, then "123". For
        // example, a build number of 0 with version code 42 gives "42".
        String build = String.valueOf(ApplicationVersionReflected.getInstance(packageName).getJenkinsBuildNumber());
        if (build.equals("0")) {
        	build = String.valueOf(ApplicationVersionReflected.getInstance(packageName).getVersionCode());
        	if (build.equals("0")) {
        		// If there's no Jenkins BuildNumber and Version Code still not found, put 123 in it
        		build = "123";
        	}
        }
		final String terminal = (isTablet) ? TERMINAL_TABLET : TERMINAL_MOBILE;
        final String token = activity.getString(R.string.sapokit_token);
        
        if (TextUtils.isEmpty(token) || token.equals(EMPTY_TOKEN)) {
			Log.e(TAG, "loadAboutPage() - Could not found token for About.");
			loadErrorPage(activity.getString(R.string.sapokit_about_error_page_text_token));
        } else {
            // The URL resource is a format string filled by position with package, version, build,
            // terminal, language and token, so its placeholders must keep that order.
            String url = activity.getString(R.string.sapokit_about_url, 
        			packageName,
    				version,
    				build,
    				terminal,
    				lang,
    				token);
            Log.d(TAG, "loadAboutPage() - URL=" + url);
    		webViewAbout.loadUrl(url);
        }
	}
	
	private void loadErrorPage(String errorString) {
		try {
			webViewAbout.stopLoading();
			
			String strPage = getAssetAsString(
					activity.getApplicationContext(),
					"sapokit_about_error.html");
			
			String button = activity.getString(R.string.sapokit_about_error_page_button);
			// Fills the two placeholders in the asset and leaves the rest of the text as it is.
			strPage = strPage.replace("%%ERROR_BUTTON%%", button);
			strPage = strPage.replace("%%ERROR_TEXT%%", errorString);
			
			// 0 is fully transparent, so the local page's own background shows through.
			webViewAbout.setBackgroundColor(0);
			webViewAbout.loadDataWithBaseURL("", strPage, "text/html", "utf-8", "");
		} catch (IOException e) {
			Log.e(TAG, "loadErrorPage() - Unable to show error HTML page.");
		} finally {
			// In finally so the indicator stops even when the asset can't be read.
			stopRefreshAnimation();
		}
	}
	
	private void loadEmptyPage() {
		try {
			webViewAbout.stopLoading();
            
			String strPage = getAssetAsString(
					activity.getApplicationContext(),
					"sapokit_about_empty.html");
            
			webViewAbout.setBackgroundColor(0);
            webViewAbout.loadDataWithBaseURL("", strPage, "text/html", "utf-8", "");
        } catch (IOException e) {
        	Log.e(TAG, "loadEmptyPage() - Unable to show empty HTML page.");
        }
	}

	public void clearWebView() {
		Log.d(TAG, "clearWebView() - Clearing the WebView cache and cookies.");
		
		if (webViewAbout != null) {
			// Both cleanups are switched on per app by boolean resources read in the constructor.
			if (clearDataOnExit) {
				webViewAbout.clearCache(true);
				webViewAbout.clearFormData();
				webViewAbout.clearHistory();
			}
			
			if (clearCookiesOnExit) {
				// Creates the CookieSyncManager singleton before removing all cookies held for the
				// app's WebViews.
				CookieSyncManager.createInstance(activity.getApplicationContext());
				CookieManager.getInstance().removeAllCookie();
			}
		}
	}
	
	public static String getAssetAsString(
			Context applicationContext,
			String assetName) throws IOException {
		InputStream is = applicationContext.getAssets().open(assetName);
		java.io.InputStreamReader isr = new java.io.InputStreamReader(is);
		java.io.BufferedReader br = new java.io.BufferedReader(isr);
		
		String line = null;
		StringBuilder sb = new StringBuilder();
		// readLine drops line breaks, so lines are joined directly: "a\nb" becomes "ab".
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		
		is.close();
		
		return sb.toString();
	}
	
	/*
	 * The loading indicator is delegated to the hosting activity.
	 */
	public void startRefreshAnimation() {
		((AboutFragmentInterface) activity).startLoading();
	}
	
	public void stopRefreshAnimation() {
		((AboutFragmentInterface) activity).stopLoading();
	}
	
	/**
	 * Same cleanup-then-finish sequence as AboutActivity.onBackPressed, for hosts that forward
	 * back presses here.
	 */
	public void onBackPressed() {
		/*
		 * Clear the WebView cache and cookies.
		 */
		clearWebView();
		
		/*
		 * Now finishes the activity.
		 */
		activity.finish();
	}
	
	/**
	 * Returns false when BuildOptionsMenu is off, so the host shows no menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return (buildOptionsMenu) ? 
				onCreateOptionsMenu(menu, includeAboutInOptionsMenu) :
				false;
	}
	
	private boolean onCreateOptionsMenu(Menu menu, boolean addAboutItem) {
		/*
		 * Inflate the application's own about menu, if there is one.
		 */
		Integer aboutMenuId = activity.getResources().getIdentifier("about", "menu", packageName);
		// Looked up by name in packageName, so an app's own about menu resource is inflated when
		// it exists.
		if (aboutMenuId != null && aboutMenuId != 0)
			activity.getMenuInflater().inflate(aboutMenuId, menu);
		
		int titleIconId;
		
		// The About item is added only when the title string exists in packageName and the caller
		// asked for it.
		if ((titleIconId = activity
				.getResources()
				.getIdentifier("sapokit_about_icon_title", "string", packageName))
				!= 0
				&& addAboutItem) {
			// Reopens the host activity's own class with the current extras. CLEAR_TOP reuses an
			// existing instance in the task instead of stacking another one.
			MenuItem item = menu.add(0, R.id.sapokit_menu_item_about, 100, activity.getString(titleIconId))
				.setIntent(new Intent(activity, activity.getClass()).
						setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
						putExtras(activity.getIntent().getExtras()));
			
			int iconAboutId;
			if ((iconAboutId = activity
					.getResources()
					.getIdentifier("sapo", "drawable", packageName))
					!= 0) {
				item.setIcon(iconAboutId);
			}
			item.setEnabled(enableAboutMenuItem);
		}
		
		try {
            // Optional hook found by reflection under the activity's package, not packageName. If
            // the class or method is missing, this is only logged and the menu keeps what was
            // added above.
            Class<?> menuUtil = Class.forName(activity.getPackageName()+".utils.MenuUtil");
            if (menuToInflate==0)
            {
	            Method buildMenu = menuUtil.getMethod("buildMenu", Menu.class, Activity.class);
	            buildMenu.invoke(null, menu, activity);
            }
            else
            {
            	Method buildMenu = menuUtil.getMethod("buildMenu", Menu.class, Activity.class,int.class);
	            buildMenu.invoke(null, menu, activity,menuToInflate);
            }
        } catch (Exception e) {
        	Log.d(TAG, "Impossible to build Options Menu of the About activity. " + e.getClass().getSimpleName() + ":" + e.getMessage());
        }
    
		// True even when the reflective hook failed, so the menu is still shown.
		return true;
	}
	
	public static boolean isTabletDevice(Context context) {
		return UiUtils.isTabletDevice(context);
	}
	
	private boolean sendAboutAnalytics(String metricName) {
		try {
			// Loads the analytics facade by name, so this class works when it is absent; any
			// failure returns false.
			final ClassLoader classloader = AboutCommons.class.getClassLoader();

			final Class<?> analyticsFacade = classloader
					.loadClass("pt.sapo.android.sapokit.analytics.AboutAnalyticsFacade");

			final Method sendAboutEvent = analyticsFacade.getMethod(
					"sendAboutMetric", ContextWrapper.class, String.class);

			// Returns the facade's boolean result; the callers here ignore it.
			return Boolean.class.cast(
					sendAboutEvent.invoke(null, activity, metricName)).booleanValue();

		} catch (Exception e) {
		}
		return false;
	}
}
