package com.talrarex.unf.Dao;

import android.os.SystemProperties;

import com.talrarex.unf.client.UNFFunc;
import com.talrarex.unf.client.UNF_ID;

/**
 * System properties are the platform's (android.os.SystemProperties). The boolean data of the
 * middleware's provider, keyed by name (an EnumBooleanProvider constant's name()), goes through
 * the middleware: the key in the string slot, the value or default as 1 or 0 in the first int
 * slot. A failed call gives false.
 */
public class UNFDatabase {
    private static volatile UNFDatabase instance;

    private UNFDatabase() {
    }

    public static UNFDatabase getInstance() {
        if (instance == null) {
            synchronized (UNFDatabase.class) {
                if (instance == null) {
                    instance = new UNFDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * A property the platform refuses to set (no permission, value too long) gives false.
     */
    public boolean UNFSetStringSystemProperties(String key, String value) {
        try {
            SystemProperties.set(key, value);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String UNFGetStringSystemProperties(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public int UNFGetIntSystemProperties(String key, int def) {
        return SystemProperties.getInt(key, def);
    }

    public boolean UNFGetBooleanSystemProperties(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public boolean UNFSetBooleanDataFromProvider(String key, boolean value) {
        return UNFFunc.b(UNF_ID.FUNC_ID_B_DATABASE_SET_BOOLEAN_VALUE, value ? 1 : 0, UNF_ID.INT_DEF, UNF_ID.INT_DEF, key);
    }

    public boolean UNFGetBooleanDataFromProvider(String key, boolean def) {
        return UNFFunc.b(UNF_ID.FUNC_ID_B_DATABASE_GET_BOOLEAN_VALUE, def ? 1 : 0, UNF_ID.INT_DEF, UNF_ID.INT_DEF, key);
    }
}
