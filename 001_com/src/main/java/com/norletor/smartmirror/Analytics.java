/*
 * Wraps one shared analytics library instance. initialize configures it once, with an app id,
 * tracker name, flavour and collector URL, and registers an app-info context that applies to every
 * event. The object also keeps up to three optional contexts (user, meeting, stream). The track
 * methods create or update them in place, the untrack methods drop them, and trackEvent attaches
 * whichever are present to each action or duration event. Most methods log and swallow exceptions
 * instead of passing them to the caller.
 */
package com.norletor.smartmirror;

import android.content.Context;
import android.util.Log;

import com.selvelio.analytics.AnalyticsAPI;
import com.selvelio.analytics.AnalyticsConfig;
import com.selvelio.analytics.models.schemas.contexts.montage.MontageAppInfo;
import com.selvelio.analytics.models.schemas.contexts.montage.MontageMeeting;
import com.selvelio.analytics.models.schemas.contexts.montage.MontageStream;
import com.selvelio.analytics.models.schemas.contexts.montage.MontageUser;
import com.selvelio.analytics.models.schemas.events.common.ActionEvent;
import com.selvelio.analytics.models.schemas.events.common.DurationEvent;
import com.selvelio.analytics.models.schemas.events.support.BaseEvent;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    private static final String TAG_ANALYTICS = "Analytics";

    /**
     * A null context means "not attached": trackEvent leaves it out of the event. The track
     * methods create these lazily and the untrack methods reset them to null.
     */
    private MontageUser       ctxMontageUser       = null;
    private MontageMeeting    ctxMontageMeeting    = null;
    private MontageStream     ctxMontageStream     = null;
    /**
     * Built in initialize and registered as a global context on the shared instance, so trackEvent
     * never adds it to the per-event list.
     */
    private MontageAppInfo    ctxMontageAppInfo    = null;

    // Context
    public Context mContext = null;

    // Analytics constructor
    public Analytics(Context context) {
        // On null input mContext stays null, and initialize would then pass null to the config's
        // setContext.
        if (context == null) {
            Log.d(TAG_ANALYTICS, "Context is Null" );
            return;
        }
        mContext = context;
    }

    /**
     * uuid becomes the app id, environment the flavour and host the collector URL. type and
     * platform go only into the app-info context. Call this after construction and before any
     * tracking.
     */
    public void initialize(String trackerName, String uuid, String type, String platform, String environment, String host) {
        try {
            Log.d(TAG_ANALYTICS,"Initializing Android DN Analytics.");

            AnalyticsConfig config = new AnalyticsConfig()
                    .setAppId(uuid)
                    .setContext(mContext)
                    .setFlavour(environment)
                    .setTrackerName(trackerName)
                    .setCollectorUrl(host)
                    .build();

            // The shared instance is configured first and the global app-info context is then
            // added to that same instance. Track calls made later through getSharedInstance use
            // this configuration.
            AnalyticsAPI.getSharedInstance().init(config);

            // Custom app info context.
            ctxMontageAppInfo = new MontageAppInfo();
            ctxMontageAppInfo.setType(type);
            ctxMontageAppInfo.setPlatform(platform);
            AnalyticsAPI.getSharedInstance().addGlobalContext(ctxMontageAppInfo);

        } catch (Exception exception) {
            Log.e(TAG_ANALYTICS,"Exception trying to initialize Android DN Analytics:");
            exception.printStackTrace();
        }
    }

    /** Send a tracking event to DN Analytics. */
    private void trackEvent(BaseEvent event) {
        try {
            // Check if we have at least 1 context.
            if (ctxMontageUser != null || ctxMontageMeeting != null || ctxMontageStream != null) {
                List<com.selvelio.analytics.models.schemas.contexts.support.Context> contexts =
                        new ArrayList<com.selvelio.analytics.models.schemas.contexts.support.Context>();
                if (ctxMontageUser     != null) contexts.add(ctxMontageUser);
                if (ctxMontageMeeting  != null) contexts.add(ctxMontageMeeting);
                if (ctxMontageStream   != null) contexts.add(ctxMontageStream);

                AnalyticsAPI.getSharedInstance().track(event, contexts);
            } else {
                AnalyticsAPI.getSharedInstance().track(event);
            }
        } catch (Exception exception) {
            Log.e(TAG_ANALYTICS,"Exception trying to set DN trackEvent:");
            exception.printStackTrace();
        }
    }

    public void trackActionEvent(String name)  {
        ActionEvent event = new ActionEvent(name);
        trackEvent(event);
    }

    public void trackDurationEvent(String name, int durationSeconds)  {
        // Only the name and the duration in seconds vary. The other two constructor arguments are
        // always 0.
        DurationEvent event = new DurationEvent(name, 0, durationSeconds, 0);
        trackEvent(event);
    }

    /** Set the User ID */
    public void trackUser(String userId) {
        try {
            // The existing object is reused, so repeated calls only overwrite the id. Events sent
            // after this carry the user context until untrackUser.
            if (ctxMontageUser == null) {
                ctxMontageUser = new MontageUser();
            }
            // Set the user identification.
            ctxMontageUser.setId(userId);
        } catch (Exception exception) {
            Log.e(TAG_ANALYTICS,"Exception trying to set DN trackUser:");
            exception.printStackTrace();
        }
    }
    /** Unset the User ID (no more user present in the app) */
    public void untrackUser() {
        try {
            // Dropping the reference removes the user from later events. The next trackUser starts
            // from a fresh object rather than the old one.
            ctxMontageUser = null;
        } catch (Exception exception) {
            Log.e(TAG_ANALYTICS,"Exception trying to set DN untrackuser");
            exception.printStackTrace();
        }
    }



    /** Set the current Meeting Id */
    public void trackMeeting(String meetingId, String kind, boolean lobby, boolean local, boolean moderator, boolean floatingId) {
        try {
            // Every field is overwritten on each call, so no value from an earlier meeting
            // survives a second trackMeeting.
            if (ctxMontageMeeting == null) {
                ctxMontageMeeting = new MontageMeeting();
            }
            // Set the meeting context identification.
            ctxMontageMeeting.setId(meetingId);
            ctxMontageMeeting.setLobby(lobby);
            ctxMontageMeeting.setLocal(local);
            ctxMontageMeeting.setModerator(moderator);
            ctxMontageMeeting.setKind(kind);
            ctxMontageMeeting.setFloatingId(floatingId);
        } catch (Exception exception) {
            Log.e(TAG_ANALYTICS,"Exception trying to set DN trackMeeting:");
            exception.printStackTrace();
        }
    }

    /** Clear current Meeting context. */
    public void untrackMeeting() {
        try {
            // Later events carry no meeting context until trackMeeting creates a new one.
            ctxMontageMeeting = null;
        } catch (Exception exception) {
            Log.e(TAG_ANALYTICS,"Exception trying to set DN untrackMeeting:");
            exception.printStackTrace();
        }
    }

    /** Set the current stream id */
    public void trackStream(String streamId, String quality, String protocol, boolean audio, boolean extraFps, boolean backControl, boolean muteOnSharing) {
        try {
            // As with meetings, the stream object is reused and all of its fields are reset from
            // the arguments on every call.
            if (ctxMontageStream == null) {
                ctxMontageStream = new MontageStream();
            }
            // Set the stream context identification.
            ctxMontageStream.setId(streamId);
            ctxMontageStream.setQuality(quality);
            ctxMontageStream.setProtocol(protocol);
            ctxMontageStream.setAudio(audio);
            ctxMontageStream.setExtraFps(extraFps);
            ctxMontageStream.setBackControl(backControl);
            ctxMontageStream.setMuteOnSharing(muteOnSharing);
        } catch (Exception exception) {
            Log.e(TAG_ANALYTICS,"Exception trying to set DN trackStream:");
            exception.printStackTrace();
        }
    }

    /** Clear current Stream context. */
    public void untrackStream() {
        try {
            // Later events omit the stream context until trackStream is called again.
            ctxMontageStream = null;
        } catch (Exception exception) {
            Log.e(TAG_ANALYTICS,"Exception trying to set DN untrackStream:");
            exception.printStackTrace();
        }
    }
}
