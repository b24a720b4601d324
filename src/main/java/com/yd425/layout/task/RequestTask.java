/*
 * Runs a request supplied by a RequestCallBack on an AsyncTask background thread, turns the
 * response into an integer status, and hands that status back to the same callback with a message
 * and the raw response. onPreExecute notifies the callback first. executeRequest then calls
 * callback.doInBackground and classifies the result by its state field. deliverResult calls
 * onResponse on the main thread. Every step shares the cancelled flag; once it is set, no
 * onResponse is sent.
 */
package com.yd425.layout.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.pudding.log.Logger;
import com.yd425.layout.base.RequestException;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.callback.function.RequestCallBack;
import com.yd425.layout.util.Validator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask {

    private RequestCallBack callback;

    private Context mContext;

    private boolean cancelled;

    /**
     * Written on the background thread and read later by deliverResult, which builds the message
     * from it and passes the raw object on.
     */
    private Object responseData;

    public RequestTask(Context context, RequestCallBack callback) {
        this.cancelled = false;
        this.callback = callback;
        this.mContext = context;
    }

    /**
     * Status codes: 3 when cancelled or when there is no network; 4 when state is "OK"; 6 when
     * state is "0" or the callback throws RequestException; 5 for any other state, for unparsable
     * JSON and for other types. The callback must not be null here.
     */
    protected Integer executeRequest(Void... params) {
        Integer responseStatusCode = 0;

        try {
            if (cancelled) {
                responseStatusCode = 3;
                return responseStatusCode;
            }

            if (!Validator.isNetworkAvailable(mContext)) {
                responseStatusCode = 3;
                return responseStatusCode;
            }

            // Only a ResultWrapper or a JSON string is classified; any other value, null included,
            // gives 5.
            responseData = callback.doInBackground();

            if (responseData instanceof ResultWrapper) {
                if (((ResultWrapper) responseData).getState().equals("OK"))
                    responseStatusCode = 4;
                else if (((ResultWrapper) responseData).getState().equals("0"))
                    responseStatusCode = 6;
                else
                    responseStatusCode = 5;

            }else if(responseData instanceof String){

                JSONObject resultJson = null;
                // A parse failure is only logged; resultJson stays null and the status falls to 5
                // below.
                try {
                    resultJson = new JSONObject((String) responseData);
                } catch (JSONException e) {
                    Logger.e(e.getMessage());
                }

                if (resultJson != null && resultJson.has("state"))
                    if (resultJson.optString("state").equals("OK"))
                        responseStatusCode = 4;
                    else if (resultJson.optString("state").equals("0"))
                        responseStatusCode = 6;
                    else
                        responseStatusCode = 5;
                else
                    responseStatusCode = 5;

            }else {
                responseStatusCode = 5;
            }

        } catch (RequestException e) {

            responseStatusCode = 6;

        }

        return responseStatusCode;
    }

    /**
     * For code 6 the message is the wrapper's error text when it is non-empty, and otherwise a
     * fixed payment-failure text; code 3 gets a fixed no-network text; codes 4 and 5 pass a null
     * message.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);

        if (cancelled)
            return;

        if (callback != null) {

            String extra = null;

            if (result == 6)
                extra = (responseData instanceof ResultWrapper?(responseData == null || TextUtils.isEmpty(((ResultWrapper)responseData).getErrcMsg())?"数据传输异常，支付失败":((ResultWrapper)responseData).getErrcMsg()):"数据传输异常，支付失败");
            else if (result == 3)
                extra = "(425)您的网络未连接，请先连接网络";
            callback.onResponse(result, extra, responseData);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void cancelWithState(Integer result) {
        // The framework's onCancelled(result) goes on to call onCancelled(), which sets the flag
        // again and then calls its own base.
        this.cancelled = true;
        super.onCancelled(result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return executeRequest();
    }

    /**
     * Sets the flag and interrupts the worker thread; AsyncTask then calls onCancelled instead of
     * onPostExecute, so no response is delivered.
     */
    public void onCancel() {
        cancelled = true;
        this.cancel(true);
    }

    protected void onCancelled() {
        cancelled = true;
        super.onCancelled();
    }

    /**
     * The framework calls this on Honeycomb and later when the task was cancelled; the result is
     * cast to Integer but not otherwise used.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(Object result) {
        cancelWithState((Integer) result);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onPreExecute();
        }
    }
}
