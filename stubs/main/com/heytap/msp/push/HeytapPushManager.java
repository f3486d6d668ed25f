package com.heytap.msp.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

/**
 * Stand-in for the OPPO push SDK, which no registry serves: the device supports push, and register
 * answers a register id, or an error code when the key or the secret is empty.
 */
public class HeytapPushManager {
    public static final int CODE_OK = 0;
    public static final int CODE_PARAM_ERROR = -2;
    private static final String TAG = "HeytapPushManager";

    public static boolean isSupportPush() {
        return true;
    }

    public static void init(Context context, boolean debug) {
        Log.i(TAG, "init debug=" + debug);
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        Log.i(TAG, "register appKey=" + appKey + " appSecret=" + appSecret);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(CODE_PARAM_ERROR, null);
        } else {
            callback.onRegister(CODE_OK, UUID.randomUUID().toString());
        }
    }

    public static void requestNotificationPermission() {
        Log.i(TAG, "requestNotificationPermission");
    }
}
