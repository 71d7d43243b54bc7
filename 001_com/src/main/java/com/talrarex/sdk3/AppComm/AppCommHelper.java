/*
 * Exposes app management on the device (silent install and uninstall, killing a running app, and
 * clearing an app's cache or all its data) by forwarding each call to the UNFAppCommon singleton
 * and returning its boolean result unchanged. Arguments are passed through without checks, so an
 * empty or null path or package name reaches UNFAppCommon as given.
 */
package com.talrarex.sdk3.AppComm;

import com.talrarex.unf.AppComm.UNFAppCommon;

public class AppCommHelper {

    /**
     * 静默安装app
     * @param path
     * @return
     */
    public boolean silentInstallApp(String path) {
        return UNFAppCommon.getInstance().UNFSilentInstallApp(path);
    }

    /**
     * 静默卸载App
     * @param packageName
     * @return
     */
    public boolean silentUninstallApp(String packageName){
        return UNFAppCommon.getInstance().UNFSilentUninstallApp(packageName);
    }

    /**
     * 结束app进程
     * @param packageName
     * @return
     */
    public boolean killRunningApp(String packageName) {
        return UNFAppCommon.getInstance().UNFKillRunningApp(packageName);
    }

    /**
     * 通过包名，清除app缓存数据，但是需要保留apk
     * @param packageName
     * @return
     */
    public boolean clearApplicationCacheData(String packageName) {
        return UNFAppCommon.getInstance().UNFClearApplicationCacheData(packageName);
    }

    /**
     * 通过包名，清除app所有数据，删除所有文件数据，不能保留apk
     * @param packageName
     * @return
     */
    public boolean clearApplicationUserData(String packageName) {
        return UNFAppCommon.getInstance().UNFClearApplicationUserData(packageName);
    }
}
