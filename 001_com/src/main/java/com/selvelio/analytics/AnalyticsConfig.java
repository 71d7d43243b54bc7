/*
 * Collects tracker settings through chained setters and turns them into the three Snowplow
 * configurations in build. The plain fields (flags, app id, collector URL, session timeouts) are
 * the input. build reads them and overwrites trackerConfig, sessionConfig and networkConfig, so
 * values given to those three setters are replaced whenever build runs. AnalyticsAPI.init reads
 * the built configurations together with the Android context, tracker name and flavour, so build
 * has to come after the last setter and before init.
 */
package com.selvelio.analytics;

import android.content.Context;

import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration;
import com.snowplowanalytics.snowplow.configuration.SessionConfiguration;
import com.snowplowanalytics.snowplow.configuration.TrackerConfiguration;
import com.snowplowanalytics.snowplow.network.HttpMethod;
import com.snowplowanalytics.snowplow.util.TimeMeasure;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

public class AnalyticsConfig {

    /**
     * Android context that init uses for the application context, package details, resources and
     * window service; it must be set before init.
     */
    public Context context;
    public String appId;
    public String trackerName;
    /**
     * Parsed in build, where a value that is not a valid URL makes build throw
     * MalformedURLException.
     */
    public String collectorUrl;
    /**
     * These flags are copied one to one onto the TrackerConfiguration in build; only the session
     * context flag is on by default.
     */
    public boolean sessionContext = true;
    public boolean platformContext = false;
    public boolean lifecycleAutotracking = false;
    public boolean screenViewAutotracking = false;
    public boolean screenContext = false;
    public boolean applicationContext = false;
    public boolean exceptionAutotracking = false;
    public boolean installAutotracking = false;
    public boolean userAnonymisation = false;
    /**
     * init passes this to AppInfoFactory, and it is reported in the app info context.
     */
    public String flavour = "vanilla";
    /**
     * These three stay null until build sets them or the matching setter is used, and build
     * replaces any value set earlier.
     */
    public TrackerConfiguration trackerConfig;
    public NetworkConfiguration networkConfig;
    public SessionConfiguration sessionConfig;
    /**
     * Session timeouts in seconds for foreground and background; the default of Long.MAX_VALUE is
     * passed unchanged to the session configuration in build.
     */
    public long sessionForegroundSeconds = Long.MAX_VALUE;
    public long sessionBackgroundSeconds = Long.MAX_VALUE;

    public String getAppId() {
        return appId;
    }

    public String getCollectorUrl() {
        return collectorUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getFlavour() {
        return flavour;
    }

    public NetworkConfiguration getNetworkConfig() {
        return networkConfig;
    }

    public boolean getScreenViewAutoTracking() {
        return screenViewAutotracking;
    }

    public long getSessionBackgroundSeconds() {
        return sessionBackgroundSeconds;
    }

    public SessionConfiguration getSessionConfig() {
        return sessionConfig;
    }

    public long getSessionForegroundSeconds() {
        return sessionForegroundSeconds;
    }

    public TrackerConfiguration getTrackerConfig() {
        return trackerConfig;
    }

    public String getTrackerName() {
        // A null or empty tracker name falls back to the app id, which may itself be null.
        if (trackerName == null || trackerName.isEmpty()) {
            return appId;
        }

        return trackerName;
    }

    public boolean isApplicationContext() {
        return applicationContext;
    }

    public boolean isExceptionAutotracking() {
        return exceptionAutotracking;
    }

    public boolean isInstallAutotracking() {
        return installAutotracking;
    }

    public boolean isLifecycleAutotracking() {
        return lifecycleAutotracking;
    }

    public boolean isPlatformContext() {
        return platformContext;
    }

    public boolean isScreenContext() {
        return screenContext;
    }

    public boolean isSessionContext() {
        return sessionContext;
    }

    public boolean isUserAnonymisation() {
        return userAnonymisation;
    }

    public AnalyticsConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public AnalyticsConfig setApplicationContext(boolean applicationContext) {
        this.applicationContext = applicationContext;
        return this;
    }

    public AnalyticsConfig setCollectorUrl(String collectorUrl) {
        this.collectorUrl = collectorUrl;
        return this;
    }

    public AnalyticsConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public AnalyticsConfig setExceptionAutotracking(boolean exceptionAutotracking) {
        this.exceptionAutotracking = exceptionAutotracking;
        return this;
    }

    public AnalyticsConfig setFlavour(String flavour) {
        this.flavour = flavour;
        return this;
    }

    public AnalyticsConfig setInstallAutotracking(boolean installAutotracking) {
        this.installAutotracking = installAutotracking;
        return this;
    }

    public AnalyticsConfig setLifecycleAutotracking(boolean lifecycleAutotracking) {
        this.lifecycleAutotracking = lifecycleAutotracking;
        return this;
    }

    public AnalyticsConfig setNetworkConfig(NetworkConfiguration networkConfig) {
        this.networkConfig = networkConfig;
        return this;
    }

    public AnalyticsConfig setPlatformContext(boolean platformContext) {
        this.platformContext = platformContext;
        return this;
    }

    public AnalyticsConfig setScreenContext(boolean screenContext) {
        this.screenContext = screenContext;
        return this;
    }

    public AnalyticsConfig setScreenViewAutoTracking(boolean screenviewAutoTracking) {
        this.screenViewAutotracking = screenviewAutoTracking;
        return this;
    }

    public AnalyticsConfig setSessionBackgroundSeconds(long sessionBackgroundSeconds) {
        this.sessionBackgroundSeconds = sessionBackgroundSeconds;
        return this;
    }

    public AnalyticsConfig setSessionConfig(SessionConfiguration sessionConfig) {
        this.sessionConfig = sessionConfig;
        return this;
    }

    public AnalyticsConfig setSessionContext(boolean sessionContext) {
        this.sessionContext = sessionContext;
        return this;
    }

    public AnalyticsConfig setSessionForegroundSeconds(long sessionForegroundSeconds) {
        this.sessionForegroundSeconds = sessionForegroundSeconds;
        return this;
    }

    public AnalyticsConfig setTrackerConfig(TrackerConfiguration trackerConfig) {
        this.trackerConfig = trackerConfig;
        return this;
    }

    public AnalyticsConfig setTrackerName(String trackerName) {
        this.trackerName = trackerName;
        return this;
    }

    public AnalyticsConfig setUserAnonymisation(boolean userAnonymisation) {
        this.userAnonymisation = userAnonymisation;
        return this;
    }

    /**
     * Can be called again after the plain fields change, since it rebuilds all three
     * configurations from them. It returns this so it can end a setter chain.
     */
    public AnalyticsConfig build() throws MalformedURLException {
        sessionConfig = new SessionConfiguration(
                new TimeMeasure(sessionForegroundSeconds, TimeUnit.SECONDS),
                new TimeMeasure(sessionBackgroundSeconds, TimeUnit.SECONDS)
        );

        // The tracker configuration is keyed by appId, the same value getTrackerName falls back
        // to.
        trackerConfig = new TrackerConfiguration(appId);
        trackerConfig.setApplicationContext(applicationContext);
        trackerConfig.setSessionContext(sessionContext);
        trackerConfig.setPlatformContext(platformContext);
        trackerConfig.setLifecycleAutotracking(lifecycleAutotracking);
        trackerConfig.setScreenContext(screenContext);
        trackerConfig.setScreenViewAutotracking(screenViewAutotracking);
        trackerConfig.setExceptionAutotracking(exceptionAutotracking);
        trackerConfig.setInstallAutotracking(installAutotracking);
        trackerConfig.setUserAnonymisation(userAnonymisation);

        // The collector URL is split into an endpoint and a post path. If the URL has no path or
        // only a single slash, the whole string is kept as the endpoint, trailing slash included,
        // and the post path is dnt/sp.
        URL urlPath = new URL(collectorUrl);
        if (urlPath.getPath().isEmpty() || urlPath.getPath().equals("/")) {
            networkConfig = new NetworkConfiguration(collectorUrl, HttpMethod.POST);
            networkConfig.customPostPath("dnt/sp");
        } else {
            // With any other path, only protocol, host and port are kept as the endpoint, and the
            // given path (without its leading "/") becomes the custom post path; any query is
            // dropped. A port of -1 (none in the URL) is left out of the rebuilt string.
            urlPath = new URL(urlPath.getProtocol(), urlPath.getHost(), urlPath.getPort(), "");
            networkConfig = new NetworkConfiguration(urlPath.toString(), HttpMethod.POST);
            networkConfig.customPostPath(new URL(collectorUrl).getPath().substring(1));
        }

        return this;
    }
}
