/*
 * A process-wide registry: GameApplication creates it and registers modules, GameActivity forwards
 * its events through get(), and helpers reach the Application through it. Each dispatch walks the
 * modules in registration order.
 */
package com.fenvabex.modules;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app, its current activity and the registered modules, and passes the lifecycle on to
 * the modules in the order they were registered.
 */
public class ModuleProvider {
    private static ModuleProvider sInstance;

    private final Application application;
    private final List<GameModule> modules = new ArrayList<>();
    private Activity activity;

    private ModuleProvider(Application application) {
        this.application = application;
    }

    public static ModuleProvider init(Application application) {
        // Replaces any earlier instance with an empty one, so modules registered before are
        // dropped; get() stays null until this runs.
        sInstance = new ModuleProvider(application);
        return sInstance;
    }

    public static ModuleProvider get() {
        return sInstance;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public void register(GameModule module) {
        modules.add(module);
    }

    /**
     * Returns the first registered module that is an instance of type, so a supertype such as
     * AbstractGameIapModule finds its channel subclass; with MainModule registered first, asking
     * for GameModule returns MainModule. Null when none matches.
     */
    public <T> T getGameModule(Class<T> type) {
        for (GameModule module : modules) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public void onApplicationCreate() {
        for (GameModule module : modules) {
            module.onApplicationCreate();
        }
    }

    public void onActivityCreate(Activity activity) {
        // Set before the modules run, so their onActivityCreate can already use getActivity(); a
        // later activity replaces it, and it is never cleared.
        this.activity = activity;
        for (GameModule module : modules) {
            module.onActivityCreate();
        }
    }

    public void onActivityResume() {
        for (GameModule module : modules) {
            module.onActivityResume();
        }
    }

    public void onBackPressed() {
        getGameModule(MainModule.class).onBackPressed();
    }
}
