/*
 * Decides what a back press does: by default a cancelable confirm dialog whose only button exits
 * the app.
 */
package com.fenvabex.modules;

import com.fenvabex.dialog.XDialog;
import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.utils.AppHelper;

/**
 * The game's main module: it handles exit, with its own window unless a channel's IAP module
 * asked to show its custom exit dialog instead.
 */
public class MainModule extends GameModule {
    private boolean useCustomExitWindow;

    public void setUseCustomExitWindow(boolean useCustomExitWindow) {
        this.useCustomExitWindow = useCustomExitWindow;
    }

    public void onBackPressed() {
        // The flag starts false, so without a setUseCustomExitWindow(true) call the channel's
        // dialog is never tried.
        if (useCustomExitWindow) {
            AbstractGameIapModule iapModule = ModuleProvider.get().getGameModule(AbstractGameIapModule.class);
            // A missing IAP module, or one answering false, falls through to the built-in dialog
            // below.
            if (iapModule != null && iapModule.showExitDialog()) {
                return;
            }
        }
        // Cancelable with no negative button: dismissing it with back keeps the game running, and
        // only the positive button exits.
        XDialog.newBuilder(ModuleProvider.get().getActivity())
                .setCancelable(true)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", (dialog, which) -> AppHelper.exitApp())
                .show();
    }
}
