/*
 * Response model of HamletService.getUpdate. AppUpdaterIntentService uses downloadSize to check
 * free space and appVersionCode to derive both the download token and the file name. It then
 * downloads from downloadUrl, checks the bytes against md5Sum, and uses updateMethod to choose
 * between a silent install and a notification.
 */
package com.selvelio.hamlet.backend.model;

public class Update {

    private String downloadUrl;
    /**
     * Compared in bytes against 90% of the usable space in the APK directory; the download starts
     * only when this value is strictly smaller.
     */
    private long downloadSize;
    private int appVersionCode;
    private String appVersionTag;
    /**
     * A null or empty value, or "silent" in any letter case, installs without asking; any other
     * value posts a notification instead.
     */
    private String updateMethod;
    /**
     * Compared with String.equals against ApkFiles.toHex of the downloaded bytes, so its letter
     * case must match that hex output; a null value aborts the download before any network call.
     */
    private String md5Sum;

    public Update() {
    }

    public Update(String downloadUrl, long downloadSize, int appVersionCode, String appVersionTag, String updateMethod, String md5Sum) {
        this.downloadUrl = downloadUrl;
        this.downloadSize = downloadSize;
        this.appVersionCode = appVersionCode;
        this.appVersionTag = appVersionTag;
        this.updateMethod = updateMethod;
        this.md5Sum = md5Sum;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionTag() {
        return appVersionTag;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The accessor is spelled getMd5sum while the field is md5Sum, and the setter follows the
     * accessor spelling.
     */
    public String getMd5sum() {
        return md5Sum;
    }

    public String getUpdateMethod() {
        return updateMethod;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionTag(String appVersionTag) {
        this.appVersionTag = appVersionTag;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMd5sum(String md5sum) {
        this.md5Sum = md5sum;
    }

    public void setUpdateMethod(String updateMethod) {
        this.updateMethod = updateMethod;
    }

    @Override
    public String toString() {
        return "Update{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", downloadSize=" + downloadSize +
                ", appVersionCode=" + appVersionCode +
                ", appVersionTag='" + appVersionTag + '\'' +
                ", updateMethod='" + updateMethod + '\'' +
                ", md5sum='" + md5Sum + '\'' +
                '}';
    }
}
