/*
 * Registers this device with the update backend and keeps a repeating poll for updates going.
 * activate sends build data, app version and an encrypted device token. It blocks for up to 30
 * seconds while a worker thread makes the call, then stores the returned uuid in DeviceInfo. init
 * schedules a repeating alarm, sends one broadcast to HamletBroadcastReceiver right away and
 * registers the package. It then reports a version change to the server, using the uuid and
 * version code kept in DeviceInfo. All public entry points are static and synchronized, so they
 * run one at a time.
 */
package com.selvelio.hamlet;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selvelio.hamlet.apk.ApkFiles;
import com.selvelio.hamlet.backend.ProductionBackend;
import com.selvelio.hamlet.backend.model.Activation;
import com.selvelio.hamlet.backend.model.ActivationResult;
import com.selvelio.hamlet.backend.model.RecentlyUpdated;
import com.selvelio.hamlet.persistence.DeviceInfo;
import com.selvelio.hamlet.polling.HamletBroadcastReceiver;
import com.selvelio.hamlet.utils.DeviceInfoCollector;
import com.selvelio.hamlet.utils.InfoEncoder;
import com.selvelio.hamlet.utils.SecretProvider;
import com.selvelio.hamlet.utils.Settings;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Hamlet {
    /**
     * 1000*60*60*24 = 86,400,000 ms, which still fits in an int before it is widened to long.
     */
    private static final long DEFAULT_INTERVAL = 1000 * 60 * 60 * 24; //24 hours

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(Hamlet.class);

    /**
     * Shared by all later init calls; it only changes through init(context, interval).
     */
    private static long sInterval = DEFAULT_INTERVAL;

    /**
     * Activate this device.
     *
     *  @param installerCode activation code sent to the server
     *  @param hwID hardware id of the device
     *  @return HTTP status of the activation, or -1 when no response was received
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public synchronized static int activate(Context context, String installerCode, String hwID)
    {
        final Activation activation = new Activation();
        activation.setBoard(Build.BOARD);
        activation.setBrand(Build.BRAND);
        activation.setDevice(Build.DEVICE);
        activation.setModel(Build.MODEL);
        activation.setFingerprint(Build.FINGERPRINT);
        activation.setHardware(Build.HARDWARE);
        activation.setId(Build.ID);
        activation.setManufacturer(Build.MANUFACTURER);
        activation.setProduct(Build.PRODUCT);
        activation.setSerial(Build.SERIAL);
        // Build.getRadioVersion exists from API 14, so older devices read the Build.RADIO field
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            activation.setRadio(Build.RADIO);
        } else
        {
            activation.setRadio(Build.getRadioVersion());
        }
        activation.setAndroid(Build.VERSION.SDK_INT);
        final int versionCode = ApkFiles.getVersionCode(context, context.getPackageName());
        activation.setAppVersionCode(versionCode);
        final String versionName = ApkFiles.getVersionName(context, context.getPackageName());
        // For example, versionName "1.2" and versionCode 12 give "1.2/12".
        final String designatedToken = versionName + '/' + versionCode;

        final String tokenSecret = SecretProvider.INSTANCE.generateSecret(versionName, versionCode);

        activation.setDesignatedClientToken(designatedToken);
        activation.setHwId(hwID);

        DeviceInfoCollector collector = DeviceInfoCollector.INSTANCE;

        // The token joins three collector reads, each followed by " / ". A missing first or second
        // value becomes "", and a missing third value becomes " ". For example, reads a, null, c
        // give "a /  / c / ".
        String tmp = collector.readInfo(InfoEncoder.encode(collector.firstInfo));
        tmp = tmp == null ? "" : tmp;
        StringBuilder sb = new StringBuilder();
        sb.append(tmp);
        sb.append(" / ");

        tmp = collector.readInfo(InfoEncoder.encode(collector.secondInfo));
        tmp = tmp == null ? "" : tmp;
        sb.append(tmp);
        sb.append(" / ");

        tmp = collector.readInfo(InfoEncoder.encode(collector.thirdInfo));
        tmp = tmp == null ? " " : tmp;
        sb.append(tmp);
        sb.append(" / ");

        final String token = sb.toString();
        final String versionCodeContentEncrypted = ApkFiles
                .encodeBytes(collector.secretProvider.encrypt(token.getBytes()));

        logger.debug("[activate()] Activating.. installerCode: {}  \n {}", installerCode, activation.toString());


        // One-element arrays let the anonymous Runnable hand its results back to this thread.
        final Response[] response = {null};
        final ActivationResult[] ar = {null};


        Thread activateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    response[0] = Settings.getProperHamletService(context)
                            .postActivation(
                                    tokenSecret,
                                    versionName,
                                    versionCodeContentEncrypted,
                                    installerCode,
                                    activation);
                } catch (RetrofitError e) {
                    logger.error("Error doing activation ->{}", e.getMessage());
                    // An HTTP error still carries a response, so its status is returned. A network
                    // failure leaves a null response, and the method then returns -1.
                    response[0] = e.getResponse();
                }

                if (response[0] != null) {
                    ar[0] = ProductionBackend.parseResponse(response[0], ActivationResult.class);
                }
            }
        });

        activateThread.start();
        try {
            // Waits at most 30 s. If the call has not finished by then, the thread keeps running,
            // but only what it wrote before this point is read below.
            activateThread.join(30 * 1000);
        } catch (InterruptedException e) {
            // On interruption the method goes on with whatever results exist.
            e.printStackTrace();
        }

        // The uuid is stored only when the response body parsed to an ActivationResult;
        // checkIfWasRecentlyUpdated later sends it with its confirmation.
        if (ar[0] != null) {
            DeviceInfo info = DeviceInfo.getInstance(context);
            info.uuid = ar[0].getUuid();
            info.save();
        }

        int result = response[0] != null
                ? response[0].getStatus()
                : -1;

        logger.debug("[activate] result:"+result);

        return result;
    }

    private static void checkIfWasRecentlyUpdated(Context context, String packageName) {
        int currentVersionCode = ApkFiles.getVersionCode(context, packageName);
        final DeviceInfo persistence = DeviceInfo.getInstance(context);

        logger.debug("[checkIfWasRecentlyUpdated] persistence.getVersionCode() {} currentVersionCode {}",persistence.versionCode,currentVersionCode);

        // A stored value of -1 is taken as a first run: the current version is recorded without
        // calling the server. A lower stored value means an update. For example, stored 5 and
        // current 6 send a confirmation. An equal or higher stored value does nothing.
        if (persistence.versionCode < currentVersionCode) {
            if (persistence.versionCode == -1) {
                persistence.versionCode = currentVersionCode;
                persistence.save();
            } else {
                logger.debug("[checkIfWasRecentlyUpdated] Open after update, sending server confirmation..");

                final int versionCode = currentVersionCode;
                final String versionName = ApkFiles.getVersionName(context, context.getPackageName());
                final String designatedToken = versionName + '/' + versionCode;
                final String tokenSecret = SecretProvider.INSTANCE
                        .generateSecret(versionName, versionCode);

                RecentlyUpdated ru = new RecentlyUpdated(designatedToken, versionCode);

                // The call is asynchronous. The stored version is advanced only on success, so
                // after a failure the next init tries again.
                Settings.getProperHamletService(context).putRecentlyUpdated(tokenSecret, persistence.uuid, ru, new Callback() {
                    @Override
                    public void success(Object o, Response response) {

                        persistence.versionCode = versionCode;
                        persistence.save();

                        logger.debug("[checkIfWasRecentlyUpdated] Update confirmed to server.");
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        logger.error("[checkIfWasRecentlyUpdated] Failure with update confirm to server.");
                    }
                });
            }
        } else {
            logger.debug("[checkIfWasRecentlyUpdated] Isn't an open after update");
        }
    }

    private static void checkUpdates(Context context) {
        // Sends a single immediate broadcast to the polling receiver.
        context.sendBroadcast(new Intent(context, HamletBroadcastReceiver.class));
    }


    /**
     * Starts periodic polling for updates and confirms a recent update to the server
     *
     * @param context with context information
     */
    public synchronized static void init(Context context) {

        logger.debug("[init()] Start polling for package: {} env: {}", context.getPackageName(), Settings.getCurrentEnvironment(context));
        // The application context is used from here on, since the alarm and the DeviceInfo reads
        // are not tied to the caller.
        context = context.getApplicationContext();
        final Intent intent = new Intent(context, HamletBroadcastReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP can wake the device. The first alarm is one interval from now, and later ones
        // are spaced by the interval, which the system may shift.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + sInterval, sInterval, pi);

        // Starts a poll now instead of waiting for the first alarm.
        context.sendBroadcast(new Intent(context, HamletBroadcastReceiver.class));
        ApkFiles.registerPackage(context, context.getPackageName());

        checkIfWasRecentlyUpdated(context, context.getPackageName());
    }


    /**
     * interval is in milliseconds and stays in effect for later init(context) calls; for example,
     * 3,600,000 polls hourly.
     */
    public synchronized static void init(Context context, long interval) {
        sInterval = interval;
        init(context);
    }



}
