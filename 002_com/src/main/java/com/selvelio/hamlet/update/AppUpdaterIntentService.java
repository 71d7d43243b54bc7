/*
 * Background worker that handles each intent on IntentService's single worker thread. An intent
 * carrying the APK path extra, sent from the update notification through HamletBroadcastReceiver,
 * installs that file. Any other intent asks the backend for an update for the package named in its
 * component, checks free space, downloads the APK with a token derived for the target version,
 * verifies its MD5, and then installs silently or posts a notification. Both branches end by
 * releasing the wake lock HamletBroadcastReceiver took; one notification builder is reused, and
 * every notification uses id 1, so a newer one replaces the last.
 */
package com.selvelio.hamlet.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.selvelio.hamlet.apk.ApkFiles;
import com.selvelio.hamlet.backend.model.Update;
import com.selvelio.hamlet.device.DeviceInfo;
import com.selvelio.hamlet.polling.HamletBroadcastReceiver;
import com.selvelio.hamlet.utils.Settings;
import com.selvelio.hamlet.utils.SecretProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

public class AppUpdaterIntentService extends IntentService {

    private static final Logger logger = LoggerFactory.getLogger(AppUpdaterIntentService.class);
    private static final String tag = AppUpdaterIntentService.class.getSimpleName();
    /**
     * Whether this extra is present decides which branch onHandleIntent takes.
     */
    private static final String apkPathExtra = tag + ".APK_PATH";

    /**
     * Created once per service instance; showNotification overwrites the icon, ticker, title,
     * text, style and content intent on each call.
     */
    private NotificationCompat.Builder notificationBuilder;

    public AppUpdaterIntentService() {
        this(tag);
    }

    public AppUpdaterIntentService(String name) {
        super(name);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        notificationBuilder.setAutoCancel(true);
    }

    /**
     * Streams urlStr into a file named by ApkFiles.fileName(appVersionCode), hashing the bytes as
     * they are written, then compares the result with md5sum. A null md5sum, a malformed URL, an
     * I/O error or a missing MD5 algorithm each log and return without installing, and the last
     * two also delete the partial file.
     */
    private void downloadApk(Context context, String urlStr, String md5sum, int appVersionCode, String clientToken, boolean silent) {
        // Checked first so the later md5sum.equals call cannot hit null.
        if (md5sum == null) {
            logger.error("[downloadApk] md5sum is null!");
            return;
        }
        String downloadedFileName = ApkFiles.fileName(appVersionCode);
        // This path must name the same file that openFileOutput writes below, because delete and
        // install use the full path while the write uses only the file name.
        String downloadedFilePath = ApkFiles.directory(context) + downloadedFileName;

        URL url;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            logger.error("[downloadApk] url of file for download is malformed.");
            return;
        }


        // Declared outside the try so the finally block can close whichever stream was opened.
        InputStream in = null;
        OutputStream out = null;

        // remove any earlier download of this version
        ApkFiles.delete(downloadedFilePath);

        // Assigned only at the end of the try, and every catch returns, so it is always set by the
        // time it is compared.
        String computedMD5;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("X-Client-Token-Secret", clientToken);
            // The length is -1 when the server sends none; it is only logged and never limits the
            // read. An error status surfaces as an IOException from getInputStream.
            int fileLength = connection.getContentLength();
            logger.debug("StatusCode:{}  Content-Type:{} FileLength:{} ", connection.getResponseCode(), connection.getContentType(), fileLength);

            // download the file
            in = new BufferedInputStream(connection.getInputStream());
            // Opened world-readable, so another process such as the package installer can read the
            // file by its path.
            out = openFileOutput(downloadedFileName, Context.MODE_WORLD_READABLE);

            // md5
            MessageDigest md = MessageDigest.getInstance("MD5");


            // Each chunk is written and hashed with the same count, so the digest covers exactly
            // the bytes saved, including a short final chunk.
            byte data[] = new byte[1024];
            int count;

            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
                md.update(data, 0, count);
            }
            out.flush();

            // compute MD5 sum
            computedMD5 = ApkFiles.toHex(md.digest());
        } catch (IOException e) {
            logger.error("[downloadApk] Input/Output exception saving file downloaded. {}", String.valueOf(e));
            ApkFiles.delete(downloadedFilePath);
            return;
        } catch (NoSuchAlgorithmException e) {
            logger.error("[downloadApk] Cannot compute md5 algorithm. {}", String.valueOf(e));
            ApkFiles.delete(downloadedFilePath);
            return;
        } finally {
            try {
                // Each stream is closed in its own try so a failure on one still closes the other;
                // this also runs after the catch blocks have returned.
                if (out != null) out.close();
            } catch (IOException e) {
                logger.error("Error closing output ->{}", e.getMessage());
            }

            try {
                if (in != null) in.close();
            } catch (IOException e) {
                logger.error("Error closing input ->{}", e.getMessage());
            }
        }

        // A mismatch leaves the file on disk; the next download of the same version deletes it
        // first.
        if (!md5sum.equals(computedMD5)) {
            logger.warn("[downloadApk] Invalid md5sum!");
        } else {
            // md5 is valid,launch intent to install apk
            if (silent) {
                ApkFiles.install(context, downloadedFilePath);
            } else {
                // Targets HamletBroadcastReceiver directly. That receiver points the intent back
                // at this service, and the apkPathExtra then selects the install branch.
                Intent intent = new Intent(this, HamletBroadcastReceiver.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(apkPathExtra, downloadedFilePath);
                showNotification("New update found!", "Click to install it", intent, false);
            }
        }
    }

    /**
     * The activity flag chooses an activity or a broadcast PendingIntent. Request code 1 with
     * FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same code, so only the
     * newest notification's tap still works.
     */
    private void showNotification(String title, String text, Intent intent, boolean activity) {
        notificationBuilder.setSmallIcon(android.R.drawable.ic_dialog_alert);
        notificationBuilder.setTicker(title);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(text);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        PendingIntent pendingIntent;
        if (activity) {
            pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        notificationBuilder.setContentIntent(pendingIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notificationBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra(apkPathExtra)) {
            //user clicked on notification
            ApkFiles.install(this, intent.getStringExtra(apkPathExtra));

        } else {
            // ask backend for update
            ComponentName componentName = intent.getComponent();
            // This requires an explicit component, which HamletBroadcastReceiver sets to the
            // receiving package.
            String currentPackageName = componentName.getPackageName();

            int currentVersionCode = ApkFiles.getVersionCode(this,currentPackageName);

            String packageAppHash = ApkFiles.packageSeed(this, currentPackageName);

            // Derived for the installed version to authorize the lookup; the download at 655 uses
            // a token derived for the new version instead.
            String clientToken = SecretProvider.INSTANCE.deriveHash(packageAppHash, currentVersionCode);

            DeviceInfo di = DeviceInfo.from(this);
            String hwId = di.hwId;

            logger.debug("[onHandleIntent()] pkg:{} currentVersionCode:{} ", currentPackageName, currentVersionCode);
            Update update = null;
            try {
                update = Settings.getProperHamletService(this).getUpdate(clientToken, packageAppHash, currentVersionCode, hwId);
            } catch (RetrofitError re) {
                logger.warn("Error retrieving update ->{}",re.getMessage());
                // Stays -1 when no response exists, for example on a network failure, because the
                // exception from the null response is swallowed.
                int errorCode = -1;
                try {
                    errorCode = re.getResponse().getStatus();
                } catch (Exception sinking) {}
                // Only 406 unregisters the app; any other error leaves update null and ends this
                // run.
                if(errorCode == 406){
                    //unauthorized app
                    logger.debug("Hardware/partner unauthorized! Disabling app");
                    Settings.unregisterApp(this);
                }
            }

            if (update != null) {
                logger.debug(update.toString());
                // verify if there's enough space left
                long updateDownloadSize = update.getDownloadSize();
                File dir = new File(ApkFiles.directory(this));
                long totalSpace = dir.getTotalSpace();
                //use, at most, 90% of available space on storage
                long usableSpace = Math.round(dir.getUsableSpace() * 0.9);

                boolean enoughSpace = updateDownloadSize < usableSpace;
                logger.debug("[isDiskSpaceAvailable] TotalSpace:{} 90% of Usable space:{} enough space?:{}", totalSpace, usableSpace, enoughSpace);

                if (!enoughSpace) {
                    // show notification saying that not enough space available for updating
                    Intent intentNoSpace = new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                    intentNoSpace.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    showNotification("New update found!", "There's no disk space available!", intentNoSpace, true);
                } else {
                    String targetClientToken = SecretProvider.INSTANCE.deriveHash(packageAppHash, update.getAppVersionCode());
                    // A null or empty method gives silent true, "SILENT" gives true, and "notify"
                    // gives false.
                    downloadApk(this, update.getDownloadUrl(), update.getMd5sum(), update.getAppVersionCode(), targetClientToken, TextUtils.isEmpty(update.getUpdateMethod()) ? true : update.getUpdateMethod().equalsIgnoreCase("silent"));
                }
            }
        }
        // Releases the wake lock on both branches; for an intent started without a wake lock, the
        // call returns false and does nothing.
        HamletBroadcastReceiver.completeWakefulIntent(intent);
    }
}
