package com.nearme.game.sdk.callback;

/**
 * Stand-in for the OPPO game SDK's callback type (see GameCenterSDK).
 */
public interface GameExitCallback {
    void exitGame();
}
