package wj.utils;

import android.util.Log;

/**
 * Stand-in for the bridge to the game's native C++ engine, which is not part of this project: it
 * logs each message that would go to the engine.
 */
public class WJUtils {

    public static void sendMessageToCpp(int what, String message) {
        Log.i("WJUtils", "sendMessageToCpp " + what + " " + message);
    }
}
