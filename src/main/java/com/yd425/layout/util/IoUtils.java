/*
 * Gathers small independent helpers: a length count that weights non-ASCII characters double, date
 * formatting, reading and closing streams, random letters and time unit conversion. They share no
 * state. readBytes relies on closeQuietly to release its streams.
 */
package com.yd425.layout.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IoUtils {
    /**
     * Counts each char below 0x80 once and every other char twice, so "ab中" gives 4, and null
     * gives 0. A surrogate pair is two chars, so it counts 4.
     */
    public static int getDoubleByteLength(String str) {
        int valueLength = 0;
        if (str != null) {
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                valueLength++;
                if (!isLetter(chars[i])) {
                    valueLength++;
                }
            }
        }
        return valueLength;
    }

    /**
     * 判断字符是否为单字节（ASCII）字符
     */
    public static boolean isLetter(char c) {
        int k = 0x80;
        // Integer division by 0x80 gives zero exactly when the char code is 0 to 127.
        return c / k == 0 ? true : false;
    }

    /**
     * Returns "" for a null date; a null pattern falls back to date and time to the second.
     * Formatting uses the default locale and time zone.
     */
    public static String formatDate(Date date, String pattern) {

        String dateString = "";

        if (date != null) {

            if (pattern == null) {
                pattern = "yyyy-MM-dd HH:mm:ss";
            }

            dateString = new SimpleDateFormat(pattern).format(date);
        }

        return dateString;
    }

    /**
     * Closes in order and skips nulls; the first IOException is rethrown unchecked, so any
     * closeables after it stay open.
     */
    public static void closeQuietly(Closeable... closeables) {
        if (closeables != null && closeables.length > 0) {
            for (Closeable c : closeables) {
                if (c != null) {
                    try {
                        c.close();
                    } catch (IOException e) {
                        throw new RuntimeException(ResourceCopier.class.getClass().getName(), e);
                    }
                }
            }
        }
    }

    /**
     * Copies one byte at a time through a buffer, then closes the given stream as well. Returns
     * null for a null stream or on a read error.
     */
    public static final byte[] readBytes(InputStream is) {
        byte[] result = null;
        if (is != null) {
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                int c = 0;
                while ((c = bis.read()) != -1) {
                    baos.write(c);
                }
                result = baos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(is, bis, baos);
            }
        }
        return result;
    }

    public static char randomLetter() {
        // i is 0 or 1, so the default branch never runs; 0 picks an upper-case letter counting
        // from 65, and 1 a lower-case one counting from 97.
        int i = (int) (Math.random() * 2);
        switch (i) {
            case 0: {
                return (char) (65 + (int) (Math.random() * 26));
            }
            case 1: {
                return (char) (97 + (int) (Math.random() * 26));
            }
            default:
                return 0;
        }
    }

    /**
     * Decodes GBK line by line and appends "\n" to each line, so line endings become "\n" and
     * non-empty input always ends with one. The stream is not closed here.
     */
    public static String readGbkText(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "gbk");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        try {
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Example: 2 hours gives 120 minutes, which gives 7,200,000 milliseconds.
     */
    public static long hoursToMillis(long hour) {
        long min = hour * 60;
        return min * 60 * 1000;
    }

    /**
     * Scales seconds since the epoch to milliseconds and shows the day in the default time zone.
     */
    public static String formatDayFromSeconds(long second) {
        final String dayFormat = "yyyy-MM-dd";
        Date date = new Date(second * 1000);
        return new SimpleDateFormat(dayFormat).format(date);
    }
}
