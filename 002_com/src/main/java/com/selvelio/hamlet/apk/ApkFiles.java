package com.selvelio.hamlet.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import com.selvelio.hamlet.utils.Settings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Installed package facts and the downloaded update APKs, which live in the app's files directory.
 */
public class ApkFiles {

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The app hash the backend knows a package by: hex MD5 of its package name.
     */
    public static String packageSeed(Context context, String packageName) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(packageName.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Records the package as polled for updates (under its app hash); Settings.unregisterApp removes it.
     */
    public static void registerPackage(Context context, String packageName) {
        context.getSharedPreferences(Settings.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(packageName, packageSeed(context, packageName)).apply();
    }

    public static String encodeBytes(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String fileName(int versionCode) {
        return "update-" + versionCode + ".apk";
    }

    /**
     * The directory openFileOutput writes to, ending with a separator.
     */
    public static String directory(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /**
     * Hands the APK to the system package installer (it reads the world-readable file).
     */
    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
