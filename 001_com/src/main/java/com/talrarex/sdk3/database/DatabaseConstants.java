package com.talrarex.sdk3.database;

/**
 * Keys of the settings database used by the SDK.
 */
public class DatabaseConstants {
    public static final String SETTING_WRITING_MODE_ENABLED = "setting_writing_mode_enabled";
}
