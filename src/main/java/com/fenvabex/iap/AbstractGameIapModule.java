/*
 * Gives the game one fixed entry point per channel service, while a subclass supplies the work
 * through protected hooks. Every hook but doPurchase defaults to doing nothing, so a channel
 * overrides only what it offers. The entries only forward, except showExitDialog, whose answer
 * tells MainModule whether a channel dialog took over the back press.
 */
package com.fenvabex.iap;

import com.fenvabex.modules.GameModule;

/**
 * The base of a channel's IAP module. The game calls the public entries; a channel fills in the
 * hooks.
 */
public abstract class AbstractGameIapModule extends GameModule {

    /**
     * Orders left unfinished by an earlier run are checked each time the activity is created.
     */
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        // Runs after the base hook and on every activity creation, so a relaunched activity checks
        // the stored orders again.
        checkUnFinishOrder();
    }

    /**
     * The game asks to buy a product code.
     */
    public void purchase(String productCode) {
        doPurchase(productCode);
    }

    /**
     * The game asks for the channel's casual games page.
     */
    public void showCasualGamesPage() {
        openCasualGamesPage();
    }

    /**
     * Shows the channel's exit dialog when it has one. Returns false when it has none.
     */
    public boolean showExitDialog() {
        if (!enableCustomExitDialog()) {
            return false;
        }
        showCustomExitDialog();
        return true;
    }

    protected boolean enableCustomExitDialog() {
        return false;
    }

    protected void showCustomExitDialog() {
    }

    protected void openCasualGamesPage() {
    }

    protected void checkUnFinishOrder() {
    }

    protected abstract void doPurchase(String productCode);
}
