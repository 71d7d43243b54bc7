/*
 * Request body for HamletService.putRecentlyUpdated, carrying a client token and an app version
 * code, with setters and a no-argument constructor for building it in steps.
 */
package com.selvelio.hamlet.backend.model;

public class RecentlyUpdated {

    private String designatedClientToken;
    private int appVersionCode;


    public RecentlyUpdated() {
    }

    /**
     * The token comes first and the version code second, the reverse of the order used for the
     * last two Activation constructor arguments.
     */
    public RecentlyUpdated(String designatedClientToken, int appVersionCode) {
        this.designatedClientToken = designatedClientToken;
        this.appVersionCode = appVersionCode;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getDesignatedClientToken() {
        return designatedClientToken;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setDesignatedClientToken(String designatedClientToken) {
        this.designatedClientToken = designatedClientToken;
    }

    @Override
    public String toString() {
        // Prints appVersionCode without quotes, unlike Activation, and includes the token in its
        // output.
        return "RecentlyUpdated{" +
                "designatedClientToken='" + designatedClientToken + '\'' +
                ", appVersionCode=" + appVersionCode +
                '}';
    }
}
