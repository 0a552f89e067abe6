/*
 * Shows the app's status notifications, refreshes its home-screen widget and keeps a response
 * trace file on external storage. Every notification is posted under the same id 42, so each new
 * one replaces the previous one. The static shownTitleId records which error title is on screen,
 * so clearCredentialsError and clearServerComError remove only their own notification. The error
 * methods build a PendingIntent to a dialog or screen and pass resource ids to fireNotification.
 * State notifications pass ready strings and leave the recorded title at 0.
 */
package pt.sapo.mobile.android.ptwifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Date;

import pt.sapo.mobile.android.ptwifi.actions.ChainAction;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.PtwifiWidgetProvider;
import pt.sapo.mobile.android.ptwifi.widget.activities.Credentials;
import pt.sapo.mobile.android.ptwifi.widget.activities.WidgetStatesActionDialog;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;
import pt.sapo.mobile.android.sapokit.common.FileUtils;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.exception.SapoKitException;

/**
* Util class
*/
public class GraphController {

  private static final String TAG = "GraphController";

  /**
   * Title resource of the notification shown as id 42; 0 for a state notification.
   */
  private static int shownTitleId;

  /**
   * Method for defined a notification when the ssl certified type is wrong.
   * @param context
   */
  public static void fireDisableNotification(Context context) {

    // Tapping opens the system Wi-Fi network picker; the pending intent is created with flags 0.
    Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

    fireNotification(context, contentIntent, R.drawable.notification_icon,
            R.string.notification_wrong_ssl_title,
            R.string.notification_wrong_ssl_desc);

  }

  /**
   * Fires a notification when the communication with the server fails.
   * @param context
   */
  public static void fireServerComError(Context context,
          WifiPtStateManager.AsEnums lastState,
          WifiPtStateManager.AsEnums inProgressState,
          ChainAction chain) {

    Intent intent = new Intent(context, WidgetStatesActionDialog.class);
    intent.putExtra(WidgetStatesActionDialog.EXTRA_DIALOG, WidgetStatesActionDialog.DIALOG_SERVER_COM_ERROR);
    intent.putExtra(StateActionEvent.EXTRA_CHAIN_ACTION, chain);
    // PendingIntents that differ only in extras count as the same one, so this distinct data URI
    // keeps this dialog's intent apart from the other error dialogs. FLAG_UPDATE_CURRENT then
    // replaces its extras with the current chain.
    intent.setData(Uri.parse("content://pt.sapo.mobile.android.ptwifi/widgetstatedialog/servercomerror"));
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    fireNotification(context, contentIntent, R.drawable.notification_icon,
            R.string.notification_communication_error_title,
            R.string.notification_communication_error_desc);

  }

  public static void fireCredentialsError(Context context,
          WifiPtStateManager.AsEnums lastState,
          WifiPtStateManager.AsEnums inProgressState,
          ChainAction chain) {

    Intent intent = new Intent(context, WidgetStatesActionDialog.class);
    intent.putExtra(WidgetStatesActionDialog.EXTRA_DIALOG, WidgetStatesActionDialog.DIALOG_AUTENTICATION_FAIL);
    intent.putExtra("EXTRA_ACCOUNT_ID", inProgressState.accountId);
    // The dialog is told that this account has not yet logged in successfully.
    intent.putExtra(WidgetStatesActionDialog.EXTRA_ACCOUNT_HAS_SUCCESS_LOGIN, false);
    intent.putExtra(StateActionEvent.EXTRA_CHAIN_ACTION, chain);
    intent.setData(Uri.parse("content://pt.sapo.mobile.android.ptwifi/widgetstatedialog/authenticationfail"));
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    fireNotification(context, contentIntent, R.drawable.notification_icon,
            R.string.notification_credential_error_title,
            R.string.notification_credential_error_desc);

  }

  /**
   * This fires a new notification if the password or ssid is wrong.
   * @param context
   */
  public static void firePasswordError(Context context,
          WifiPtStateManager.AsEnums lastState,
          WifiPtStateManager.AsEnums inProgressState,
          ChainAction chain) {

    // Opens the credentials screen for the account that was being connected.
    Intent intent = new Intent(context, Credentials.class);
    intent.putExtra("EXTRA_ACCOUNT_ID", inProgressState.accountId);
    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    fireNotification(context, contentIntent, R.drawable.notification_icon,
            R.string.password_error,
            R.string.password_error_desc);

  }

  private static void fireNotification(Context context,
          PendingIntent contentIntent,
          int iconId, int tittleId,
          int contentId) {

      // Order matters: the string overload resets shownTitleId to 0, so the title id must be
      // recorded after it returns.
      fireNotification(context, contentIntent, iconId,
                       context.getString(tittleId), context.getString(contentId));
      shownTitleId = tittleId;

  }

  private static void fireNotification(Context context,
          PendingIntent contentIntent,
          int iconId, CharSequence tittle,
          CharSequence content) {
    NotificationManager notificationManager =
    NotificationManager.class.cast(context.getSystemService(Context.NOTIFICATION_SERVICE));

    Notification notification = new Notification(iconId,
            tittle,
            System.currentTimeMillis());
    // Set the info for the views that show in the notification panel.
    notification.setLatestEventInfo(context,
            tittle,
            content,
            contentIntent);

    // Auto-cancel removes the notification when the user taps it.
    notification.flags |= Notification.FLAG_AUTO_CANCEL;

    // Resetting here means state notifications, which call this overload directly, drop any
    // recorded error title when they replace it under id 42.
    shownTitleId = 0;
    notificationManager.notify(42, notification);

  }

  /**
   * Takes down the notification that fireCredentialsError put up, while it is the one shown: every
   * notification is posted as id 42.
   */
  public static void clearCredentialsError (Context context) {
    clearError(context, R.string.notification_credential_error_title);
  }

  /**
   * Takes down the notification that fireServerComError put up, while it is the one shown.
   */
  public static void clearServerComError (Context context) {
    clearError(context, R.string.notification_communication_error_title);
  }

  private static synchronized void clearError (Context context, int titleId) {
    // Cancels only when the recorded title matches, e.g. clearServerComError does nothing while a
    // credentials error is the one showing.
    if (shownTitleId == titleId) {
      NotificationManager.class.cast(context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(42);
      shownTitleId = 0;
    }
  }

  /**
   * Builds an activity pending intent when the intent targets the Launcher, otherwise a service pending intent.
   * @param context
   * @param serviceIntent
   * @return
   */
  public static PendingIntent updateServiceIntent(Context context, Intent serviceIntent) {

    // The Launcher is an activity, so a service PendingIntent would not start it; any other
    // intent, including one without an explicit component, goes to a service.
    if (serviceIntent.getComponent() != null && Launcher.class.getName().equals(serviceIntent.getComponent().getClassName())) {
      return PendingIntent.getActivity(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    return PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Method for a widget update.
   * @param context
   * @param widgetResId
   * @param layout
   * @param serviceIntent
   * @param stateTxt
   */
  public static void launchWidgetUpdate (Context context,
          int widgetResId,
          int layout,
          Intent serviceIntent,
          String stateTxt) {

    AppWidgetManager mngr = AppWidgetManager.getInstance(context.getApplicationContext());
    int[] appWidgetIds = mngr.getAppWidgetIds(new ComponentName(context.getApplicationContext(), PtwifiWidgetProvider.class));

    // With no widget placed nothing is built; otherwise every placed widget gets the same views.
    if (appWidgetIds != null && appWidgetIds.length > 0) {

      RemoteViews updateViews = new RemoteViews(context.getApplicationContext().getPackageName(), layout);
      updateViews.setImageViewResource(R.id.ib_widget, widgetResId);
      // Null or empty text shows as an empty label.
      updateViews.setTextViewText(R.id.widget_text, TextUtils.isEmpty(stateTxt) ? "" : stateTxt);
      // Tapping the widget image fires the given intent through updateServiceIntent.
      updateViews.setOnClickPendingIntent(R.id.ib_widget, updateServiceIntent(context, serviceIntent));

      mngr.updateAppWidget(appWidgetIds, updateViews);

    }

  }

  /**
   * Fires a notification for a state that opens the given dialog action when clicked.
   *
   * @param context
   * @param iconId
   * @param contentTittle
   * @param contentDesc
   * @param dialogAction
   */
  public static void fireStateNotification (Context context,
          int iconId,
          String contentTittle,
          String contentDesc,
          Intent dialogAction) {

    // With request code 0 and FLAG_UPDATE_CURRENT, a dialogAction equal to an earlier one apart
    // from extras reuses that PendingIntent with the new extras.
    PendingIntent onClickIntent = PendingIntent.getActivity(context,
            0,
            dialogAction,
            PendingIntent.FLAG_UPDATE_CURRENT);

    fireNotification(context,
            onClickIntent,
            iconId,
            contentTittle,
            contentDesc);

  }

  public static synchronized void traceResponses(Context context,
                                                 String clientName,
                                                 WifiPtStateManager.AsEnums lastState,
                                                 WifiPtStateManager.AsEnums current,
                                                 String currentLogin,
                                                 String currentResponse){
    String TRACE_FILE = "ptwifi_trace.txt";
    try{
      final Date date = new Date();
      // Each record is a row of quoted, semicolon-separated values, epoch milliseconds first. The
      // file copy includes the response, while the log line omits it.
      String lineWithResponse = "\"" + date.getTime() + "\";\"" + clientName+"\";\"" + lastState + "\";\""+ current +"\";\"" + currentLogin +"\";\"" + currentResponse + "\";\n";
      String line = "\"" + date.getTime() + "\";\"" + clientName+"\";\"" + lastState + "\";\""+ current +"\";\"" + currentLogin + "\";\n";
      Log.v(TAG, line);
      // A SapoKitException from the write is logged with the client name as tag and goes no
      // further, so tracing does not interrupt the caller.
      FileUtils.writeStringToSdcardFile(context, TRACE_FILE, lineWithResponse);
    } catch (SapoKitException e){
      Log.d(clientName, "trace", e);
    }
  }

  /**
   * delete the log file
   */
  public static synchronized void deleteTrace() {
    String TRACE_FILE = "ptwifi_trace.txt";
    File root = Environment.getExternalStorageDirectory();
    // Deletes only when external storage is writable; the result of delete() is not checked, so a
    // missing file passes silently.
    if (!root.canWrite()) {
      Log.e(TAG, "deleteTrace() - Impossible to write to file.");
    } else {
      File traceFile = new File(root, TRACE_FILE);
      traceFile.delete();
    }
  }


}
