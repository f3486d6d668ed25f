/*
 * Keeps string sets in one private preferences file named by NAME, opened again from the
 * Application held by ModuleProvider on every call.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvabex.modules.ModuleProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * The game's shared preferences.
 */
public class SPUtils {
    private static final String NAME = "fenvabex_sp";
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Never null. A stored set is returned itself, not a copy, so a change to it holds for every
     * later read in this process.
     */
    public Set<String> getStringSet(String key) {
        return preferences().getStringSet(key, new HashSet<>());
    }

    public void put(String key, Set<String> values) {
        // Replaces the whole set under key; apply updates memory at once and writes to disk in the
        // background, so a read right after already sees the new set.
        preferences().edit().putStringSet(key, values).apply();
    }

    private SharedPreferences preferences() {
        return ModuleProvider.get().getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
