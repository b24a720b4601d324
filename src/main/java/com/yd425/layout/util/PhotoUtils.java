/*
 * Drives the avatar flow through system apps: takePhoto has the camera write to a file, then
 * onPhotoFromCamera either returns that file or starts a square crop that writes to a sibling
 * file. cropPhoto only builds the crop intent and leaves starting it to the caller. getLocalImage
 * decodes a finished file scaled down to a size limit.
 */
package com.yd425.layout.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像：拍照、从相册选、裁剪，以及把裁剪结果读成 Bitmap。
 * 照片和裁剪结果都用 file:// 地址交给系统应用（N 起先放开 VmPolicy 对文件地址的检查）。
 */
public class PhotoUtils {

    private static Uri fileUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A VmPolicy built with no settings replaces the whole process-wide VM policy, and
            // this happens on every call from N on.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        return Uri.fromFile(file);
    }

    /**
     * 打开相机，照片存到 file
     */
    public static void takePhoto(Activity activity, int requestCode, File file) {
        // The camera writes to file's address, so its directory has to exist beforehand.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(file));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册选图；file 是之后裁剪结果要存的位置，这里先建好目录
     */
    public static void pickPhoto(Activity activity, int requestCode, File file) {
        // The file is not passed to the gallery intent; only its directory is prepared.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // This keeps the images content address set by the constructor and adds an image MIME
        // type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪 uri 指向的图片，结果存到 savePath
     */
    public static Intent cropPhoto(Uri uri, String savePath, int aspectX, int aspectY, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // These grants let the crop activity read the source image and write to the output
        // address.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false, the crop result is expected in the file at EXTRA_OUTPUT rather
        // than in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(new File(savePath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /**
     * 拍照返回后：crop 为 true 时按 aspect:aspect 的比例裁成 outputX x outputY，裁剪结果另存一个文件，
     * 返回它的路径；crop 为 false 时不裁剪，返回原照片路径
     */
    public static String onPhotoFromCamera(Activity activity, int requestCode, String photoPath,
                                           int outputX, int outputY, int aspect, boolean crop) {
        if (!crop) {
            return photoPath;
        }
        // Only a trailing lowercase ".jpg" is stripped: "/x/a.jpg" becomes "/x/a_crop.jpg", while
        // "/x/a.png" becomes "/x/a.png_crop.jpg".
        String cropPath = photoPath.replaceAll("\\.jpg$", "") + "_crop.jpg";
        activity.startActivityForResult(
                cropPhoto(fileUri(new File(photoPath)), cropPath, aspect, aspect, outputX, outputY), requestCode);
        // The returned file is written only after the crop activity finishes and returns to
        // requestCode.
        return cropPath;
    }

    /**
     * 读图片文件，按 2 的幂缩小到不超过 maxWidth x maxHeight；读不到时返回 null
     */
    public static Bitmap getLocalImage(File file, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the width and height are read and no pixels are
        // loaded.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // For a 4000x3000 image with a 1000x1000 limit, sample goes 1, 2 (2000x1500), 4
        // (1000x750), which fits, so 4 is used. If the bounds could not be read, the sizes are -1,
        // the loop never runs, and the second decode returns null.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
