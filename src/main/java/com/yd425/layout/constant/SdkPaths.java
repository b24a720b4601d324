/*
 * Relative path names under the SDK root directory; the derived constants join the root with
 * sub-names, so resApkPath becomes yx425/yx425_res.apk and assetsDir becomes yx425/res/assets.
 */
package com.yd425.layout.constant;

/**
 * SDK 在应用私有目录下使用的路径。resApkName 为 assets 中资源包的文件名（由构建生成）。
 */
public class SdkPaths {

    public static final String sdkRootDir = "yx425";

    public static final String publicDir = "public";

    public static final String databaseDir = "database";

    public static final String resApkName = "yx425_res.apk";

    public static final String resApkPath = sdkRootDir + "/" + resApkName;

    public static final String unzipDir = sdkRootDir + "/res";

    public static final String assetsDir = unzipDir + "/assets";

    public static final String libDir = sdkRootDir + "/lib";
}
