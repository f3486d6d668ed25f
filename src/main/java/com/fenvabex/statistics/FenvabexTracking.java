/*
 * Writes one info line per event: "track", the event name, then the parameters in Arrays.toString
 * form, so event e with params a and b logs "track e [a, b]", and the one-argument form logs
 * "track e []".
 */
package com.fenvabex.statistics;

import com.fenvabex.utils.LogUtils;

import java.util.Arrays;

/**
 * Records the game's tracking events in its log.
 */
public class FenvabexTracking {

    public static void trackThirdPlatformPayEvent(String event) {
        trackThirdPlatformPayEvent(event, new String[0]);
    }

    public static void trackThirdPlatformPayEvent(String event, String[] params) {
        LogUtils.I("track " + event + " " + Arrays.toString(params));
    }
}
