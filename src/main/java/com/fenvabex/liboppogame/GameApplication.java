/*
 * Builds the module registry once per process start, before any activity can forward events to it.
 */
package com.fenvabex.liboppogame;

import android.app.Application;

import com.fenvabex.modules.MainModule;
import com.fenvabex.modules.ModuleProvider;

/**
 * The app: registers the main module, then the OPPO IAP module, which reads both at construction.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ModuleProvider provider = ModuleProvider.init(this);
        provider.register(new MainModule());
        provider.register(new OPPOGameIapModule());
        // Called last, so every module registered above gets it; a module registered afterwards
        // would miss it.
        provider.onApplicationCreate();
    }
}
