package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the OPPO game SDK (sign-in and billing), which no registry serves. It lets the
 * module run: login succeeds only after init; a payment answers unpaid unless a test's own call to
 * setPayResult chose another answer; on PAY_OK it sends the payment notice to the order's callback
 * URL, as the payment platform would, and answers success. Exit asks nothing and exits.
 */
public class GameCenterSDK {
    public static final int PAY_OK = 0;
    public static final int PAY_CANCEL = 1004;
    public static final int PAY_UNPAID = 1010;
    private static final String TAG = "GameCenterSDK";
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    private static String appSecret;
    private static int payResult = PAY_UNPAID;

    public static void init(String appSecret, Context context) {
        GameCenterSDK.appSecret = appSecret;
        payResult = PAY_UNPAID;
        Log.i(TAG, "init appSecret=" + appSecret);
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /**
     * For tests only: the answer of the next payments until the next init.
     */
    public static void setPayResult(int resultCode) {
        payResult = resultCode;
    }

    public void doLogin(Context context, ApiCallback callback) {
        if (TextUtils.isEmpty(appSecret)) {
            callback.onFailure("sdk not init", 1001);
        } else {
            callback.onSuccess("login ok");
        }
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        Log.i(TAG, "doGetVerifiedInfo");
        callback.onSuccess("{\"realName\":true,\"age\":18}");
    }

    public void doSinglePay(Context context, PayInfo payInfo, SinglePayCallback callback) {
        Log.i(TAG, "doSinglePay " + payInfo + " -> " + payResult);
        if (payResult != PAY_OK) {
            callback.onFailure(payResult == PAY_CANCEL ? "cancelled" : "unpaid", payResult);
            return;
        }
        JSONObject notice = new JSONObject();
        try {
            notice.put("order_no", payInfo.getOrder());
            notice.put("amount", payInfo.getAmount());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HttpRequest request = new HttpRequest.ClientBuilder().addBodyParams(notice.toString()).build();
        HttpUtils.getInstance().post("pay_notice", payInfo.getCallbackUrl(), request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess("paid");
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t.toString(), PAY_UNPAID);
            }
        });
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    public void jumpLeisureSubject() {
        Log.i(TAG, "jumpLeisureSubject");
    }
}
