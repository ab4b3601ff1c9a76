/*
 * Wraps the AppsFlyer SDK behind one shared instance. init registers a conversion listener that
 * only logs failures and a purchase-validation listener, initialises and starts tracking with the
 * given key, starts the install-referrer lookup, and reports the installer package name as an
 * "install_pkname" event. event and purchase forward parameter maps to trackEvent. playValidation
 * stores its PlayCallback in a shared field before asking the SDK to validate. The validation
 * listener registered in init reads that field when a result arrives, so init must have run for
 * results to reach a caller, and each playValidation call replaces the previous callback.
 */
package com.galtetec.appsflyersdk.init;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.referre.GoogleReferrerHelper;
import com.galtetec.appsflyersdk.utils.YDGooglePlayUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerInit {

    /**
     * Shared instance, created on the first getInstance call and reused after that; the referrer
     * helper also reaches event through it.
     */
    private static AppsflyerInit appsflyerInit;
    public static AppsflyerInit getInstance(){
        if(appsflyerInit==null){
            appsflyerInit=new AppsflyerInit();
        }
        return appsflyerInit;
    }

    public void init( Application application, String af_key){
        // Conversion data is ignored on success; only the two failure callbacks do anything, and
        // they just log the message.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
            }

            @Override
            public void onConversionDataFail(String s) {
                Utils.log("af初始化失败message：：："+s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
            }

            @Override
            public void onAttributionFailure(String s) {
                Utils.log("af初始化失败：：："+s);

            }
        };
        // The field playCallback is read when a validation result arrives, not when this listener
        // is registered, so a callback set later by playValidation still gets the result; while
        // the field is null, results are dropped.
        AppsFlyerLib.getInstance().registerValidatorListener(application, new AppsFlyerInAppPurchaseValidatorListener() {
            public void onValidateInApp() {

                if(playCallback!=null){
                    playCallback.onValidateInApp();
                }

            }
            public void onValidateInAppFailure(String error) {
                if(playCallback!=null){
                    playCallback.onValidateInAppFailure(error);
                }
            }
        });
        // Both calls use the application context; startTracking comes after init so the key and
        // conversion listener are already set when tracking begins.
        AppsFlyerLib.getInstance().init(af_key, conversionListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(application.getApplicationContext());
        // Starts an asynchronous lookup that later sends its own "install_referrer" event through
        // this class.
        GoogleReferrerHelper.getInstance().start(application);
        // Any exception from the installer lookup or the event call is swallowed, so init still
        // returns normally.
        try {
            String app_packename = YDGooglePlayUtils.getInstallerPackageName(application);
            Log.e("galtetec_admob",""+app_packename);
            Map<String,Object> map=new HashMap<>();
            map.put("pkname",app_packename);
            // Reports with the context from GameConfig.getActivity() rather than the application
            // passed in; a null package name is logged above as the text "null" but stored here as
            // null.
            AppsflyerInit.getInstance().event(GameConfig.getActivity(),map,"install_pkname");
        } catch (Exception e) {
        }
    }


    /**
     * 事件上报
     * @param context 上下文
     * @param values 参数Map集合
     * @param event  事件名
     */
    public void event(Context context,Map<String,Object> values, String event){
        // The caller's map is passed to the SDK as is.
        AppsFlyerLib.getInstance().trackEvent(context, event, values);
    }




    /**
     * Callback for the most recent validation request; playValidation overwrites it on every call.
     */
    public PlayCallback playCallback;
    public void playValidation(Context context,String publicKey, String signatureBase64,
                                String purchaseData,

                                String price,
                                String currency,
                                Map<String, String> additionalParameters,
                               PlayCallback playCallback){
        // Stored before the request is sent so the listener registered in init finds it when the
        // asynchronous result comes back.
        this.playCallback=playCallback;
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(context,publicKey,signatureBase64,purchaseData,price, currency,additionalParameters);
    }



    /**
     * Builds the standard purchase event from four values, e.g. purchase(ctx, 4.99f, "coins",
     * "pack_1", "USD") sends PURCHASE with revenue 4.99, content type "coins", content id "pack_1"
     * and currency "USD".
     */
    public void purchase(Context context,float REVENUE,String CONTENT_TYPE,String CONTENT_ID,String CURRENCY) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.REVENUE,REVENUE);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, CONTENT_TYPE);
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, CONTENT_ID);
        eventValue.put(AFInAppEventParameterName.CURRENCY, CURRENCY);
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValue);
    }

}
