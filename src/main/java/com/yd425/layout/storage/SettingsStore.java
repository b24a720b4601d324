/*
 * Wraps one private SharedPreferences file, reading and saving string values by key through a
 * lazily created, process-wide singleton.
 */
package com.yd425.layout.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ylwl.fixpatch.AntilazyLoad;

public class SettingsStore {
    private static volatile SettingsStore mSettingsStore = null;
    protected SharedPreferences mSettings;
    protected SharedPreferences.Editor mEditor;

    private Context mContext;

    public static String moveUserDataKey = "isMoveUserData";
    public static String OTHER = "OTHER";

    private SettingsStore(Context context) {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        mContext = context;
        mSettings = mContext.getSharedPreferences("YL_Channel_425", Context.MODE_PRIVATE);
        mEditor = mSettings.edit();
    }

    /**
     * Double-checked locking on the volatile field creates one instance, which keeps the
     * application context rather than a passed Activity. Later calls ignore their context
     * argument.
     */
    public static SettingsStore getInstance(Context context) {
        if (mSettingsStore == null) {
            synchronized (SettingsStore.class) {
                if (mSettingsStore == null) {
                    mSettingsStore = new SettingsStore(context.getApplicationContext());
                }
            }
        }
        return mSettingsStore;
    }

    public String loadKey(String key) {
        // Returns an empty string, not null, for a missing key.
        return mSettings.getString(key, "");
    }

    public void saveKey(String key, String value) {
        // Reuses one shared editor; commit writes synchronously on the calling thread.
        mEditor.putString(key, value);
        mEditor.commit();
    }
}
