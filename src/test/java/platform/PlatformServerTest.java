package platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yd425.layout.api.ApiRequests;
import com.yd425.layout.bean.response.DeepCreateResponse;
import com.yd425.layout.bean.response.LoginResponse;
import com.yd425.layout.bean.response.ResultWrapper;
import com.yd425.layout.constant.ChannelConfig;
import com.yd425.layout.constant.YLSYSContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's own ApiRequests against the platform stand-in: register, log in, create an order and
 * query it, and a bad signature refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformServerTest {

    private PlatformServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestPlatform.server();
        TestPlatform.useKeys();
        context = RuntimeEnvironment.getApplication();
    }

    private static String newName() {
        return "t" + Long.toString(System.nanoTime(), 36);
    }

    @Test
    public void registersLogsInCreatesAndQueriesAnOrder() throws Exception {
        String name = newName();
        LoginResponse registered = ApiRequests.register(LoginResponse.class, name, "secret1", "", context, true, null, null);
        assertEquals(registered.getErrcMsg(), "1", registered.getState());
        assertEquals(name, registered.getUsername());
        assertEquals("0", ApiRequests.register(LoginResponse.class, name, "other1", "", context, true, null, null).getState());

        LoginResponse wrong = ApiRequests.login(LoginResponse.class, name, "secret2", context);
        assertEquals("0", wrong.getState());
        assertFalse(wrong.getErrcMsg().isEmpty());
        LoginResponse login = ApiRequests.login(LoginResponse.class, name, "secret1", context);
        assertEquals("1", login.getState());
        assertFalse(login.getToken().isEmpty());

        int type = ChannelConfig.configType;
        try {
            for (int channel : new int[] {0, 7}) { // 7 (TMSDK) takes the V2 address and signParams
                ChannelConfig.configType = channel;
                DeepCreateResponse order = (DeepCreateResponse) ApiRequests.createDeepOrder(DeepCreateResponse.class,
                        "game-" + channel, name, "6.0", "extra", "1", "一区", "角色一");
                assertEquals(order.getErrcMsg(), "1", order.getState());
                String orderNum = order.getOrderid();

                ResultWrapper unpaid = ApiRequests.queryOrder(ResultWrapper.class, name, orderNum);
                assertNotEquals("1", unpaid.getState());
                assertTrue(server.markPaid(orderNum));
                assertEquals("1", ApiRequests.queryOrder(ResultWrapper.class, name, orderNum).getState());
            }
        } finally {
            ChannelConfig.configType = type;
        }
    }

    @Test
    public void refusesABadSignature() throws Exception {
        String name = newName();
        assertEquals("1", ApiRequests.register(LoginResponse.class, name, "secret1", "", context, true, null, null).getState());
        String key = YLSYSContants.PKEY;
        YLSYSContants.PKEY = key + "x";
        try {
            LoginResponse refused = ApiRequests.login(LoginResponse.class, name, "secret1", context);
            assertEquals("0", refused.getState());
            assertFalse(refused.getErrcMsg().isEmpty());
        } finally {
            YLSYSContants.PKEY = key;
        }
        assertEquals("1", ApiRequests.login(LoginResponse.class, name, "secret1", context).getState());
    }
}
