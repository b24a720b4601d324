/*
 * Uploads a bitmap in the background through an ImageUploadTask and turns its reply into an image
 * address for the caller. uploadPhoto stores the callback, marks any unfinished earlier upload as
 * cancelled, then starts the new task with an inner ActionCallBack. The reply string "Upload Fail"
 * means failure, giving a toast and code 2 with null; any other string is taken as the uploaded
 * image name and reported with code 1.
 */
package com.yd425.layout.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.yd425.layout.base.BaseControl;
import com.yd425.layout.callback.function.ActionCallBack;
import com.yd425.layout.task.ImageUploadTask;
import com.yd425.layout.util.DeviceUtil;
import com.yd425.layout.util.ToastUtil;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * @功能 上传照片
 */

public class PhotoUploadTask extends BaseControl {

    private ActionCallBack callback;

    private ImageUploadTask task;

    public PhotoUploadTask(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Unlike the network tasks in this package, cancellation goes through markCancelled; finished
     * or absent tasks are left alone.
     */
    public void cancelTask() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.markCancelled();
        }
    }

    public void uploadPhoto(Bitmap bitmap, ActionCallBack callBack) {
        this.callback = callBack;
        cancelTask();
        task = new ImageUploadTask(mContext, bitmap, new ActionCallBack() {
            {
                if (Boolean.FALSE) {
                    System.out.println(AntilazyLoad.class);
                }
            }

            @Override
            public void onActionResult(int resultCode, Object result) {
                // Only result code 1 is handled; any other code passes nothing on to the callback.
                if (resultCode == 1) {
                    // The cast assumes the upload reports a String; any other object type would
                    // throw ClassCastException here.
                    String resultMsg = (String) result;
                    if ("Upload Fail".equals(resultMsg)) {
                        ToastUtil.showToast(mContext, "(SDK)系统繁忙", Toast.LENGTH_SHORT);
                        if (callback != null) {
                            callback.onActionResult(2, null);
                        }
                    } else {
                        // 上传成功返回图片地址
                        String headIcon = "http://photos.example/CloudPhoto_" + resultMsg + ".jpeg";
                        // headIcon is the reply wrapped in a fixed prefix and a .jpeg suffix, so a
                        // reply of 123 ends in CloudPhoto_123.jpeg; that address is what code 1
                        // carries.
                        if (callback != null) {
                            callback.onActionResult(1, headIcon);
                        }
                    }
                }
            }
        });
        if (DeviceUtil.canExecuteOnExecutor()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
}
