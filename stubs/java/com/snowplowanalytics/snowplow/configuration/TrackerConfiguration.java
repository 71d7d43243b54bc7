// Stands in for the Snowplow Android tracker's TrackerConfiguration: the app id and the tracker's flags.
package com.snowplowanalytics.snowplow.configuration;

public class TrackerConfiguration {
    public final String appId;
    /**
     * TrackerController reads only appId, so these flags change no event, unlike the real
     * tracker's, which switch contexts and autotracking.
     */
    public boolean applicationContext, sessionContext, platformContext, lifecycleAutotracking, screenContext,
            screenViewAutotracking, exceptionAutotracking, installAutotracking, userAnonymisation;

    public TrackerConfiguration(String appId) {
        this.appId = appId;
    }

    public void setApplicationContext(boolean value) { applicationContext = value; }
    public void setSessionContext(boolean value) { sessionContext = value; }
    public void setPlatformContext(boolean value) { platformContext = value; }
    public void setLifecycleAutotracking(boolean value) { lifecycleAutotracking = value; }
    public void setScreenContext(boolean value) { screenContext = value; }
    public void setScreenViewAutotracking(boolean value) { screenViewAutotracking = value; }
    public void setExceptionAutotracking(boolean value) { exceptionAutotracking = value; }
    public void setInstallAutotracking(boolean value) { installAutotracking = value; }
    public void setUserAnonymisation(boolean value) { userAnonymisation = value; }
}
