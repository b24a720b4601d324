// Stand-in for the pudding library's entry point: log set-up, resource loader paths, emulator check.
package com.pudding;

import android.content.Context;
import android.os.Build;

import com.pudding.log.Logger;

public class PUDApi {

    private static String assetsDir;

    /**
     * debug: also write the v and d levels. writeFile: this stand-in logs to logcat only.
     */
    public static void initLog(Context context, boolean debug, boolean writeFile) {
        Logger.init(context.getPackageName(), debug);
    }

    /**
     * Keeps the assets folder of the unzipped resource package, which ReflectResource answers file
     * URLs into. The resources themselves resolve in the host's own resources, and the caller copies,
     * checks and unzips the package itself, so the other paths are not needed here.
     */
    public static void initResLoader(Context context, String resApkFullPath, String pkgName, String md5,
                                     boolean checkMd5, String libDirPath, String assetsDirPath) {
        assetsDir = assetsDirPath;
    }

    public static String getAssetsDir() {
        return assetsDir;
    }

    public static boolean isSimulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
