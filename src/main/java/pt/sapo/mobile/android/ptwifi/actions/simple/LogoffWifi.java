/*
 * Logs the user out of PT-WiFi when the in-progress state shows LOGGED_ON, then runs the next
 * chained step. Logout is a request to the logout service URL over the shared HTTPS client. A
 * response containing >true< sets LOGGED_OFF, and any other response sets UNDIFINED. IO failures
 * get one retry before a CommErrorException, and SSL key or peer failures raise DisableException.
 */
package pt.sapo.mobile.android.ptwifi.actions.simple;

import android.content.Context;

import java.io.IOException;

import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.client.HttpClient;

import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.utils.Utils;
import pt.sapo.mobile.android.ptwifi.widget.FakeHttpClientConfiguration;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * 
 * Performs an http request to logout current user from PT-WIFI
 * 
 *
 */
public class LogoffWifi extends ChainActionHelper {

    private static final String TAG = "LogoffWifi";

    @Override
    public void execute(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CredentialsOperations.CredentialException, CommErrorException, DisableException {
        // In any other state the request is skipped and wifiPtState is kept as it is.
        if (inProgressState.wifiPtState.ordinal()==WidgetWifiPtState.LOGGED_ON.ordinal()) {
            logout(context, lastState, inProgressState);
        }
        
        if (nextAction!=null) {
            nextAction.execute(context, lastState, inProgressState);
        }
    }
    
    /**
     * Performs an http request to server to logout, trying up to 2 times on IO errors
     */
    private void logout(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState)
            throws CommErrorException, DisableException {
        CommErrorException commErrorException = null;
        HttpClient httpClient = FakeHttpClientConfiguration.getInstance().getHttpsClient();
        // At most two attempts are made. The first response sets tries to -1, and the decrement
        // leaves -2, which ends the loop; an IOException drops tries to 1 and retries once.
        for (int tries = 2;tries>0;tries--) {
            try {        
                // Cleared before each attempt, so a successful second attempt leaves nothing to
                // throw.
                commErrorException = null;
                String result = logout(context, httpClient, lastState, inProgressState);
                tries = -1;
                // The response is checked for the substring >true< anywhere in it; a response with
                // no such text leaves the user state UNDIFINED, not LOGGED_ON.
                inProgressState.wifiPtState = result.contains(">true<") ? WidgetWifiPtState.LOGGED_OFF : WidgetWifiPtState.UNDIFINED; 
            }catch (SSLKeyException e) {
                throw new DisableException("logout ssl exception",e);
            } catch (SSLPeerUnverifiedException e) {
                throw new DisableException("logout ssl exception",e);
            } 
            catch (IOException e) {
                Log.e(TAG, "logout " + tries, e);
                commErrorException = new CommErrorException("io in logout");
            }   
        }
        
        // Thrown only when the last attempt failed with an IO error.
        if (commErrorException != null) {
            throw commErrorException;
        }
    }
    
    private String logout(Context context, HttpClient httpClient, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws IOException {
        String result = Utils.getURLasString(httpClient, context.getString(R.string.service_ptwifi_logout));
        return result ;
    }
    
    
}
