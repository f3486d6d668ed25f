/*
 * Every hook is an empty default, so a module overrides only the lifecycle steps it needs.
 */
package com.fenvabex.modules;

/**
 * A module of the game, registered with ModuleProvider, which passes the app's lifecycle on.
 */
public abstract class GameModule {

    public void onApplicationCreate() {
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }
}
