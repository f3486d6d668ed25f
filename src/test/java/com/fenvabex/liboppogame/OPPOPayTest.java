/*
 * Drives purchases through the IAP module against the order server and the stub SDK, then checks
 * the tracking log, dialogs, engine messages and the orders kept under OPPO_IAP_ORDER. Every test
 * starts from the stub's unpaid answer, as each launch runs the SDK init again.
 */
package com.fenvabex.liboppogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvabex.utils.SPUtils;
import com.nearme.game.sdk.GameCenterSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

public class OPPOPayTest extends AppTestBase {

    private static Set<String> storedOrders() {
        return SPUtils.getInstance().getStringSet("OPPO_IAP_ORDER");
    }

    @Test
    public void startSyncsProductsIntoPlist() throws Exception {
        // Waits for the product sync that app start begins, then reads the file it writes under
        // files/store.
        waitForLog("sync product info success.");
        String plist = new String(Files.readAllBytes(
                new File(controller.get().getFilesDir(), "store/productInfo.plist").toPath()), "UTF-8");
        assertTrue(plist.contains("<string>gem_60</string>"));
        assertTrue(plist.contains("<string>\uffe56.00</string>"));
        assertTrue(plist.contains("<string>\uffe530.00</string>"));
    }

    @Test
    public void paidPurchaseShowsDialogAndIsDelivered() {
        // Set after the launch, because the SDK init during start resets the answer to unpaid.
        GameCenterSDK.setPayResult(GameCenterSDK.PAY_OK);
        iapModule().purchase("gem_60");
        waitForLog("track payment_success [oppo, gem_60, 600, cn]");
        assertEquals("购买成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(logged("sendMessageToCpp 11 gem_60"));
        // A delivered order leaves nothing behind in storage.
        assertTrue(storedOrders().isEmpty());
    }

    @Test
    public void failedPurchasesAreReportedAndTheNextIsAccepted() {
        // No setPayResult here, so this first purchase gets the stub's default unpaid answer.
        iapModule().purchase("gem_60");
        waitForLog("track payment_failed [oppo, " + GameCenterSDK.PAY_UNPAID + ", unpaid]");
        GameCenterSDK.setPayResult(GameCenterSDK.PAY_CANCEL);
        iapModule().purchase("gem_60");
        waitForLog("track payment_cancle");
        iapModule().purchase("no_such_product");
        waitForLog("track payment_failed [oppo, " + IAPCode.PAY_CHECK_ORDER_ERROR + ", error code :1]");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only two of the three purchases are expected to leave a stored order.
        assertEquals(2, storedOrders().size());
    }

    @Test
    public void secondPurchaseWhileOneRunsIsRefused() {
        iapModule().purchase("gem_60");
        // Sent before the first purchase is answered, since nothing idles the main looper in
        // between.
        iapModule().purchase("gem_300");
        assertEquals("支付中，请稍后...", ShadowToast.getTextOfLatestToast());
        waitForLog("track payment_failed");
        assertEquals(1, storedOrders().size());
    }

    @Test
    public void relaunchDeliversPaidStoredOrdersWithoutDialogAndDropsEveryAnsweredOne() throws Exception {
        iapModule().purchase("gem_60");
        waitForLog("track payment_failed");
        // Clearing the log makes the next waitForLog wait for the second purchase's failure
        // instead of matching the first one's line.
        ShadowLog.clear();
        iapModule().purchase("gem_300");
        waitForLog("track payment_failed");
        for (String order : storedOrders()) {
            JSONObject info = new JSONObject(order);
            if (info.getString("productCode").equals("gem_60")) {
                // Only the gem_60 order is marked paid on the server; gem_300 stays unpaid, and
                // recovery should report it with PAY_DATA_ERROR.
                assertTrue(server.markPaid(info.getString("order_no")));
            }
        }
        ShadowLog.clear();
        // A new activity creation runs the modules' onActivityCreate again, where
        // AbstractGameIapModule checks the unfinished orders.
        Robolectric.buildActivity(GameActivity.class).setup();
        // Both orders get an answer from the server, paid or not, and both are expected to leave
        // storage.
        waitFor(() -> storedOrders().isEmpty());
        assertTrue(logged("sendMessageToCpp 11 gem_60"));
        assertTrue(logged("track payment_success [oppo, gem_60, 600, cn]"));
        assertTrue(logged("track payment_failed [oppo, " + IAPCode.PAY_DATA_ERROR + ", state = 1]"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
