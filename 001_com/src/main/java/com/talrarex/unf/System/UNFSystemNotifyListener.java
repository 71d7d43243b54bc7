package com.talrarex.unf.System;

import java.util.List;

/**
 * Receives a middleware message registered through UNFSystem.UNFRegisterNotifyListener: its
 * UNF_CB_ID id and data.
 */
public interface UNFSystemNotifyListener {
    void notifyMessage(int msg, int arg1, int arg2, int arg3, List<String> arg4);
}
