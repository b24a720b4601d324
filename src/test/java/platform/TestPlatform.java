package platform;

import com.yd425.layout.constant.YLSYSContants;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * One platform stand-in shared by the tests of a JVM (strictly: of a Robolectric sandbox, since the
 * sandbox loads this class). It listens on the port of {@code yx425.server} when the build set that
 * property; otherwise on a free port, whose address then becomes {@code yx425.server}. YLSYSContants
 * reads the property once, when it loads, so {@link #server()} must run before anything in the same
 * sandbox loads YLSYSContants, unless the build set the property.
 */
public final class TestPlatform {

    /** The app's channel parameters (src/main/assets/YL425Config.ini) and the TMSDK facade's deep ones. */
    public static final String PID = "1001";
    public static final String PKEY = "tk1001testkey425";
    public static final String PID_SUPER = "1001";
    public static final String PKEY_SUPER = "tmh5-sign-key-01";

    private static PlatformServer server;

    private TestPlatform() {
    }

    public static synchronized PlatformServer server() throws IOException {
        if (server == null) {
            Map<String, String> app = new HashMap<String, String>();
            app.put(PID, PKEY);
            // the gift addresses sign with the code's own gift pid and key
            app.put("YOUR_GIFT_PID", "YOUR_GIFT_KEY");
            Map<String, String> deep = new HashMap<String, String>();
            deep.put(PID_SUPER, PKEY_SUPER);
            PlatformServer s = new PlatformServer(app, deep);
            String property = System.getProperty("yx425.server");
            s.start(property == null ? 0 : URI.create(property).getPort());
            if (property == null) {
                System.setProperty("yx425.server", s.getBaseUrl());
            }
            server = s;
        }
        String expected = System.getProperty("yx425.server") + "/deep";
        if (!expected.equals(YLSYSContants.getDeepApi())) {
            throw new IllegalStateException("YLSYSContants was loaded before TestPlatform.server() with "
                    + YLSYSContants.getDeepApi() + "; set -Dyx425.server for the test JVM");
        }
        return server;
    }
}
