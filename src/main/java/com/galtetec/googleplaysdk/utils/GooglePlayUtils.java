/*
 * Wraps Google Play Billing in static methods that share one BillingClient, built lazily by
 * getBillingClient with a purchase listener. googlePlay stores the caller's PlayInterface and
 * product type in static fields, connects, queries the single SKU and launches the billing flow.
 * Results come back through the shared listener. When the "play_verify" meta-data reads true, the
 * listener acknowledges each purchase and saves its JSON; otherwise it hands the purchase over
 * unacknowledged. querySkuDetails, consumption and queryPurchasesList use the same client with
 * their own callbacks. Because the callback and type are static, a second googlePlay call replaces
 * the first caller's before its results arrive.
 */
package com.galtetec.googleplaysdk.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayUtils {

    /**
     * Built once by getBillingClient with whichever Activity is passed first; later calls get the
     * same object whatever Activity they pass, and nothing in this class sets it back to null.
     */
    public static BillingClient billingClient = null;
    public static String INAPP = BillingClient.SkuType.INAPP;
    public static String SUBS = BillingClient.SkuType.SUBS;
    /**
     * Set by googlePlay and read by queryShopp, so the SKU query uses the type from the latest
     * googlePlay call.
     */
    public static String type = "";
    /**
     * SharedPreferences key for the raw JSON of a purchase handled in verify mode; each such
     * purchase overwrites the previous one.
     */
    public static String SpKey = "play_json";

    /**
     * Receives results of the purchase flow; replaced on each googlePlay call.
     */
    public static PlayInterface playInterface;

    public static BillingClient getBillingClient(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

                    // Only an OK code with a non-null list processes purchases; a cancel, an error
                    // or a null list gives one fail with code ORDERERROR (1) and the debug
                    // message.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && list != null) {
                        for (Purchase purchase : list) {
                            // If no callback is set, the loop stops and the remaining purchases in
                            // the list are not handled.
                            if (playInterface == null) return;
                            if (getPlayVerify()) {

                                handleacknowledgePurchase(purchase, playInterface);
                                // The JSON is saved as soon as the acknowledge request is sent,
                                // before its result is known, so it is stored even if
                                // acknowledging fails.
                                SharedPreferencesUtils.setParam(activity, SpKey, purchase.getOriginalJson());

                            } else {
                                // With verification off, the purchase is reported without being
                                // acknowledged or consumed.
                                playInterface.succNotVerified(purchase);

                            }
                        }
                    } else {
                        if (playInterface == null) {
                            return;
                        }
                        playInterface.fail(ORDERERROR, "订单未成功" + billingResult.getDebugMessage());
                    }

                }
            }).enablePendingPurchases().build();
        }
        return billingClient;
    }


    /**
     * Google支付、查询商品、订单成功后回调，前提订单未消耗
     */
    public static void googlePlay(Activity activity, String shopid, String types, PlayInterface googleInfaces, String accountId) {
        playInterface = googleInfaces;
        type = types;
        // Each purchase opens the connection again; the setup result decides between querying the
        // product and reporting failure.
        getBillingClient(activity).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Passes the static callback, which is the one just assigned unless another
                    // googlePlay call has replaced it in the meantime.
                    queryShopp(shopid, playInterface, activity, accountId);
                } else {
                    playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is reported with the fixed code 17.
                playInterface.fail(17, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * The type given here is used only for this query and does not change the static type field.
     */
    public static void querySkuDetails(List<String> skuList, QuerySkuDetailsInterface querySkuDetailsInterface, Activity activity, String type) {

        getBillingClient(activity).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetailsing(skuList, querySkuDetailsInterface, activity, type);
                } else {
                    querySkuDetailsInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                querySkuDetailsInterface.fail(17, "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Relies on billingClient already being built, which getBillingClient in querySkuDetails
     * guarantees.
     */
    private static void querySkuDetailsing(List<String> skuList, QuerySkuDetailsInterface querySkuDetailsInterface, Activity activity, String types) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(types);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        // A null or empty result, e.g. for an unknown SKU id, is reported as fail
                        // code 1 with the debug message.
                        if (skuDetailsList == null || skuDetailsList.size() == 0) {
                            querySkuDetailsInterface.fail(1, "商品未查询到" + billingResult.getDebugMessage());
                        } else {
                            querySkuDetailsInterface.succ(skuDetailsList);

                        }

                    }
                });
    }

    /**
     * Opens the connection and ignores both setup and disconnect results; used to reconnect after
     * a disconnect in queryPurchasesList.
     */
    private static void startConnection(Activity activity) {
        getBillingClient(activity).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }



    /**
     * The parameter playInterface shadows the static field, so this query reports to the callback
     * passed in.
     */
    private static void queryShopp(String shoppid, PlayInterface playInterface, Activity activity, String accountId) {
        List<String> skuList = new ArrayList<String>();
        skuList.add(shoppid);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Uses the static type set by googlePlay, not a parameter, so googlePlay must assign it
        // before this runs.
        params.setSkusList(skuList).setType(type);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        if (skuDetailsList == null || skuDetailsList.size() == 0) {
                            playInterface.fail(1, "商品未查询到" + billingResult.getDebugMessage());
                        } else {
                            // Only one SKU is requested, but if the result held several entries, a
                            // billing flow would be launched for each one.
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                SkuDetails skuDetails = skuDetailsList.get(i);
                                BillingFlowParams flowParams = BillingFlowParams
                                        .newBuilder()
                                        .setSkuDetails(skuDetails)
                                        .setObfuscatedAccountId(accountId)
                                        .build();
                                // Launch results are not checked; the outcome arrives later
                                // through the listener in getBillingClient.
                                billingClient.launchBillingFlow(activity, flowParams);

                            }
                        }

                    }
                });
    }



    /**
     * Consumes a purchase by token so it can be bought again; the client must already be
     * connected, because no connection is started here.
     */
    public static void consumption(String purchaseToken, ConsumptionInterface consumptionInterface) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    consumptionInterface.successful();
                } else {
                    consumptionInterface.onError(billingResult.getDebugMessage());
                }

            }
        };

        // The GameConfig Activity matters only if the client has not been built yet.
        getBillingClient(GameConfig.getActivity()).consumeAsync(consumeParams, listener);
    }

    public static void onDeta(){

        // Ends the connection but keeps billingClient set, so later calls get the same object.
        getBillingClient(GameConfig.getActivity()).endConnection();

    }



    /**
     * Consumes an unacknowledged purchased item and reports to the static callback; a purchase in
     * another state, or one already acknowledged, gets no callback.
     */
    private static void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                getBillingClient(GameConfig.getActivity()).consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            playInterface.succ(purchase);
                        } else {
                            playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                });

            }
        }
    }

    /**
     * Acknowledges a purchased item once: an already acknowledged purchase gets fail code 18, and
     * a purchase in any other state, such as pending, gets no callback at all.
     */
    public static void handleacknowledgePurchase(Purchase purchase, PlayInterface gooleplayintface) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                getBillingClient(GameConfig.getActivity()).acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            gooleplayintface.succ(purchase);
                        } else {
                            gooleplayintface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                        }
                    }
                });

            } else {
                gooleplayintface.fail(18, "已验证订单");
            }
        }
    }

    /**
     * Connects, then reads the cached in-app purchases (subscriptions are not included); a
     * non-empty list goes to onBillingSetupFinished.
     */
    public static void queryPurchasesList(PurchasesResultInterface purchasesResultInterface) {
        getBillingClient(GameConfig.getActivity()).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Purchase.PurchasesResult result = getBillingClient(GameConfig.getActivity())
                            .queryPurchases(BillingClient.SkuType.INAPP);
                    // An empty list is reported through onError with the debug message rather than
                    // as an empty success.
                    if (result == null || result.getPurchasesList() == null || result.getPurchasesList().size() == 0) {
                        purchasesResultInterface.onError(result.getBillingResult().getDebugMessage());
                    } else {
                        purchasesResultInterface.onBillingSetupFinished(result.getPurchasesList());
                    }

                } else {
                    // A failed setup reports only the response code as text, e.g. "3".
                    purchasesResultInterface.onError("" + billingResult.getResponseCode());

                    try {
                        Utils.log(billingResult.getDebugMessage() + "::::" + billingResult.getResponseCode());
                    } catch (Exception e) {

                        Utils.log("打印出错");
                    }

                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Reports the error, then reconnects through startConnection, whose listener
                // ignores results, so this callback is not called again by the reconnect.
                purchasesResultInterface.onError("onBillingServiceDisconnected");
                startConnection(GameConfig.getActivity());
            }
        });
    }


    /**
     * Codes passed to PlayInterface.fail; ORDERERROR (1) marks a purchase update that was not OK.
     */
    private static final int SHOPP = 0;
    private static final int ORDERERROR = 1;

    /**
     * Reads the boolean "play_verify" from the app's manifest meta-data. It falls back to true
     * only when the package lookup fails; a missing key reads as false through Bundle.getBoolean.
     */
    private static boolean getPlayVerify() {
        boolean play = true;
        try {
            ApplicationInfo appInfo = GameConfig.getActivity().getPackageManager().getApplicationInfo(GameConfig.getActivity().getPackageName(), PackageManager.GET_META_DATA);
            play = appInfo.metaData.getBoolean("play_verify");
            Utils.log("google  验证状态 " + play);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return play;

    }
}
