/*
 * Ends the game; finish comes first so the activity is already marked finishing, and a null
 * activity, before any was created, is skipped before the process is killed.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.os.Process;

import com.fenvabex.modules.ModuleProvider;

public class AppHelper {

    /**
     * Finishes the game's activity, then ends the process.
     */
    public static void exitApp() {
        Activity activity = ModuleProvider.get().getActivity();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
