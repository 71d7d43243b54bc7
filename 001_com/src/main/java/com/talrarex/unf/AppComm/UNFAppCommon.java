package com.talrarex.unf.AppComm;

import com.talrarex.unf.client.UNFFunc;
import com.talrarex.unf.client.UNF_ID;

/**
 * The middleware's app functions: each sends its id with the apk path or package name in the
 * string slot and returns the answer, or false when the call fails.
 */
public class UNFAppCommon {
    private static volatile UNFAppCommon instance;

    private UNFAppCommon() {
    }

    public static UNFAppCommon getInstance() {
        if (instance == null) {
            synchronized (UNFAppCommon.class) {
                if (instance == null) {
                    instance = new UNFAppCommon();
                }
            }
        }
        return instance;
    }

    private boolean call(int id, String s) {
        return UNFFunc.b(id, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, s);
    }

    public boolean UNFSilentInstallApp(String path) {
        return call(UNF_ID.FUNC_ID_B_APP_COMM_SILENTINSTALLAPP, path);
    }

    public boolean UNFSilentUninstallApp(String packageName) {
        return call(UNF_ID.FUNC_ID_B_APP_COMM_SILENTUNINSTALLAPP, packageName);
    }

    public boolean UNFKillRunningApp(String packageName) {
        return call(UNF_ID.FUNC_ID_B_APP_COMM_KILLRUNNINGAPP, packageName);
    }

    public boolean UNFClearApplicationCacheData(String packageName) {
        return call(UNF_ID.FUNC_ID_B_APP_COMM_CLEARAPPCACHEDATA, packageName);
    }

    public boolean UNFClearApplicationUserData(String packageName) {
        return call(UNF_ID.FUNC_ID_B_APP_COMM_CLEARAPPUSERDATA, packageName);
    }
}
