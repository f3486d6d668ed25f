/*
 * Each getter asks PackageManager again on every call rather than caching. When the manifest has
 * no meta-data or the lookup fails, an empty Bundle is used, so the getters give null or false
 * instead of throwing.
 */
package com.fenvabex.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvabex.modules.ModuleProvider;

/**
 * Reads the application's meta-data from the manifest.
 */
public class MetaDataUtils {

    public static String getStringValue(String key) {
        return metaData().getString(key);
    }

    public static boolean getBooleanValue(String key) {
        // Also false when the key is absent or holds a value of another type.
        return metaData().getBoolean(key);
    }

    /**
     * Numeric values come back as Integer or Float, so any type is turned into its String.
     */
    public static String getValueCaseToString(String key) {
        Object value = metaData().get(key);
        // For example, a manifest value of 5 comes back as the Integer 5 and is returned as "5";
        // an absent key gives null, not "null".
        return value == null ? null : String.valueOf(value);
    }

    private static Bundle metaData() {
        Application application = ModuleProvider.get().getApplication();
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? Bundle.EMPTY : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.E("meta-data not found: " + e);
            return Bundle.EMPTY;
        }
    }
}
