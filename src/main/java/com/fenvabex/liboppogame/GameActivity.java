/*
 * Forwards lifecycle events to ModuleProvider, relying on GameApplication having called
 * ModuleProvider.init, since get() returns null before that.
 */
package com.fenvabex.liboppogame;

import android.app.Activity;
import android.os.Bundle;

import com.fenvabex.modules.ModuleProvider;

/**
 * The game's activity: passes create, resume and back press on to the modules.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModuleProvider.get().onActivityCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModuleProvider.get().onActivityResume();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish on back is replaced by MainModule's exit
        // handling.
        ModuleProvider.get().onBackPressed();
    }
}
