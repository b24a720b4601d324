/*
 * Uploads one bitmap to an OSS bucket from an AsyncTask background thread and reports the outcome
 * to an ActionCallBack. The background step reconfigures the shared static OSS service, compresses
 * the bitmap, names the object from the current time down to the millisecond and uploads it. The
 * timestamp in that name, or the text "Upload Fail", becomes the task result. markCancelled only
 * raises a flag that both the background step and onPostExecute check; it does not call
 * AsyncTask.cancel, so onPostExecute still runs.
 */
package com.yd425.layout.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.StrictMode;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.pudding.log.Logger;
import com.yd425.layout.callback.function.ActionCallBack;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Locale;

public class ImageUploadTask extends AsyncTask {

    /**
     * Set only by markCancelled, and read on both the background thread and the main thread.
     */
    private boolean cancelled ;

    private ActionCallBack callBack;

    private Context mContext;

    private OSSBucket bucket;

    private Bitmap bitmap = null;

    /**
     * Shared by every instance, and each upload overwrites its global defaults in configureOss.
     */
    public static OSSService ossService = OSSServiceProvider.getService();

    public ImageUploadTask(Context context, Bitmap bitmap, ActionCallBack callBack) {
        this.cancelled = false;
        this.callBack = callBack;
        this.mContext = context;
        this.bitmap = bitmap;
    }

    /**
     * Runs at the start of every upload, so the settings are applied again each time, the signing
     * clock is read again from the device, and the bucket field is filled just before uploadBitmap
     * uses it.
     */
    private void configureOss( Context context ) {
        // Lifts every StrictMode thread check on the calling thread, so disk or network work that
        // the SDK does there is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy( policy );

        ossService.setApplicationContext( context );
        // 在阿里云后台获取
        ossService.setGlobalDefaultHostId( "oss-cn-shanghai.aliyuncs.com" );
        //  设置权限
        ossService.setGlobalDefaultACL( AccessControlList.PUBLIC_READ );
        // 鉴权方式
        ossService.setAuthenticationType( AuthenticationType.ORIGIN_AKSK );
        // TokenGenerator
        ossService.setGlobalDefaultTokenGenerator( new TokenGenerator() {
            @Override
            public String generateToken( String httpMethod, String md5, String type, String date,
                                         String ossHeaders, String resource ) {
                // The string to sign puts method, content MD5, content type and date each on its
                // own line, then joins the OSS headers and the resource with no separator between
                // them.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
                return OSSToolKit.generateToken( "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", content );
            }
        } );
        // 使用设备当前时间（秒）
        ossService.setCustomStandardTimeWithEpochSec( System.currentTimeMillis() / 1000 );
        // Both timeouts are in milliseconds, 15 seconds each, and connections are capped at 50.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout( 15 * 1000 );
        conf.setSocketTimeout( 15 * 1000 );
        conf.setMaxConnections( 50 );
        ossService.setClientConfiguration( conf );

        this.bucket = ossService.getOssBucket( "ios-425yx" );
    }

    /**
     * Returns the timestamp used in the object name on success, and the literal "Upload Fail" when
     * the SDK throws OSSException; other runtime exceptions are not caught here.
     */
    private String uploadBitmap(Bitmap bitmap) {
        configureOss( mContext );
        // The bitmap is encoded as lossless PNG, so the quality value of 100 has no effect.
        byte[] rawData = compressToPng( bitmap );
        Calendar cal  =Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);//天数
        int month = cal.get(Calendar.MONTH)+1;//月份(Java的月份是0开始的，加1也就是真实月份)
        int year = cal.get(Calendar.YEAR);//年份
        int hour = cal.get(Calendar.HOUR_OF_DAY);  //时间（24小时制）
        int minute = cal.get(Calendar.MINUTE);  //分
        int second = cal.get(Calendar.SECOND);  //秒
        int msecond = cal.get(Calendar.MILLISECOND);  //毫秒

        // 补零到固定位数，不同时间不会拼出同一个名字
        String dateStr = String.format(Locale.US, "%d%02d%02d%02d%02d%02d%03d",
                            year, month, day, hour, minute, second, msecond);
        // The object key is the prefix, then the 17-digit timestamp for a four-digit year, then a
        // fixed extension; the caller gets back the same dateStr.
        String fileName = "CloudPhoto_" + dateStr + ".jpeg";
        OSSData ossData = ossService.getOssData( bucket, fileName );

        ossData.setData( rawData,"image/jpeg" );
        try {
            Logger.i("Upload Star");
            // This is a blocking network call, which is why it runs from doInBackground.
            ossData.upload();
            Logger.i("Upload Success");
        } catch ( OSSException e ) {
            e.printStackTrace();
            Logger.i("Upload Fail");
            // Replaces the name, so a caller can tell failure only by comparing the result string,
            // because onPostExecute sends code 1 in both cases.
            dateStr = "Upload Fail";
        }
        return dateStr;
    }

    /**
     * Checks the flag once, before uploading; a cancel raised during the upload is seen only in
     * onPostExecute. Returns null on the cancelled path.
     */
    protected String uploadInBackground( Void... params ) {
        String uploadResult = null;
        if( cancelled ) {
            if(callBack!=null){
                callBack.onActionResult(3,null);
            }
        } else {
            uploadResult = uploadBitmap(bitmap);
        }
        return uploadResult;
    }


    /**
     * Compresses into an in-memory buffer, so the whole encoded image is held as one byte array.
     */
    public byte[] compressToPng( Bitmap bitmap ) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress( Bitmap.CompressFormat.PNG, 100, baos );
        return baos.toByteArray();
    }


    /**
     * Does not stop an upload already in progress; it only changes which callback code is sent
     * afterwards.
     */
    public void markCancelled() {
        cancelled = true;
    }

    /**
     * Ignores its arguments, because the bitmap comes from the constructor.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return uploadInBackground();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Casts the result back to String so that the typed overload handles delivery on the main
     * thread.
     */
    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((String)result);
    }

    /**
     * Sends code 3 with null data when the flag is set; otherwise sends code 1 with either the
     * timestamp or "Upload Fail".
     */
    protected void onPostExecute( String uploadResult ) {
        super.onPostExecute(uploadResult);

        if( cancelled ) {
            if(callBack!=null){
                callBack.onActionResult(3,null);
            }
            return;
        }

        if(callBack!=null){
            callBack.onActionResult(1,uploadResult);
        }
    }
}
