/*
 * Checks, downloads, verifies and installs app updates as APK files. downloadApk queues a system
 * download to a path built from the version string, saves the download id in preferences and
 * registers an ApkDownloadObserver on the downloads provider. getApkFile rebuilds the same path to
 * find the finished file. installApk then checks the file's package name and signatures against
 * the running app before handing it to the system installer. When the download provider is
 * disabled, a download page is opened in a browser instead.
 */
package com.obdavia.patient;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.obdavia.patient.receiver.ApkDownloadObserver;
import com.obdavia.uicore.util.PreferenceUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class ApkUtils {

    /**
     * Holds the newest version string reported by the server; MainActivity.showApkUpdate writes
     * it, and it stays empty until then.
     */
    public static String latestVersion = "";

    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Concatenating with "" turns a null versionName into the text "null", and a failed
            // lookup leaves "", so callers never get null back.
            versionName = packInfo.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Compares dotted versions part by part, as numbers where both parts are numbers: 1.10.0 is
     * newer than 1.9.0.
     */
    public static int compareVersions(String a, String b) {
        // Both arguments must be non-null; the dot is escaped because split takes a regular
        // expression.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        // The shorter version is padded with "0" parts, so "1.2" and "1.2.0" compare equal and the
        // method returns 0.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            // Parts made only of digits are parsed as Long so that "10" beats "9", and a digit run
            // too long for a long throws NumberFormatException. If either part has a non-digit,
            // the two are compared as strings, so "2a" against "10" is positive because '2'
            // follows '1'.
            int c = (p.matches("\\d+") && q.matches("\\d+"))
                    ? Long.valueOf(p).compareTo(Long.valueOf(q)) : p.compareTo(q);
            // The first differing part decides the result; only its sign is meaningful, since
            // string comparison returns a character difference.
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    // 使用系统DownloadManager下载apk

    /**
     * @param downloadManager system downloadManager
     * @param url             server address
     * @param appVersion      app verison code -- as apk name
     */
    public static void downloadApk(Handler handler, Context context, DownloadManager downloadManager, String url, String appVersion) {
        // When the system download provider is disabled, nothing is queued and the user is sent to
        // the download page instead.
        if (ApkUtils.isDownloadManagerEnabled(context)) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            // The destination must match the path getApkFile rebuilds: the external cache dir when
            // storage is mounted, else the internal files dir, then apk/AppUser_<version>.apk. For
            // version 2.1.0 that is apk/AppUser_2.1.0.apk.
            if (isExternalStorageMounted()) {
                File outDir = context.getExternalCacheDir();
                request.setDestinationUri(Uri.fromFile(new File(outDir, "apk" + File.separator + "AppUser_" + appVersion + ".apk")));
            } else {
                File outDir = context.getFilesDir();
                request.setDestinationUri(Uri.fromFile(new File(outDir, "apk" + File.separator + "AppUser_" + appVersion + ".apk")));
            }
            request.setAllowedOverRoaming(false);//漫游网络是否可以下载

            //在通知栏中显示，下载完成后仍显示
            request.setTitle("示例医疗");
            request.setDescription("版本更新v" + appVersion);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            request.setVisibleInDownloadsUi(true);

            request.setMimeType("application/vnd.android.package-archive");

            // enqueue returns the id of this download in the provider; it is given to the observer
            // and saved under APK_DOWNLOAD_ID.
            long reference = downloadManager.enqueue(request);

            //registerContentObserver注册到内容提供者中,这个uri是downloadprovider 对应的 DownloadManager.CONTENT_URI
            ApkDownloadObserver apkDownloadObserver =
                    new ApkDownloadObserver(handler, context, reference);
            // notifyForDescendants is true, so the observer is told about changes anywhere under
            // the downloads tree, not only this download's row.
            context.getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"), true, apkDownloadObserver);

            // MainActivity's update dialog reads this key: when it is present but no file exists
            // for the version, a new download is queued.
            PreferenceUtils.put(context,
                    PreferenceUtils.ValueType.LONG, "APK_DOWNLOAD_ID", reference);

        } else {
            ApkUtils.openDownloadPage(context);
        }

    }

    /**
     * Uses ACTION_VIEW on the page address; startActivity throws ActivityNotFoundException if no
     * app can open it.
     */
    public static void openDownloadPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://downloads.example/"));
        context.startActivity(intent);
    }

    /**
     * Mount state is read on every call, so downloadApk and getApkFile pick the same directory
     * only while that state stays unchanged.
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * @param context
     * @param appVersion for filename
     * @return null or File
     */
    public static File getApkFile(Context context, String appVersion) {
        File file = null;
        // check file is exists

        // 有sd卡，apk存在sd卡中
        if (isExternalStorageMounted()) {
            File outDir = context.getExternalCacheDir();
            file = new File(outDir, "apk" + File.separator + "AppUser_" + appVersion + ".apk");
            if (!file.exists()) file = null;
        } else {// 无sd卡，保存在应用空间中
            File outDir = context.getFilesDir();
            file = new File(outDir, "apk" + File.separator + "AppUser_" + appVersion + ".apk");
            if (!file.exists()) file = null;
        }
        return file;
    }

    public static void installApk(Context context, String appVersion, int sdkInt) {
        // apkFile may be null here; hasSameSigner returns false for null, so the install intent is
        // only built for an existing file.
        File apkFile = ApkUtils.getApkFile(context, appVersion);

        // A file that fails the check is deleted, so the next confirmation in the update dialog
        // downloads it again because getApkFile then returns null.
        if (!hasSameSigner(context, apkFile)) {
            if (apkFile != null) apkFile.delete();
            Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // 6.0以下直接通过uri安装
        if (sdkInt < Build.VERSION_CODES.M) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Caused by: android.util.AndroidRuntimeException:
                // Calling startActivity() from outside of an Activity
                // context requires the FLAG_ACTIVITY_NEW_TASK flag.
                // Is this really what you want?
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ApkUtils.openApkFile(apkFile, context);
            }
        } else {
            ApkUtils.openApkFile(apkFile, context);
        }
    }


    /**
     * Accepts the archive only if it parses, carries at least one signature, has this app's
     * package name, and has a signature set equal to the installed one.
     */
    private static boolean hasSameSigner(Context context, File apkFile) {
        if (apkFile == null) return false;
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Comparing as sets ignores order and duplicates: installed {A, B} and archive {B, A}
            // match, while {A} against {A, B} does not.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to look up the running package counts as a mismatch.
            e.printStackTrace();
            return false;
        }
    }


    // 打开DownloadManager下载的文件

    /**
     * 按文件的MIME类型打开文件
     */
    public static void openApkFile(File targetFile, Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置intent的action属性ACTION_VIEW
        intent.setAction(Intent.ACTION_VIEW);
        //获取文件file的MIME类型
        String type = getMimeType(targetFile);
        //设置intent的data和Type属性。7.0起文件须经FileProvider以content uri交给安装程序
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", targetFile)
                : Uri.fromFile(targetFile);
        // The read grant lets the installer open the content URI. The FileProvider authority is
        // the package name plus .fileprovider, and getUriForFile throws IllegalArgumentException
        // if the file lies outside that provider's configured paths.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        //跳转
        try {
            // If no activity handles the intent, a toast is shown instead of the exception
            // propagating.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取文件Mimetype
     *
     * @param file
     * @return
     */
    public static String getMimeType(File file) {
        String suffix = "";
        String name = file.getName();
        final String fileSuffix = ".";

        // The suffix is the text after the last dot, lower-cased: AppUser_2.1.0.apk gives apk.
        // With no dot, lastIndexOf is -1 and the whole name is used.
        int t = name.lastIndexOf(fileSuffix);
        int len = name.length();
        suffix = name.substring(t + 1, len).toLowerCase();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // getMimeTypeFromExtension returns null for an extension it does not know, and that null
        // is passed on to the caller.
        String type = mimeTypeMap.getMimeTypeFromExtension(suffix);
        return type;
    }

    public static boolean isDownloadManagerEnabled(Context context) {
        //获取包名的时候注意大小写
        String packageName = "com.android.providers.downloads";
        int state =
                context.getPackageManager().getApplicationEnabledSetting(packageName);
        // The default and enabled states both count as enabled. getApplicationEnabledSetting
        // throws IllegalArgumentException if the package is not installed.
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;//不等于2，3,4
    }
}
