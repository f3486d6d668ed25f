package com.fenvabex.liboppogame;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.modules.ModuleProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start of the app here. It does the native game engine's part and no more: it starts the order
 * server replacement, launches the app from its manifest under Robolectric and carries out the
 * requests in the system property "play", separated by ';':
 * "buy CODE", "relaunch" (a new activity: order recovery runs), "casual", "back" (exit).
 * Run: mvn -q test -Dtest=GameLauncher -Dplay="buy gem_60;relaunch;casual;back"
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @BeforeClass
    public static void startServer() throws Exception {
        ShadowLog.stream = System.out;
        OrderServer.start();
    }

    @Test
    public void play() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();
        for (String request : System.getProperty("play", "").split(";")) {
            String[] words = request.trim().split("\\s+");
            System.out.println("> " + request.trim());
            AbstractGameIapModule iapModule = ModuleProvider.get().getGameModule(AbstractGameIapModule.class);
            if (words[0].equals("buy") && words.length == 2) {
                iapModule.purchase(words[1]);
            } else if (words[0].equals("relaunch")) {
                activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            } else if (words[0].equals("casual")) {
                iapModule.showCasualGamesPage();
            } else if (words[0].equals("back")) {
                activity.onBackPressed();
            } else if (!words[0].isEmpty()) {
                System.out.println("unknown request: " + request);
            }
            settle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("< dialog: " + (dialog == null ? "none"
                    : shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()));
            System.out.println("< toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("< activity finishing: " + activity.isFinishing());
        }
        File plist = new File(activity.getFilesDir(), "store/productInfo.plist");
        System.out.println("productInfo.plist:\n" + (plist.exists()
                ? new String(Files.readAllBytes(plist.toPath()), StandardCharsets.UTF_8) : "(not synced)"));
    }

    /**
     * Runs the main looper until nothing has come for half a second, so server answers are in.
     */
    private static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 10; ) {
            boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = ran ? 0 : quiet + 1;
            Thread.sleep(50);
        }
    }
}
