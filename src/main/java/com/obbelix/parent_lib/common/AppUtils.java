/*
 * Static helpers that read this app's package data and manifest meta-data, read build properties
 * of the device, and hand an APK file to the system installer. No state is kept between calls.
 * Where a package lookup fails, the version and channel getters and isAppInstalled return a
 * default (0, an empty string, "official" or false) instead of throwing.
 */
package com.obbelix.parent_lib.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Facts about the installed app and the device.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Returns null when the package manager cannot find this package name, so every caller checks
     * for null. Flag 0 asks for no extra sections of the package info.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Never returns null: a failed lookup and a missing versionName both give an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getModel() {
        // Joins manufacturer and model with a single space, e.g. manufacturer "X" and model "Y"
        // give "X Y".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The channel the app was published on: meta-data "CHANNEL" of the application, or "official".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both the bundle and the key are checked, so an app without the entry gets the
            // default. String.valueOf also turns a number-valued meta-data entry into text.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to the default
        }
        return "official";
    }

    /**
     * Any package the manager can resolve counts as installed; false comes only from the lookup
     * exception.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getMemoryClass(Context context) {
        // The per-app memory class, in megabytes, that the system reports for this device.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    public static String getDeviceInfo(Context context) {
        // Five fields in a fixed order, separated by '|': manufacturer, model, serial, build
        // fingerprint and the secure Android ID.
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.SERIAL + "|" + Build.FINGERPRINT
                + "|" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static void installApk(Context context, String path) {
        installApk(context, new File(path));
    }

    public static void installApk(Context context, File file) {
        // ACTION_VIEW together with the APK MIME type lets the system's package installer take the
        // file.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        // From Android 7 on a file:// URI may not leave the app; the installer reads the package
        // through the app's FileProvider instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", so a FileProvider with that
            // authority must be declared. The file must also lie under a path that provider
            // shares, otherwise getUriForFile throws.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the install start from a context that is not an Activity, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
