package com.talrarex.sdk3.System;

import java.util.List;

/**
 * The system events SystemHelper hands on: key events, local OTA check progress and multi-window
 * changes.
 */
public interface SystemNotifyListener {
    void onKeyEventCallBack(int arg1, int arg2);

    void onLocalOtaCheckProgress(int arg1, int arg2, List<String> arg3);

    void onMultiWindowCallBack(int arg1, int arg2);
}
