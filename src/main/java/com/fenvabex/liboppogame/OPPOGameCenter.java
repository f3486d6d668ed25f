/*
 * Wraps the OPPO game center SDK. init starts the SDK with the appSecret metadata value, then
 * keeps the context that login later hands to doLogin. A successful login chains into a real-name
 * verification query. Both outcomes are only logged.
 */
package com.fenvabex.liboppogame;

import android.content.Context;

import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;

public class OPPOGameCenter {
    private Context mContext;
    /**
     * Becomes true only when GameCenterSDK.init returns without throwing. When it is false, login
     * logs an error but does not stop there.
     */
    private boolean isInit;

    public void init(Context context) {
        initOPPOGameCenter(context);
        // The context is stored after SDK initialization, so login must run after init or it
        // passes a null context to doLogin.
        this.mContext = context;
    }

    private void initOPPOGameCenter(Context context) {
        try {
            GameCenterSDK.init(MetaDataUtils.getStringValue("appSecret"), context);
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void login() {
        if (!isInit) {
            LogUtils.E("sdk not init");
        }
        GameCenterSDK.getInstance().doLogin(mContext, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtils.D("login success:" + resultMsg);
                // 登录成功后获取实名信息
                getVerifiedInfo();
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtils.D("login failed:" + resultMsg + "code:" + resultCode);
            }
        });
    }

    private void getVerifiedInfo() {
        // Runs only from the login success callback. Its result is logged and not stored anywhere.
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.D("getVerifiedInfo success ：" + result);
            }

            @Override
            public void onFailure(String msg, int statusCode) {
                LogUtils.D("getVerifiedInfo error ：" + msg + ", code :" + statusCode);
            }
        });
    }

}
