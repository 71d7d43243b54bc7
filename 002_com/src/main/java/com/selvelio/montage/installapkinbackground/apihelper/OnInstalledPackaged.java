package com.selvelio.montage.installapkinbackground.apihelper;

/**
 * Interface for applications to override in case they want to know when the packaged
 * was installed.
 */
public interface OnInstalledPackaged {

    /**
     * Override this method to listen for the package installed event.
     * @param packageName The name of the package that was installed.
     * @param returnCode The return code of the installation.
     */
    void packageInstalled(String packageName, int returnCode);
}
