/*
 * Runs the OPPO payment flow between a store server and the game center SDK. getOrder asks the
 * server for an order, saves the reply plus the product code in the ORDER preference set, then
 * opens the SDK pay screen through doPay. After the SDK reports success, queryOrder asks the
 * server whether the order is paid and reports the result through PayCallback. checkOrder runs
 * queryOrder again for every saved entry. Separately, construction fetches the product list and
 * writes it as a plist file for the game to read.
 */
package com.fenvabex.liboppogame;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppInfoUtils;
import com.fenvabex.utils.DeviceUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OPPOPay {
    /**
     * Server endpoint that creates an order for a product code.
     */
    public static final String OPPO_PAY_URL = "https://store-api.example/oppo_order";
    /**
     * Server endpoint that confirms whether an order was paid.
     */
    public static final String OPPO_QUERY_ORDER_URL = "https://store-api.example/oppo_query";
    /**
     * Preference key of a string set holding one JSON order reply per order that getOrder created.
     */
    private static final String ORDER = "OPPO_IAP_ORDER";
    private static String SYNC_URL = "https://store-api.example/get_product";
    /**
     * Decided once at class load by whether Unity's player class exists. It picks the directory
     * where the plist is written.
     */
    private static boolean isUnity;
    private static String sDeviceId;

    static {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            isUnity = true;
        } catch (ClassNotFoundException e) {
            isUnity = false;
        }
    }

    public OPPOPay(Context context) {
        // The sync runs asynchronously and reports nothing back to the caller. A failed sync
        // simply writes no file.
        syncProductInfo(context);
    }

    private void syncProductInfo(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            jsonObject.put("device_id", DeviceUtils.getDeviceIdentifiers());
            jsonObject.put("bundle_id", context.getPackageName());
            HttpRequest request = new HttpRequest.ClientBuilder()
                    .addBodyParams(jsonObject.toString())
                    .build();
            HttpUtils.getInstance().post("syncProductInfo", SYNC_URL, request, new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            // The reply is applied only when rt is 0. A missing rt or products
                            // field throws JSONException, which is only printed.
                            if (jsonObject.getInt("rt") == 0) {
                                JSONArray products = jsonObject.getJSONArray("products");
                                String plistXml = toPlistXml(products);
                                if (!TextUtils.isEmpty(plistXml)) {
                                    updatePlistFile(context, plistXml);
                                } else {
                                    LogUtils.W("sync product info failed. json to plist xml failed. ");
                                }
                            } else {
                                LogUtils.W("sync product info failed. server callback error. ");
                            }
                        } else {
                            LogUtils.W("sync product info failed. callback is null. ");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void updatePlistFile(Context context, String plistXml) {
        try {
            String path;
            // Unity builds write under the external "store" files directory, others under an
            // internal "store" directory. A null from getExternalFilesDir ends in the
            // NullPointerException catch below.
            if (isUnity) {
                path = context.getExternalFilesDir("store").getPath();
            } else {
                path = context.getFilesDir().getPath() + "/store";
            }
            File plistFile = new File(path, "productInfo.plist");
            File parentFile = plistFile.getParentFile();
            if (parentFile != null) {
                // The directory and the file are created when missing. If either creation fails,
                // nothing is written.
                if (parentFile.exists() || parentFile.mkdirs()) {
                    if (plistFile.exists() || plistFile.createNewFile()) {
                        // FileWriter truncates the file, so each successful sync replaces the
                        // whole product list.
                        FileWriter fileWriter = new FileWriter(plistFile);
                        fileWriter.write(plistXml);
                        fileWriter.flush();
                        fileWriter.close();
                    }
                }
            }
            LogUtils.W("sync product info success.");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.W("sync product info failed. see log. ");
        } catch (NullPointerException e) {
            e.printStackTrace();
            LogUtils.W("sync product info failed. see log. ");
        }
    }

    /**
     * Emits one dict per product in server order, with purchased always 0 and productID taken from
     * product_code. A product lacking any of the four read fields throws JSONException, so that
     * sync writes no file.
     */
    private String toPlistXml(JSONArray json) throws JSONException {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n")
                .append("<plist version=\"1.0\">\n")
                .append("<array>\n");
        for (int k = 0; k < json.length(); k++) {
            JSONObject jsonObject = json.getJSONObject(k);
            String productName = jsonObject.getString("product_name");
            String description = jsonObject.getString("description");
            String productCode = jsonObject.getString("product_code");
            int price = jsonObject.getInt("price");
            xml.append("\t<dict>\n")
                    .append("\t\t<key>productName</key>\n")
                    .append("\t\t<string>" + productName + "</string>\n")
                    .append("\t\t<key>purchased</key>\n")
                    .append("\t\t<integer>" + 0 + "</integer>\n")
                    .append("\t\t<key>productID</key>\n")
                    .append("\t\t<string>" + productCode + "</string>\n")
                    .append("\t\t<key>productDescription</key>\n")
                    .append("\t\t<string>" + description + "</string>\n")
                    .append("\t\t<key>productPrice</key>\n");
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The server price is in hundredths, so 199 becomes 1.99f and is formatted as "1.99",
            // and 500 gives "5.00".
            String price_str = decimalFormat.format((float) price / 100);
            // The formatted price is stored as a string behind a fixed currency sign, not as a
            // number.
            xml.append("\t\t<string>\uffe5" + price_str + "</string>\n")
                    .append("\t</dict>\n");
        }
        xml.append("</array>\n")
                .append("</plist>");
        return xml.toString();
    }

    public void checkOrder(PayCallback payCallback) {
        //校验是否含有未支付的订单
        Set<String> orders = SPUtils.getInstance().getStringSet(ORDER);
        // An empty set means there is nothing to recover, so no request is sent.
        if (orders.isEmpty()) {
            LogUtils.D("orders is empty");
            return;
        }
        // Each entry starts its own query, and results can arrive in any order through the same
        // callback. Entries that fail to parse are skipped.
        for (String orderInfos : orders) {
            try {
                JSONObject info = new JSONObject(orderInfos);
                String order_no = info.getString("order_no");
                String productCode = info.getString("productCode");
                JSONObject orderJson_1 = info.getJSONObject("order");
                // The amount is read as text and parsed to an int, so a saved orderAmount of 199
                // gives 199.
                int orderAmount = Integer.parseInt(orderJson_1.getString("orderAmount"));
                // The full saved string is passed along so queryOrder can match that exact entry
                // in the set.
                queryOrder(productCode, order_no, orderInfos, orderAmount, payCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getOrder(final Activity context, final String productCode, final PayCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", getDeviceId());
            jsonObject.put("channel", MetaDataUtils.getStringValue("FENVABEX_CHANNEL"));
            jsonObject.put("bundle_id", AppInfoUtils.getAppPackageName());
            jsonObject.put("product_code", productCode);
            // Each order is always for a quantity of 1.
            jsonObject.put("quantity", 1);
            HttpRequest request_p = new HttpRequest.ClientBuilder()
                    .addBodyParams(jsonObject.toString())
                    .build();
            HttpUtils.getInstance().post("oppo_pay",  OPPO_PAY_URL, request_p, new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The product code is added to the server reply before saving, because
                        // checkOrder reads it back from the saved entry.
                        jsonObject.put("productCode", productCode);
                        int rt = jsonObject.getInt("rt");
                        if (rt == 0) {
                            // The order is saved before the pay screen opens, so a payment
                            // interrupted after this point can be re-queried by checkOrder. A new
                            // set is written rather than the one read back.
                            Set<String> orderInfos = SPUtils.getInstance().getStringSet(ORDER);
                            Set<String> copy = new HashSet<>(orderInfos);
                            copy.add(jsonObject.toString());
                            SPUtils.getInstance().put(ORDER, copy);
                            final String order_no = jsonObject.getString("order_no");
                            JSONObject orderJson = jsonObject.getJSONObject("order");
                            final String productName = orderJson.getString("productName");
                            final String productDesc = orderJson.getString("productDesc");
                            final String notifyUrl = orderJson.getString("notifyUrl");
                            final int orderAmount = orderJson.getInt("orderAmount");
                            // The order number and amount come from the server reply, with an
                            // empty string as the second argument. The amount is set again below.
                            final PayInfo info = new PayInfo(order_no, "", orderAmount);
                            info.setProductName(productName);
                            info.setProductDesc(productDesc);
                            info.setCallbackUrl(notifyUrl);
                            info.setAmount(orderAmount);
                            // The saved string is passed on unchanged so queryOrder can match it
                            // against the ORDER set.
                            doPay(context, info, jsonObject.toString(), productCode, callback);

                        } else {
                            LogUtils.I("oppo pay error result code = " + rt);
                            // A non-zero rt, a JSON error or a network failure all end the
                            // purchase with PAY_CHECK_ORDER_ERROR, which clears the caller's
                            // paying flag.
                            callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, "error code :" + rt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.I("oppo pay" + e.toString());
                        callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtils.E("oppo pay" + t.toString());
                    callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, t.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
        }
    }

    private void doPay(final Context context, final PayInfo payInfo, final String orderInfo, final String productCode, final PayCallback callBack) {
        // Tracks the moment the SDK pay screen is opened.
        FenvabexTracking.trackThirdPlatformPayEvent("enter_product_details_page");
        GameCenterSDK.getInstance().doSinglePay(context, payInfo, new SinglePayCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.D("pay success" + resultMsg);
                // The SDK's success is not reported directly. The server query decides between
                // paySuccess and payFailed.
                queryOrder(productCode, payInfo.getOrder(), orderInfo, payInfo.getAmount(), callBack);
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // 1004 表示用户取消支付
                if (1004 != resultCode) {
                    // Any other SDK code is passed through unchanged as the failure code.
                    callBack.payFailed(resultCode, resultMsg);
                } else {
                    callBack.payCancel();
                }
                LogUtils.D("pay failed resultMsg:" + resultMsg + ", resultCode:" + resultCode);
            }

            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean isSuccess) {

            }
        });
    }

    /**
     * Confirms one order with the server and reports exactly one PayCallback result for it. It is
     * used both after a live SDK payment and for each entry that checkOrder recovers.
     */
    private void queryOrder(final String productCode, final String order_no,
                            final String orderInfos, final int orderAmount,
                            final PayCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_id", getDeviceId());
            jsonObject.put("channel", AppInfoUtils.getFenvabexChannel());
            jsonObject.put("bundle_id", AppInfoUtils.getAppPackageName());
            jsonObject.put("product_code", productCode);
            jsonObject.put("order_no", order_no);
            jsonObject.put("quantity", 1);
            HttpRequest request_q = new HttpRequest.ClientBuilder()
                    .addBodyParams(jsonObject.toString())
                    .build();
            HttpUtils.getInstance().post("oppo_query", OPPO_QUERY_ORDER_URL, request_q, new StringCallback() {
                @Override
                public void onSuccess(String result) {
                    // On any server answer, even one reporting failure, the matching entry is
                    // removed from the set returned for ORDER. A network failure skips this step.
                    Set<String> stringSet = SPUtils.getInstance().getStringSet(ORDER);
                    stringSet.remove(orderInfos);
                    try {
                        JSONObject query_res = new JSONObject(result);
                        int rt = query_res.getInt("rt");
                        if (rt == 0) {
                            int state = query_res.getInt("state");
                            // Only rt 0 together with state 0 counts as paid. For example, rt 0
                            // with state 1 yields PAY_DATA_ERROR with "state = 1".
                            if (state == 0) {
                                callback.paySuccess(productCode, orderAmount);
                            } else {
                                callback.payFailed(IAPCode.PAY_DATA_ERROR, "state = " + state);
                            }
                        } else {
                            callback.payFailed(IAPCode.PAY_DATA_ERROR, "rt = " + rt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    LogUtils.E("query order failed :" + t.toString());
                    // Network failures report PAY_CHECK_ORDER_ERROR, the same code as a malformed
                    // reply.
                    callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, t.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            callback.payFailed(IAPCode.PAY_CHECK_ORDER_ERROR, e.toString());
        }
    }

    /**
     * Returns sDeviceId when it is set, otherwise reads the DeviceUtils identifiers on each call.
     */
    private static String getDeviceId() {
        if (sDeviceId == null) {
            return DeviceUtils.getDeviceIdentifiers();
        }
        return sDeviceId;
    }

    /**
     * Receives the outcome of a getOrder purchase and of each order that checkOrder queries.
     */
    public interface PayCallback {
        void paySuccess(String productCode, int orderAmount);

        void payFailed(int code, String msg);

        void payCancel();
    }
}
