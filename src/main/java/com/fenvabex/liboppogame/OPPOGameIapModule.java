/*
 * Connects the app's abstract IAP module to OPPO. At application creation it initializes the game
 * center, logs in for casual games and, when the Heytap push classes are present, registers for
 * push. Purchases go through OPPOPay, and an isPaying flag rejects a second request until one of
 * the PayCallback methods below reports success, failure or cancel. On success it shows a dialog,
 * sends the product code to native code and tracks the event. Exit goes through the SDK's exit
 * dialog, notifies native code and then quits.
 */
package com.fenvabex.liboppogame;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.fenvabex.dialog.XDialog;
import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.statistics.FenvabexTracking;
import com.fenvabex.utils.AppHelper;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;

import wj.utils.WJUtils;

public class OPPOGameIapModule extends AbstractGameIapModule implements OPPOPay.PayCallback {
    /**
     * True from the start of doPurchase until any PayCallback method runs. It also decides whether
     * paySuccess shows the dialog, so orders recovered by checkUnFinishOrder outside a purchase
     * are reported without one.
     */
    private boolean isPaying;
    private Activity activity;
    private Application application;
    private boolean enableCustomExitWindow = true;
    /**
     * Set in the constructor only if the Heytap push manager class can be loaded, so builds
     * without the push library skip every push call.
     */
    private boolean enableOPPOPush;

    private OPPOPay oppoPay;

    public OPPOGameIapModule() {
        try {
            Class.forName("com.heytap.msp.push.HeytapPushManager");
            enableOPPOPush = true;
        } catch (ClassNotFoundException e) {
        }
        // The application is fetched before OPPOPay is built because its constructor starts a
        // product sync that needs a context.
        application = ModuleProvider.get().getApplication();
        oppoPay = new OPPOPay(application);
        // Tells the main module to use the custom exit flow, matching what enableCustomExitDialog
        // returns.
        ModuleProvider.get().getGameModule(MainModule.class).setUseCustomExitWindow(enableCustomExitWindow);
    }

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();

        OPPOGameCenter oppoGameCenter = new OPPOGameCenter();
        oppoGameCenter.init(application);
        // Startup login happens only when the is_casual_game metadata flag is true.
        if (MetaDataUtils.getBooleanValue("is_casual_game")) {
            oppoGameCenter.login();
        }
        if (enableOPPOPush) {
            LogUtils.W("This device is support push? " + HeytapPushManager.isSupportPush());
            HeytapPushManager.init(application, true);
            // Registration uses the key and secret that OPPOPushIds reads from metadata. Every
            // callback below only logs its codes.
            if (HeytapPushManager.isSupportPush()) {
                HeytapPushManager.register(application, OPPOPushIds.APP_KEY, OPPOPushIds.APP_SECRET, new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerId) {
                        LogUtils.D("onRegister responseCode:" + responseCode + ",registerID:" + registerId);
                    }

                    @Override
                    public void onUnRegister(int responseCode) {
                        LogUtils.D("onUnRegister responseCode:" + responseCode);
                    }

                    @Override
                    public void onSetPushTime(int responseCode, String pushTime) {
                        LogUtils.D("onSetPushTime responseCode:" + responseCode + ",pushTime:" + pushTime);
                    }

                    @Override
                    public void onGetPushStatus(int responseCode, int status) {
                        LogUtils.D("onSetPushTime responseCode:" + responseCode + ",status:" + status);
                    }

                    @Override
                    public void onGetNotificationStatus(int responseCode, int status) {
                        LogUtils.D("onGetNotificationStatus responseCode:" + responseCode + ",status:" + status);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // doPurchase, paySuccess and showCustomExitDialog all use this activity, so they need
        // onActivityCreate to have run first.
        this.activity = ModuleProvider.get().getActivity();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (enableOPPOPush) {
            LogUtils.D("requestNotificationPermission");
            // Called on every resume while push is available, not just once.
            HeytapPushManager.requestNotificationPermission();
        }
    }

    @Override
    protected boolean enableCustomExitDialog() {
        return enableCustomExitWindow;
    }

    @Override
    protected void showCustomExitDialog() {
        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
            @Override
            public void exitGame() {
                // Native code gets message 16 before the app exits, from inside the SDK's exit
                // confirmation callback.
                WJUtils.sendMessageToCpp(16, "");
                AppHelper.exitApp();
            }
        });
    }

    @Override
    protected void openCasualGamesPage() {
        GameCenterSDK.getInstance().jumpLeisureSubject();
    }

    @Override
    protected void checkUnFinishOrder() {
        super.checkUnFinishOrder();
        // Re-queries every order saved by OPPOPay. Each result comes back through the same
        // PayCallback methods as a live purchase.
        oppoPay.checkOrder(OPPOGameIapModule.this);
    }

    @Override
    protected void doPurchase(String productCode) {
        // A duplicate request during a payment shows a toast and returns, leaving the flag set.
        if (isPaying) {
            LogUtils.D("Is paying, filter duplicate request.");
            Toast.makeText(application, "支付中，请稍后...", Toast.LENGTH_SHORT).show();
            return;
        } else {
            this.isPaying = true;
        }
        // The flag is cleared only in paySuccess, payFailed or payCancel, so every outcome of
        // getOrder must reach one of them or later purchases stay blocked.
        oppoPay.getOrder(activity, productCode, OPPOGameIapModule.this);
    }

    @Override
    public void paySuccess(String productCode, int orderAmount) {
        if (isPaying) {
            XDialog.newBuilder(activity)
                    .setCancelable(false)
                    .setTitle("购买成功")
                    .setMessage("您已经成功购买此产品")
                    .setPositiveButton("确定", null)
                    .show();
        }
        isPaying = false;
        LogUtils.D("pay success productCode:" + productCode + ", orderAmount:" + orderAmount);
        // Message 11 carries the product code to the native layer.
        WJUtils.sendMessageToCpp(11, productCode);
        // Tracks the platform, product code, the amount carried by the order and a fixed region
        // value.
        FenvabexTracking.trackThirdPlatformPayEvent("payment_success",
                new String[]{"oppo", productCode, String.valueOf(orderAmount), "cn"});
    }

    @Override
    public void payFailed(int code, String msg) {
        isPaying = false;
        // The code is either an IAPCode value or the SDK's own resultCode passed through from
        // doPay.
        FenvabexTracking.trackThirdPlatformPayEvent("payment_failed", new String[]{"oppo", code + "", msg});
    }

    @Override
    public void payCancel() {
        isPaying = false;
        // Reached only when the SDK reports its cancel code from doPay.
        FenvabexTracking.trackThirdPlatformPayEvent("payment_cancle", new String[]{"oppo", ""});
    }


}
