/*
 * Both read from the Application held by ModuleProvider, so init must have run; getFenvabexChannel
 * is null when the key is absent or its value is not a string, as Bundle.getString gives null in
 * both cases.
 */
package com.fenvabex.utils;

import com.fenvabex.modules.ModuleProvider;

public class AppInfoUtils {

    public static String getAppPackageName() {
        return ModuleProvider.get().getApplication().getPackageName();
    }

    /**
     * The channel named by the FENVABEX_CHANNEL meta-data.
     */
    public static String getFenvabexChannel() {
        return MetaDataUtils.getStringValue("FENVABEX_CHANNEL");
    }
}
