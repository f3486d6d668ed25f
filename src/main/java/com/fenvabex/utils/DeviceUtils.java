/*
 * Reads the ANDROID_ID secure setting through the Application's ContentResolver, so ModuleProvider
 * must be initialised first.
 */
package com.fenvabex.utils;

import android.provider.Settings;

import com.fenvabex.modules.ModuleProvider;

public class DeviceUtils {

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceIdentifiers() {
        return Settings.Secure.getString(ModuleProvider.get().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
