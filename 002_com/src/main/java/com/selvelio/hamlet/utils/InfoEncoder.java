package com.selvelio.hamlet.utils;

import android.text.TextUtils;

public class InfoEncoder {

    /**
     * The system property key of a DeviceInfoCollector info: its parts joined with dots.
     */
    public static String encode(String[] info) {
        return TextUtils.join(".", info);
    }
}
