/*
 * Works out the PT-WiFi login state. When the in-progress state shows PT_WIFI, it fetches a state
 * response over the shared HTTPS client and maps it to LOGGED_ON, LOGGED_OFF or UNDIFINED. On any
 * other network the login state is set to UNDIFINED without a request. The result is written into
 * inProgressState, and then the next chained step runs. IO failures get one retry and then surface
 * as CommErrorException, while SSL failures abort at once with DisableException.
 */
package pt.sapo.mobile.android.ptwifi.actions.simple;

import android.content.Context;

import java.io.IOException;

import javax.net.ssl.SSLException;

import org.apache.http.client.HttpClient;

import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.utils.Utils;
import pt.sapo.mobile.android.ptwifi.widget.FakeHttpClientConfiguration;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * 
 * If state has PT_WIFI -> performs http request, to check if user is authenticated when on PT_WIFI
 * 
 *
 */
public class CheckLoginWifiState extends ChainActionHelper {
    
    @Override
    public void execute(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CredentialsOperations.CredentialException, CommErrorException, DisableException {
        // Comparing ordinals of the same enum type gives the same result as comparing the
        // constants.
        if (inProgressState.wifiState.ordinal()==WidgetWifiState.PT_WIFI.ordinal()) {
            checkLoginWifiState(context, lastState, inProgressState);
        } else {
            inProgressState.wifiPtState = WidgetWifiPtState.UNDIFINED; 
        }
        // Reached only when checkLoginWifiState let no exception escape.
        if (nextAction!=null) {
            nextAction.execute(context, lastState, inProgressState);
        }
    }
    
    /**
     * Checks if user is authenticated or not. On IO errors the request is tried up to 2 times.
     */
    public void checkLoginWifiState(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CommErrorException, DisableException {
        // This stays UNDIFINED when both attempts fail with IO errors.
        WidgetWifiPtState widgetStates = WidgetWifiPtState.UNDIFINED;
        HttpClient httpClient = FakeHttpClientConfiguration.getInstance().getHttpsClient();
        CommErrorException commErrorException = null;
        // At most two attempts are made. An IO error on the first attempt drops tries to 1 and
        // retries. A known answer returns at once. An UNDIFINED answer sets tries to -1, and the
        // decrement leaves -2, so the loop exits without retrying.
        for (int tries = 2;tries>0;tries--) {
            try {        
                widgetStates = checkLogin(context, httpClient, lastState, inProgressState);
                // A successful second attempt discards the error kept from the first, so nothing
                // is thrown after the loop.
                commErrorException = null;
                if (widgetStates.ordinal()!=WidgetWifiPtState.UNDIFINED.ordinal()) {
                    inProgressState.wifiPtState = widgetStates;
                    return;
                } else {
                    tries = -1;
                }
            }catch (SSLException e) {
                throw new DisableException("check status ssl exception",e); 
            } catch (IOException e) {
                commErrorException = new CommErrorException("io in check wifi state");
            };
        }
        // Reached after an UNDIFINED answer or after two IO failures; in the second case the state
        // is UNDIFINED and the kept exception is thrown next.
        inProgressState.wifiPtState = widgetStates;
        if (commErrorException!=null) {
            throw commErrorException;
        }
    }
    
    
    
    private WidgetWifiPtState checkLogin(Context context, HttpClient httpClient, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws IOException {
        
        
        // IsLogged is tested first, so a response with both flags true maps to LOGGED_ON.
        // InHotspot true alone gives LOGGED_OFF, and anything else gives UNDIFINED. The matching
        // is by exact substring.
        String result = Utils.getURLasString(httpClient, context.getString(R.string.service_ptwifi_getstateresponse));
        return   
            result.contains("<IsLogged>true</IsLogged>") ? WidgetWifiPtState.LOGGED_ON :
                result.contains("<InHotspot>true</InHotspot>") ? WidgetWifiPtState.LOGGED_OFF :  WidgetWifiPtState.UNDIFINED ;
      
    }
}
