// Stand-in for the pudding network library's HttpToolkit: form POST over HttpURLConnection, JSON to bean with Gson.
package com.pudding.net.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pudding.net.PuddingException;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpToolkit {

    private static final int DEFAULT_TIMEOUT = 15000;

    public static String doPost(String url, List<NameValuePair> params) throws PuddingException {
        return doPost(url, params, DEFAULT_TIMEOUT);
    }

    /**
     * Posts the params as application/x-www-form-urlencoded (UTF-8) and answers the body text.
     * timeout: connect and read timeout in milliseconds.
     */
    public static String doPost(String url, List<NameValuePair> params, int timeout) throws PuddingException {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                if (pair.getValue() != null) {
                    form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
            }
            byte[] body = form.toString().getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new PuddingException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (IOException e) {
            throw new PuddingException("request to " + url + " failed: " + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * JSON text to a bean of the given class. Text that is not such JSON throws PuddingException.
     */
    public static Object dataSwitch(String json, Class<?> clazz) throws PuddingException {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new PuddingException("bad data for " + clazz.getSimpleName() + ": " + e.getMessage(), e);
        }
    }
}
