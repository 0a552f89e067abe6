/*
 * Background task that fetches a message list from a URL, turns each entry into a NotificationBO,
 * and shows them as system notifications. doInBackground parses the response into the static
 * notificationList. queryApplications then broadcasts the message ids and schedules publishResults
 * on mHandler five seconds later. publishResults reads any stored answers and the stored record of
 * ids already seen, and builds the ids to skip. processSystemNotifications posts the rest, after
 * which the list is cleared. The context, the list and the handler are static, so they are shared
 * between a task and the delayed publish that follows it.
 */
package pt.sapo.mobile.android.sapokit.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.sapo.mobile.android.sapokit.common.Log;

public class NotificationTask extends
		AsyncTask<NotificationTaskInput, String, Void> {
	public static final String TAG = "NotificationTask";

	/**
	 * Holds a three-message response in the shape doInBackground parses:
	 * findMessageResponse.findMessageResult with a number count and a messageList array, each
	 * message having datetime, desc, id, title, type and a uri that may be null.
	 */
	private final static String MOCK_RESULT = "{findMessageResponse: {findMessageResult: {messageList: [{datetime: \"2009-11-05T17:27:36.000-0000\",desc: \"Mensagem de teste inserida no backoffice.\",id: \"2\",title: \"Bem-vindo!\",type: \"1\",uri: \"http://m.portal.example\"},{datetime: \"2009-10-30T14:47:03.000-0000\",desc: \"Mensagem de teste 2\",id: \"9\",title: \"Teste 2\",type: \"1\",uri: null},{datetime: \"2009-10-30T14:47:25.000-0000\",desc: \"Mensagem de teste 3\",id: \"10\",title: \"Teste 3\",type: \"1\",uri: null}],number: \"3\"}}}";
	
	/**
	 * Static, so the delayed publishResults can reach the context and list after this task ends;
	 * later tasks overwrite the context, and the list is emptied once it is published.
	 */
	private static Context context = null;
	private static ArrayList<NotificationBO> notificationList = new ArrayList<NotificationBO>();

	/**
	 * Created when the class is initialized, so it binds to that thread's Looper; the class must
	 * first be loaded on a thread that has one, such as the main thread.
	 */
	private static final Handler mHandler = new Handler();
	protected static final Runnable publishResults = new Runnable() {
		public void run() {
			publishResults();
		}
	};

	@Override
	protected Void doInBackground(NotificationTaskInput... params) {
		Log
				.d(TAG, "doInBackground() - AsyncTask Started. Task is alive now.");

		// Only the first input is read; calling execute with no inputs throws
		// ArrayIndexOutOfBoundsException here.
		final NotificationTaskInput inputObject = params[0];
		context = inputObject.context;
		final String url = inputObject.url;
		final HttpClient httpClient = inputObject.httpClient;

			// Without an ANDROID_ID nothing is fetched, parsed or timestamped.
			final String androidId = Utils.getAndroidId(context);
			if (androidId == null) {
				Log
						.e(TAG,
								"doInBackground() - ANDROID_ID is NULL. WARNING: Notification Service doesn't work in the emulator");
			} else {

				Log.d(TAG, "doInBackground() - AndroidID=" + androidId);
				
				String notificationMessage = null;
				// Any retrieval failure is only logged, leaving the message null so the branch
				// below reports it.
				try {
					notificationMessage = Utils.retrieveMessage(context,
							url, httpClient);
				} catch (Exception e) {
					Log.e(TAG,
							"doInBackground() - Exception.", e);
				}

				if (notificationMessage == null) {
					Log
							.e(TAG,
									"doInBackground() - Notification Message is NULL. ERROR: No message was retrieved from the BackOffice");
				} else {

					try {
						/*parse json*/
						JSONObject json = new JSONObject(notificationMessage);
						// A missing findMessageResponse, findMessageResult or number throws to the
						// outer catch, so nothing is parsed and no broadcast is sent.
						JSONObject findMessageResponse = json.getJSONObject("findMessageResponse");
						JSONObject findMessageResult = findMessageResponse.getJSONObject("findMessageResult");
						
						/*cycle messages*/
						if (findMessageResult.getInt("number") > 0) {
							// messageList may arrive as an array for several messages or as a
							// single object for one, so the array read is tried first and its
							// failure is only logged.
							JSONArray jsonArray = null;
							try{
								jsonArray = findMessageResult.getJSONArray("messageList");								
							}catch (Exception e) {
								Log.e(TAG, "doInBackground() - Could not get JSONArray: ", e);
							}
							if(jsonArray!=null){
								/* more than 1 message */
								Log.d(TAG,
										"doInBackground() - Found " + jsonArray.length()	+ " messages");
								JSONObject jsonObject;
								for (int i = 0; i < jsonArray.length(); i++) {
									// Each of these fields is required: a missing one throws out
									// of the loop to the outer catch, which skips
									// queryApplications.
									jsonObject = jsonArray.getJSONObject(i);
									NotificationBO j2bObject = new NotificationBO();
									j2bObject.dateTime = jsonObject.getString("datetime");
									j2bObject.desc = jsonObject.getString("desc");
									j2bObject.title = jsonObject.getString("title");
									j2bObject.type = jsonObject.getString("type");
									// A JSON null uri stays null, for the no-link branch below.
									j2bObject.uri = jsonObject.isNull("uri") ? null : jsonObject.getString("uri");
									try {
										// getInt also accepts numeric text such as "2"; other ids
										// fall back to the string's hashCode, e.g. "abc" becomes
										// 96354, and that value is used for both deduplication and
										// the notification id.
										j2bObject.id = jsonObject.getInt("id");
									} catch (JSONException e) {
										/* foi necessario isto para que o json validator aceite ids com chars alfanumericos 
										 * mas tb sendo muito rapidos em iniciar ids de 1, pelo que convertemos id para hashcode
										 * de forma a garantir numericos
										 */
										j2bObject.id = jsonObject.getString("id").hashCode();
									}
									notificationList.add(j2bObject);
								}
							}else{
								JSONObject jsonObj = null;
								try{
									// optJSONObject gives null when messageList is neither array
									// nor object, so nothing is added in that case.
									jsonObj = findMessageResult.optJSONObject("messageList");
								}catch (Exception e) {
									Log.e(TAG, "doInBackground() - Could not get JSONObject: ", e);
								}
								if(jsonObj!=null){
									/* just 1 message */
									Log.d(TAG, "doInBackground() - Found 1 message");
									NotificationBO j2bObject = new NotificationBO();
									j2bObject.dateTime = jsonObj.getString("datetime");
									j2bObject.desc = jsonObj.getString("desc");
									j2bObject.title = jsonObj.getString("title");
									j2bObject.type = jsonObj.getString("type");
									j2bObject.uri = jsonObj.isNull("uri") ? null : jsonObj.getString("uri");
									try {
										j2bObject.id = jsonObj.getInt("id");
									} catch (JSONException e) {
										/* foi necessario isto para que o json validator aceite ids com chars alfanumericos 
										 * mas tb sendo muito rapidos em iniciar ids de 1, pelo que convertemos id para hashcode
										 * de forma a garantir numericos
										 */
										j2bObject.id = jsonObj.getString("id").hashCode();
									}
									notificationList.add(j2bObject);
								}
							}
							/*Query Applications*/
							queryApplications(notificationList, context);

						} else {
							/* no messages at this time */
							Log
									.d(TAG,
											"doInBackground() - No messages at this time. Trying again in 24 hours.");
						}
					} catch (JSONException e) {
						/*
						 * Server may be sending incorrect messages. ERROR is
						 * shown in log file but app cleanly exits.
						 */
						Log
								.e(TAG,
										"doInBackground() - Error in processing messages from BackOffice.", e);
					}
				}
				// Stored after every attempt with a valid ANDROID_ID, whether or not a message was
				// fetched or parsed.
				Utils.storeTimestamp(context);
			}
		
		Log.d(TAG,
				"doInBackground() - AsyncTask Finished.");
		return null;
	}

	/**
	 * Runs on mHandler about five seconds after queryApplications. Only when answers are stored
	 * does it compare against the stored id record to build avoidIds; with no answers avoidIds
	 * stays null and every fetched message is posted.
	 */
	private static void publishResults() {
		Log.d(TAG, "publishResults() - Start");
		ArrayList<Integer> avoidIds = null;
		
		String answerList = Utils.retrieveAnswerList(context);
		
		if(answerList!=null && !answerList.equals("")){		
			ArrayList<Integer> answerArrayList = Utils.convertStringToArray(answerList);
			
			for (Integer integer : answerArrayList) {
				Log.d(TAG,
				"Final DENIAL ID="+integer);
			}
			
			/* empty ids denial */
			Utils.storeAnswerList(context,"");
			
			String notificationListStringJSON = Utils.retrieveNotificationList(context);			
			// Entries of this array are looked up below by the message id as text, and their
			// values are read as a Long time.
			JSONArray jsonArrayStoredIds = Utils.convertString2JSON(notificationListStringJSON);
			JSONArray jsonArrayAskedIds = new JSONArray();
			JSONObject jsonObject = null;
			Long now = System.currentTimeMillis();
			for (NotificationBO n : notificationList) {
				jsonObject = Utils.getJsonObjectFromValue(n.id, now);
				if (jsonObject != null) {
					jsonArrayAskedIds.put(jsonObject);
				}
			}
			
			// With nothing stored yet, the current ids are saved with the current time and
			// avoidIds stays null, so all messages are shown.
			if(notificationListStringJSON ==null || notificationListStringJSON.equals("")){
				/* nothing stored yet, save the asked ids */
				Utils.storeNotificationList(context, Utils.convertJSON2String(jsonArrayAskedIds));
				
			}else{
				/* discard repeated notifications and save new ones */
				avoidIds = new ArrayList<Integer>();
				// E.g. stored [{"2":t}] with current ids 2 and 9: id 2 goes to avoidIds, {"9":now}
				// is appended, the record is saved, and only 9 is shown.
				for (NotificationBO n : notificationList) {
					boolean found = false;
					for (int i = 0; i < jsonArrayStoredIds.length(); i++) {
						try {
							jsonObject = (JSONObject) jsonArrayStoredIds.get(i);
							// An id already stored was shown before, so it goes to avoidIds.
							Long date = (Long) jsonObject.opt(String.valueOf(n.id));
							if (date != null) {
								found = true;
								avoidIds.add(n.id);
								break;
							}
						} catch (JSONException e) {
							Log.e(TAG, "publishResults() - Unable to get JSON object");
						}
					}
					
					if (!found) {
						jsonArrayStoredIds.put(Utils.getJsonObjectFromValue(n.id, now));
					} 
				}
				Utils.storeNotificationList(context, Utils.convertJSON2String(jsonArrayStoredIds));
			}			
		}else {
			Log.d(TAG, "publishResults() - There were no answers for notification ID denials.");
		}
		// Runs whether or not answers were found; avoidIds is null unless the comparison branch
		// ran.
		processSystemNotifications(notificationList, avoidIds, context);
		// Emptying the shared list keeps the next task from re-posting these messages.
		notificationList.clear();
	}
	public void queryApplications(ArrayList<NotificationBO> notificationList, Context context) {
		if (notificationList != null) {
			// Broadcasts even for an empty list and then always schedules publishResults; e.g. ids
			// 2 and 9 give TotalIds=2, extra "0"=2 and extra "1"=9.
			Intent it = new Intent("pt.sapo.mobile.android.intent.action.ASK");
			it.putExtra("TotalIds", notificationList.size());
			for ( int i = 0 ; i < notificationList.size(); i++) {
				it.putExtra(String.valueOf(i), notificationList.get(i).id);
			}			
			// The sender's package name plus ".BROADCAST" is sent along as ApplicationCode.
			String broadcastCode = context.getApplicationContext().getPackageName() + ".BROADCAST";
			Log.d(TAG,"Broadcast Code="+broadcastCode);
			it.putExtra("ApplicationCode", broadcastCode);
			
			context.sendBroadcast(it);
			
			Log.d(TAG,"Starting Post Deplayed for 5 seconds");
			// Posting the shared Runnable delays publishResults by 5000 ms on mHandler's thread,
			// so it reads whatever answers were stored by then.
			mHandler.postDelayed(publishResults, 5000);
		}
		
	}
	/**
	 * Posts one system notification per message whose id is not in avoidId; a null or empty
	 * avoidId lets every message through.
	 */
	private static void processSystemNotifications(ArrayList<NotificationBO> notificationList, ArrayList<Integer> avoidId, Context context) {

		if (notificationList != null && !notificationList.isEmpty()) {

			final NotificationManager nMngr = (NotificationManager) context
					.getApplicationContext().getSystemService(
							Context.NOTIFICATION_SERVICE);

			for (NotificationBO n : notificationList) {
				boolean found = false;
				if(avoidId!=null && !avoidId.isEmpty()){
					for (Integer integer : avoidId) {
						if(n.id.equals(integer)){
							found = true;
							Log.d(TAG, "Notification id with "+integer+" has already been displayed by another application.");
							break;
						}						
					}
				}
				if(!found){
					Log.d(TAG, "id=" + n.id);
					Log.d(TAG, "datetime=" + n.dateTime);
					Log.d(TAG, "desc=" + n.desc);
					Log.d(TAG, "title=" + n.title);
					Log.d(TAG, "type=" + n.type);
					Log.d(TAG, "uri=" + n.uri);
					
					// The hosting app must define a string resource named
					// sapokit_notification_ticker_text; without it getIdentifier returns 0 and
					// getString throws.
					int resourceId = context.getResources().getIdentifier(
							"sapokit_notification_ticker_text", "string",
							context.getPackageName());
					CharSequence tickerText = context.getString(resourceId);
					long when = System.currentTimeMillis();
					
					Notification notification = new Notification(android.R.drawable.stat_notify_sync, tickerText, when);
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					
					Context mContext = context;
					CharSequence contentTitle = n.title;
					CharSequence contentText = n.desc;
					PendingIntent contentIntent;
					// With a uri, tapping the notification starts an ACTION_VIEW activity for that
					// address.
					if(n.uri!=null){
						Intent notificationIntent = new Intent(android.content.Intent.ACTION_VIEW).setData(n.getUri());
						contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
					}else{			
						contentIntent = PendingIntent.getActivity(context, 0, null, 0);
					}
					notification.setLatestEventInfo(mContext, contentTitle, contentText,contentIntent);
					// The message id doubles as the notification id, so a later message with the
					// same id replaces the one already shown.
					final int darkCode = n.id;
					nMngr.notify(darkCode, notification);
				}
						
			}
		}
	}
}
