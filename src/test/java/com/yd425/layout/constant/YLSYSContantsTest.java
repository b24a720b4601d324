package com.yd425.layout.constant;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

/**
 * The server base is read when the class loads, so each case loads the class afresh in its own
 * class loader, with the property set as the case needs and restored afterwards.
 */
public class YLSYSContantsTest {

    private static Class<?> loadWith(String server) throws Exception {
        String old = System.getProperty("yx425.server");
        if (server == null) {
            System.clearProperty("yx425.server");
        } else {
            System.setProperty("yx425.server", server);
        }
        try {
            URL location = YLSYSContants.class.getProtectionDomain().getCodeSource().getLocation();
            ClassLoader loader = new URLClassLoader(new URL[] { location }, ClassLoader.getPlatformClassLoader());
            Class<?> c = Class.forName(YLSYSContants.class.getName(), true, loader);
            c.getField("LOGIN_URL").get(null);
            return c;
        } finally {
            if (old == null) {
                System.clearProperty("yx425.server");
            } else {
                System.setProperty("yx425.server", old);
            }
        }
    }

    @Test
    public void endpointsDefaultToLoopback() throws Exception {
        Class<?> c = loadWith(null);
        assertEquals("http://127.0.0.1:8425/api/login", c.getField("LOGIN_URL").get(null));
        assertEquals("http://127.0.0.1:8425/deep", c.getMethod("getDeepApi").invoke(null));
    }

    @Test
    public void endpointsStartWithServerSetting() throws Exception {
        Class<?> c = loadWith("http://127.0.0.1:9999");
        assertEquals("http://127.0.0.1:9999/api/register", c.getField("REGISTER_URL").get(null));
        assertEquals("http://127.0.0.1:9999/page/lbpay", c.getField("LB_PAY_URL").get(null));
        assertEquals("http://127.0.0.1:9999/deep", c.getMethod("getDeepApi").invoke(null));
    }
}
