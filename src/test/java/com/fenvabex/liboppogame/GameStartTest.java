/*
 * Checks, by the log lines the stubs and modules write, what launching alone triggers, then the
 * back and casual-games paths.
 */
package com.fenvabex.liboppogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

public class GameStartTest extends AppTestBase {

    @Test
    public void startUpInitialisesSdkLogsInRegistersPushAndAsksPermissionOnResume() {
        assertTrue(logged("init appSecret=oppo-app-secret"));
        assertTrue(logged("login success:"));
        assertTrue(logged("getVerifiedInfo success"));
        assertTrue(logged("register appKey=oppo-push-key appSecret=oppo-push-secret"));
        assertTrue(logged("onRegister responseCode:0"));
        long asked = logCount("requestNotificationPermission");
        assertTrue(asked > 0);
        controller.pause().resume();
        // One more resume repeats its requests, so the count doubles: 1 request at launch becomes
        // 2. This holds only if every request comes from resume and none from create.
        assertEquals(asked * 2, logCount("requestNotificationPermission"));
    }

    @Test
    public void backPressExitsThroughTheSdkExitDialog() {
        controller.get().onBackPressed();
        assertTrue(logged("sendMessageToCpp 16 "));
        // A finishing activity and a killed pid are what AppHelper.exitApp leaves behind under
        // Robolectric's ShadowProcess.
        assertTrue(controller.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void casualGamesRequestOpensTheLeisurePage() {
        iapModule().showCasualGamesPage();
        assertTrue(logged("jumpLeisureSubject"));
    }
}
