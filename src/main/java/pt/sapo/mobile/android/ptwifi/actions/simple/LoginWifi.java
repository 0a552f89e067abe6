/*
 * Logs the user in to PT-WiFi when the state shows PT_WIFI, is not LOGGED_ON, and the
 * authentication rule allows it. The stored credential value is first decrypted with entropy and
 * salt from the application object. It is then sent as URL-encoded user and password in a login
 * request over the shared HTTPS client. A response containing ERR becomes a CredentialException,
 * IO failures get one retry before a CommErrorException, and SSL key or peer failures raise
 * DisableException. The credentials inherited from ChainCredentialsActionHelper are handed on to
 * the next step when it accepts them.
 */
package pt.sapo.mobile.android.ptwifi.actions.simple;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.URLEncoder;

import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.client.HttpClient;

import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.actions.ChainCredentialsAction;
import pt.sapo.mobile.android.ptwifi.actions.ChainCredentialsActionHelper;
import pt.sapo.mobile.android.ptwifi.params.WidgetAuthenticationMethod;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.utils.ReversalCrypto;
import pt.sapo.mobile.android.ptwifi.utils.Utils;
import pt.sapo.mobile.android.ptwifi.widget.FakeHttpClientConfiguration;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * 
 * User authentication at PT-WiFi.
 * The stored password is decrypted with data held by PtwifiApp before logging in.
 *  
 */
public class LoginWifi extends ChainCredentialsActionHelper {

    private static final String TAG = "LoginWifi";
    /**
     * Refreshed with the connection's MAC address on every execute and used as the key for looking
     * up the entropy.
     */
    private String needed; 
    boolean onlyIfAuto;

    /**
     * Constructor w/ auto parameter  
     * 
     * @param onlyIfAuto only logs in when the {@link WidgetAuthenticationMethod} is AUTO
     */
    public LoginWifi(boolean onlyIfAuto) {
        this.onlyIfAuto = onlyIfAuto;
    }

    @Override
    public void execute(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CredentialsOperations.CredentialException, CommErrorException, DisableException {
        
        WifiManager wifiManager = WifiManager.class.cast(
                context.getSystemService(Context.WIFI_SERVICE));
        // Read before the login condition, so it is updated even when no login is attempted.
        needed = wifiManager.getConnectionInfo().getMacAddress();
        
        // Because && binds tighter than ||, the last clause means (onlyIfAuto and method AUTO) or
        // not onlyIfAuto. For example, with onlyIfAuto true and any method other than AUTO the
        // login is skipped; with onlyIfAuto false the method is ignored.
        if (inProgressState.wifiPtState!=WidgetWifiPtState.LOGGED_ON && inProgressState.wifiState==WidgetWifiState.PT_WIFI &&
                    (onlyIfAuto == true && inProgressState.authenticationMethod==WidgetAuthenticationMethod.AUTO || !onlyIfAuto ) ) {
            
            // Starts as the stored value and is replaced by the decrypted password if decryption
            // succeeds.
            String password = storeValue;
            
            Log.d(TAG, "execute");
            
            // Looking up the entropy and salt, casting the application object, and decrypting are
            // all in one try. Any failure is logged and becomes CredentialException(false, true),
            // so no login request is sent.
            try {
                char[] entropy = PtwifiApp.class.cast(
                        context.getApplicationContext()).getOther(needed);
                byte[] salt = PtwifiApp.class.cast(
                        context.getApplicationContext()).getRandom();

                ReversalCrypto crypto = ReversalCrypto.getInstance(7, 3, (new 
                        String("REPLACE_WITH_24_BYTE_KEY")).getBytes());

                password = crypto.decrypt(entropy, salt, login,storeValue);
            } catch (Exception e) {
                Log.e(TAG, "decrypt pass", e);
                Log.d(TAG, "execute thowing decrypt exception");
                throw new CredentialsOperations.CredentialException(false, true);
            }

            // The flag is true only when the account has a recorded successful login time. For
            // example, lastSuccessLogin 0 gives false, which is passed into the
            // CredentialException on an ERR response.
            login(context, password, lastSuccessLogin>0, lastState, inProgressState);
        }
        
        if (nextAction!=null) {
            // Forwards the account id, the login and the stored value, not the decrypted password.
            if (nextAction instanceof ChainCredentialsAction) {
                ChainCredentialsAction.class.cast(nextAction).setUserPass(accountId, login, storeValue, lastSuccessLogin);
            }
            nextAction.execute(context, lastState, inProgressState);
        }
    }
    
    private void login(Context context, String pass, boolean hasOneSuccessfullLogin, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CredentialsOperations.CredentialException, CommErrorException, DisableException {
        Log.d(TAG,"login");
        CommErrorException commErrorException = null;
        HttpClient httpClient = FakeHttpClientConfiguration.getInstance().getHttpsClient();
        
        // tries is set to -1 as soon as any response arrives, so even an ERR response ends the
        // loop; only an IOException leads to a second attempt.
        for (int tries = 2;tries>0;tries--) {
            try {
                String result = login(context, httpClient, login, pass, lastState, inProgressState);
                commErrorException = null;
                tries = -1;
                Log.d(TAG, "login = " + result);
                // The handlers below do not catch CredentialException, so it leaves the method at
                // once, and the state is not set to LOGGED_ON.
                if (result.contains("ERR")) {
                    Log.d(TAG,"login throwing credentials exception");
                    throw new CredentialsOperations.CredentialException(hasOneSuccessfullLogin);
                }
                inProgressState.wifiPtState = WidgetWifiPtState.LOGGED_ON;
            }
            catch (SSLKeyException e) {
                throw new DisableException("login ssl exception",e);
            } 
            catch (SSLPeerUnverifiedException e) {
                throw new DisableException("login ssl exception",e);
            } 
            catch (IOException e) {
                Log.e(TAG, "login " + tries, e);
                // Only the error from the latest failed attempt is kept; a later response clears
                // it.
                commErrorException = new CommErrorException("io in login");
            }
            
        }
        if (commErrorException != null) {
            throw commErrorException;
        }
    }
    
    private String login(Context context, HttpClient httpClient, String user, String pass, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws IOException {
        // User and password are URL-encoded as UTF-8 and then placed into the login URL template
        // resource.
        String result = Utils.getURLasString(httpClient, context.getString(R.string.service_ptwifi_login, URLEncoder.encode(user, "UTF8"), URLEncoder.encode(pass, "UTF8")));
        return result ;
    }
    
    
}
