/*
 * Reads install-referrer details from the Play Install Referrer service and reports them, or a
 * failure reason, as "install_referrer" events through AppsflyerInit. start closes any earlier
 * connection and opens a new client. When setup returns OK, the listener calls getArgs, which
 * reads the details, sends them as strings and closes the connection. The start, getArgs and end
 * methods share one client field on the singleton, so getArgs only works while a connected client
 * is held. Two setup failure codes send an error event. Other codes and disconnects are only
 * logged or ignored.
 */
package com.galtetec.appsflyersdk.referre;

import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.galtetec.appsflyersdk.init.AppsflyerInit;

import java.util.HashMap;
import java.util.Map;

public class GoogleReferrerHelper {
    private static GoogleReferrerHelper instance = null;
    /**
     * Current connection, or null when none is open; end resets it to null.
     */
    private InstallReferrerClient mReferrerClient;
    private static final String TAG = "galtetec_google";

    public static GoogleReferrerHelper getInstance() {
        if (instance == null) instance = new GoogleReferrerHelper();
        return instance;
    }

    public void start(final Context context) {
        // Closes a previous connection first, so repeated start calls don't leave an earlier
        // client open.
        if (mReferrerClient != null) {
            end();
        }
        mReferrerClient = InstallReferrerClient.newBuilder(context).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only these three codes are handled; any other setup code sends no event and
                // leaves the connection open.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        getArgs(context);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Map<String,Object> maps=new HashMap<>();
                        maps.put("error","  Connection couldn't be established.");
                        AppsflyerInit.getInstance().event(context,maps,"install_referrer");
                        Log.e(TAG, " Connection couldn't be established..");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Map<String,Object> map=new HashMap<>();
                        map.put("error"," API not available on the current Play Store app.");
                        AppsflyerInit.getInstance().event(context,map,"install_referrer");
                        Log.e(TAG,  "API not available on the current Play Store app.");
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A lost connection is only logged; there is no reconnect.
                Log.d(TAG, "onInstallReferrerServiceDisconnected");

            }
        });
    }
    /**
     * Needs mReferrerClient to be connected; if it is null or the read fails, the catch branch
     * sends an error event instead.
     */
    public void getArgs(Context context){
        try {
            ReferrerDetails response = mReferrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            Map<String,Object> map=new HashMap<>();
            map.put("referrerUrl",referrerUrl);
            // The timestamps are in seconds and are sent as strings, e.g. 12345 becomes "12345",
            // and the boolean becomes "true" or "false".
            map.put("appInstallTime",""+appInstallTime);
            map.put("referrerClickTime",""+referrerClickTime);
            map.put("instantExperienceLaunched",""+instantExperienceLaunched);
            AppsflyerInit.getInstance().event(context,map,"install_referrer");
            Log.e(TAG, "referrerUrl::"+referrerUrl+"::::::"+"appInstallTime::"+appInstallTime+"::::::"+"referrerClickTime::"+referrerClickTime+":::::"+"instantExperienceLaunched::"+instantExperienceLaunched);
            // Closes the connection once the details are sent, because they are only read once per
            // start.
            end();
        } catch (Exception e) {
            // Any exception in reading or reporting ends up here; an error event is sent and the
            // connection is closed.
            e.printStackTrace();
            Map<String,Object> map=new HashMap<>();
            map.put("error","try catsh");
            AppsflyerInit.getInstance().event(context,map,"install_referrer");
            end();
            Log.e(TAG, ""+e.getMessage());
        }
    }

    /**
     * If no client is held, the call does nothing, so calling it twice has no effect.
     */
    public void end() {
        if (mReferrerClient != null) {
            mReferrerClient.endConnection();
            mReferrerClient = null;
        }
    }

}
