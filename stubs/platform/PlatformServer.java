// Stand-in for the game platform's server: the addresses in YLSYSContants that ApiRequests posts to
// (accounts, phone codes, coins, vouchers, gifts, orders, adverts, role reports, deep channel), the
// pages the SDK loads and the images it shows (a plain colour, but for a pay method and the pay and exit
// adverts a PNG file beside this class that names it). In memory, on loopback, JDK only. It sends no SMS
// (getIssuedCode reads a code) and takes no money: a new account holds no coins and no vouchers; an
// order is paid only when a run calls markPaid, and a paid top-up credits its coins; coins pay only
// from what that left. Vouchers, exclusive coins and whether a captcha is needed come from a run's
// own calls (addVoucherCode, addExclusiveCoins, setCaptchaNeeded).
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PlatformServer implements HttpHandler {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** The addresses H5WebActivity / H5QRWebActivity watch for. */
    private static final String SUCCESS_URL = "http://pay.vendor.example/Index/success";
    private static final String PAY_ERROR_URL = "http://api.pay.vendor.example/Testnotify/payerror";

    /** Pay methods: id, name, bank code (the payment request names its method by bank code). */
    private static final Object[][] METHODS = {
            {1, "支付宝", "alipay"}, {3, "炫币支付", "YLSDK"}, {4, "充值卡", "card"},
            {12, "微信支付", "wxpay"}, {13, "微信H5支付", "wxh5"}, {14, "微信官方支付", "wxgf"},
            {17, "支付宝H5", "alipayh5"}, {25, "支付宝扫码", "alipayqr"}};

    private static final String[] PROFILE = {"nickname", "localid", "image", "address", "birthday", "phone",
            "realname", "province", "city", "zone", "email"};

    /**
     * What each address signs, as ApiRequests builds its flag: names of request fields joined in
     * order, "key" for the app key, MD5 upper-case hex; "*" is signParams; "" is unsigned.
     */
    private static final Map<String, String> SIGNS = new HashMap<String, String>();

    static {
        sign("username time pid key", "/api/login", "/api/register", "/api/updatepwd", "/api/userinfo",
                "/api/userinfo_other", "/api/updateuserinfo", "/api/updateidinfo", "/api/submitrole", "/api/pay",
                "/api/usercoin", "/api/usercoin_other", "/api/vouchers", "/api/exchangevoucher", "/api/gifts",
                "/api/usergifts", "/api/giftkey", "/deep/v1/createorder");
        sign("phone time pid key", "/api/sendcode", "/api/checkcode", "/api/bindphone", "/api/phoneusers");
        sign("time pid key", "/api/nowtime", "/api/loginadvert", "/api/payadvert");
        sign("pid time key", "/deep/v1/login", "/deep/v1/submitrole");
        sign("*", "/deep/v2/login", "/deep/v2/createorder", "/deep/v2/submitrole");
        sign("", "/api/exitinfo");
        sign("pid userName key", "/api/adnotice");
        sign("username pid pid key", "/api/payrecords");
        sign("payname time pid key", "/api/paylist");
        sign("time pid clickType key", "/api/clickstat");
        sign("time pid vaptchaToken scene key", "/api/checkvaptcha");
        sign("username time orderNum pid key", "/api/queryorder");
    }

    private static void sign(String spec, String... paths) {
        for (String path : paths) {
            SIGNS.put(path, spec);
        }
    }

    private static class Account {
        String name, password, phone = "", token = "", gameToken = "", deepToken = "", realName = "", idCard = "";
        int coin, coinOther;
        final Map<String, String> profile = new HashMap<String, String>();
        final List<Map<String, Object>> vouchers = new ArrayList<Map<String, Object>>();
        final Map<Integer, String> giftKeys = new LinkedHashMap<Integer, String>();
    }

    private static class Order {
        String num, user, kind, gameOrder = "", product = "";
        int method;
        BigDecimal amount, due;
        Map<String, Object> voucher;
        boolean paid;
        long finished;
    }

    private static class Gift {
        int id, total, left;
        String name, content, etime;
    }

    private final Map<String, String> appKeys;
    private final Map<String, String> deepKeys;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final List<Gift> gifts = new ArrayList<Gift>();
    private final Map<String, int[]> voucherCodes = new HashMap<String, int[]>();
    private final Set<String> usedCaptchaTokens = new HashSet<String>();
    private final Map<String, Integer> clicks = new HashMap<String, Integer>();
    private final List<Map<String, String>> roleReports = new ArrayList<Map<String, String>>();
    private HttpServer server;
    private String base;
    private int seq;
    private boolean captchaNeeded = true;

    /**
     * appKeys: pid to key for the normal addresses (PID/PKEY, and the gift addresses' pid);
     * deepKeys: pid to key for the deep addresses (PID_SUPER/PKEY_SUPER).
     */
    public PlatformServer(Map<String, String> appKeys, Map<String, String> deepKeys) {
        this.appKeys = new HashMap<String, String>(appKeys);
        this.deepKeys = new HashMap<String, String>(deepKeys);
        String[] kinds = {"新手礼包", "每日礼包", "VIP礼包", "节日礼包", "充值礼包", "回归礼包"};
        for (int i = 0; i < 24; i++) {
            Gift g = new Gift();
            g.id = i + 1;
            g.name = kinds[i % kinds.length] + (i / kinds.length + 1) + "期";
            g.content = "金币x" + (i + 1) * 100 + "，体力x" + (i % 5 + 1) * 10;
            g.total = 50 + i * 10;
            g.left = g.total;
            g.etime = day(System.currentTimeMillis() + (30L + i) * 86400000L);
            gifts.add(g);
        }
    }

    /** Binds to 127.0.0.1; port 0 lets the system choose. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- hooks for a run or a test ----

    /** The last code issued to the phone and not yet used by register or bind, or null. */
    public synchronized String getIssuedCode(String phone) {
        return codes.get(phone);
    }

    /** Marks the order paid (a payment also pays the deep order it was for); false if unknown or already paid. */
    public synchronized boolean markPaid(String orderNum) {
        Order o = orders.get(orderNum);
        if (o == null || o.paid) {
            return false;
        }
        setPaid(o);
        return true;
    }

    /** A code that EXCHANGE_VOUCHER turns, once, into a voucher of that amount for orders from the minimum. */
    public synchronized void addVoucherCode(String code, int amount, int minimum) {
        voucherCodes.put(code, new int[]{amount, minimum});
    }

    /** Credits exclusive coins, which no order credits, to the account; false if it is unknown. */
    public synchronized boolean addExclusiveCoins(String username, int coins) {
        Account a = accounts.get(username);
        if (a == null) {
            return false;
        }
        a.coinOther += coins;
        return true;
    }

    /** Whether NOW_TIME asks the SDK for the captcha (needed until a run says otherwise). */
    public synchronized void setCaptchaNeeded(boolean needed) {
        captchaNeeded = needed;
    }

    /** Role reports received: channel ("platform" or "deep"), username, roleId, roleName, level, serverNum, serverName. */
    public synchronized List<Map<String, String>> getRoleReports() {
        return new ArrayList<Map<String, String>>(roleReports);
    }

    public synchronized int getClickCount(String clickType) {
        Integer n = clicks.get(clickType);
        return n == null ? 0 : n;
    }

    // ---- dispatch ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            base = host != null ? "http://" + host : getBaseUrl();
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                // a tile's image names what it stands for: the file beside this class, if there is one
                InputStream file = path.matches("/img/[\\w-]+\\.png")
                        ? PlatformServer.class.getResourceAsStream(path.substring(5)) : null;
                if (file == null) {
                    send(ex, 200, "image/png", png(0x404040 | (path.hashCode() & 0xFFFFFF), 8));
                    return;
                }
                send(ex, 200, "image/png", read(file));
                return;
            }
            Object answer = path.startsWith("/api/") || path.startsWith("/deep/") ? api(path, p) : null;
            if (answer != null) {
                send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(UTF_8));
                return;
            }
            String page = page(path, p);
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object api(String path, Map<String, String> p) {
        String spec = SIGNS.get(path);
        if (spec == null) {
            return null;
        }
        String pid = v(p, "pid");
        if (!spec.isEmpty()) {
            String key = (path.startsWith("/deep/") ? deepKeys : appKeys).get(pid);
            if (key == null) {
                return fail("应用不存在");
            }
            if (!flag(spec, p, key).equals(p.get("flag"))) {
                return fail("签名错误");
            }
        }
        // the addresses below act on the account named by username
        Account a = accounts.get(v(p, "username"));
        if (a == null && !path.startsWith("/deep/v1/login") && !path.startsWith("/deep/v2/login")
                && path.matches(".*/(login|updatepwd|bindphone|userinfo.*|update.*|submitrole|pay|usercoin.*"
                + "|vouchers|exchangevoucher|giftkey|usergifts|payrecords|queryorder|createorder)")) {
            return fail("账号不存在");
        }
        String phone = v(p, "phone");
        switch (path) {
            case "/api/sendcode":
                if (!phone.matches("1\\d{10}")) {
                    return fail("手机号格式不正确");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok();
            case "/api/checkcode":
                return codeOk(p) ? ok() : fail("验证码错误");
            case "/api/phoneusers": {
                if (!codeOk(p)) {
                    return fail("验证码错误");
                }
                List<Object> names = new ArrayList<Object>();
                for (Account u : accounts.values()) {
                    if (u.phone.equals(phone)) {
                        names.add(map("username", u.name, "isSelect", "0"));
                    }
                }
                return names.isEmpty() ? fail("该手机号未绑定账号") : with(ok(), "userData", names);
            }
            case "/api/register":
                return register(p, pid);
            case "/api/login":
                return a.password.equals(v(p, "password")) ? login(a, pid) : fail("密码错误");
            case "/api/updatepwd":
                if (v(p, "newPassword").isEmpty()) {
                    return fail("新密码不能为空");
                }
                a.password = v(p, "newPassword");
                return ok();
            case "/api/bindphone":
                if (!codeOk(p)) {
                    return fail("验证码错误");
                }
                codes.remove(phone);
                a.phone = phone;
                return ok();
            case "/api/userinfo": {
                // 原密码校验（修改密码、绑定手机）也走这里
                if (!a.password.equals(v(p, "password"))) {
                    return fail("密码错误");
                }
                int exp = paidTotal(a);
                int rank = exp / 100;
                return with(ok(), "user_name", a.name, "user_phone", a.phone, "integral", "" + exp,
                        "experience", "" + exp, "user_rank", "" + rank, "max_points", "" + ((rank + 1) * 100 - exp),
                        "rank_image", base + "/img/rank" + rank + ".png", "user_iname", a.realName,
                        "user_idcard", a.idCard, "idVerified", !a.idCard.isEmpty(), "serviceQQ", "10000");
            }
            case "/api/userinfo_other": {
                Map<String, Object> r = ok();
                for (String f : PROFILE) {
                    String s = a.profile.get(f);
                    r.put("other_" + f, s == null || s.isEmpty() ? (f.equals("image") ? "0" : "") : s);
                }
                return r;
            }
            case "/api/updateuserinfo":
                for (String f : PROFILE) {
                    a.profile.put(f, v(p, f));
                }
                return ok();
            case "/api/updateidinfo":
                if (!idOk(v(p, "iname"), v(p, "idcard"))) {
                    return fail("姓名或身份证号有误");
                }
                a.realName = v(p, "iname");
                a.idCard = v(p, "idcard");
                return ok();
            case "/api/usercoin":
                return with(ok(), "coin", a.coin, "coinstate", "1");
            case "/api/usercoin_other":
                return with(ok(), "coin", a.coinOther, "coinstate", "1");
            case "/api/vouchers":
                return with(ok(), "data", a.vouchers);
            case "/api/exchangevoucher": {
                int[] voucher = voucherCodes.remove(v(p, "key"));
                if (voucher == null) {
                    return fail("兑换码无效或已使用");
                }
                addVoucher(a, voucher[0], voucher[1]);
                return ok();
            }
            case "/api/gifts":
                return giftList(a, p);
            case "/api/giftkey": {
                int id = num(v(p, "giftid"), 0);
                Gift g = id >= 1 && id <= gifts.size() ? gifts.get(id - 1) : null;
                if (g == null) {
                    return fail("礼包不存在");
                }
                if (a.giftKeys.containsKey(id)) {
                    return fail("您已领取过该礼包");
                }
                if (g.left == 0) {
                    return fail("礼包已领完");
                }
                g.left--;
                String key = hex(6).toUpperCase();
                a.giftKeys.put(id, key);
                return with(ok(), "data", map("gift_key", key));
            }
            case "/api/usergifts": {
                List<Object> data = new ArrayList<Object>();
                for (Map.Entry<Integer, String> e : a.giftKeys.entrySet()) {
                    Gift g = gifts.get(e.getKey() - 1);
                    data.add(map("game_log", base + "/img/game.png", "gift_name", g.name, "gift_key", e.getValue(),
                            "gift_etime", g.etime));
                }
                return with(ok(), "data", data);
            }
            case "/api/paylist": {
                List<Object> data = new ArrayList<Object>();
                for (Object[] m : METHODS) {
                    data.add(map("id", m[0], "payname", m[1], "paybank", m[2], "payimg", base + "/img/pay" + m[0] + ".png"));
                }
                return with(ok(), "data", data);
            }
            case "/api/pay":
                return pay(a, p);
            case "/api/queryorder": {
                Order o = orders.get(v(p, "orderNum"));
                if (o == null || !o.user.equals(a.name)) {
                    return fail("订单不存在");
                }
                return o.paid ? with(ok(), "orderNum", o.num) : map("state", "2", "errcMsg", "订单未支付");
            }
            case "/api/payrecords":
                return payRecords(a, p);
            case "/api/loginadvert":
                return with(ok(), "data", map("carousel_name", "新服开启，登录领好礼",
                        "carousel_link", base + "/page/notice?id=login"));
            case "/api/payadvert":
                return with(ok(), "data", map("carousel_name", "充值返利", "carousel_link",
                        base + "/page/notice?id=recharge", "carousel_image", base + "/img/recharge.png"));
            case "/api/exitinfo":
            case "/api/adnotice": {
                String id = path.equals("/api/adnotice") ? "adnotice" : "exit" + v(p, "carousel_class");
                List<Object> data = new ArrayList<Object>();
                data.add(map("carousel_image", base + "/img/" + enc(id) + ".png",
                        "carousel_link", base + "/page/notice?id=" + enc(id)));
                return with(ok(), "data", data);
            }
            case "/api/clickstat": {
                Integer n = clicks.get(v(p, "clickType"));
                clicks.put(v(p, "clickType"), n == null ? 1 : n + 1);
                return ok();
            }
            case "/api/submitrole":
                roleReports.add(role("platform", a.name, v(p, "roleid"), v(p, "rolename"), v(p, "level"),
                        dec(v(p, "serverNum")), dec(v(p, "serverName"))));
                return ok();
            case "/api/nowtime":
                return with(ok(), "data", map("verificationStatus", captchaNeeded ? "1" : "0",
                        "time", "" + System.currentTimeMillis() / 1000));
            case "/api/checkvaptcha": {
                String token = v(p, "vaptchaToken");
                boolean pass = !token.isEmpty() && usedCaptchaTokens.add(token);
                return with(pass ? ok() : fail("人机验证失败，请重试"), "data", map("verifyState", pass ? "1" : "0"));
            }
            case "/deep/v1/login":
            case "/deep/v2/login": {
                Account u = accounts.get(v(p, "openid"));
                if (u == null || u.token.isEmpty() || !u.token.equals(v(p, "token"))) {
                    return fail("登录校验失败");
                }
                u.deepToken = hex(16);
                return with(ok(), "username", u.name, "token", u.deepToken, "gameToken", u.gameToken,
                        "gameId19196", pid, "gamename", "游戏" + pid);
            }
            case "/deep/v1/createorder":
            case "/deep/v2/createorder": {
                BigDecimal amount = amount(v(p, "amount"));
                if (amount == null) {
                    return fail("金额错误");
                }
                Order o = newOrder("D", a.name, "deep", amount);
                o.gameOrder = v(p, "order");
                return with(ok(), "orderid", o.num);
            }
            case "/deep/v1/submitrole":
            case "/deep/v2/submitrole":
                roleReports.add(role("deep", a.name, v(p, "roleID"), dec(v(p, "role")), v(p, "level"),
                        v(p, "server"), dec(v(p, "serverName"))));
                return ok();
            default:
                return null;
        }
    }

    private Map<String, Object> register(Map<String, String> p, String pid) {
        String name = v(p, "username");
        if (name.isEmpty() || v(p, "password").isEmpty()) {
            return fail("账号和密码不能为空");
        }
        if (accounts.containsKey(name)) {
            return fail("该账号已被注册");
        }
        Account a = new Account();
        if ("3".equals(p.get("type"))) { // 手机号注册：账号即手机号
            if (!codeOk(name, v(p, "code"))) {
                return fail("验证码错误");
            }
            codes.remove(name);
            a.phone = name;
        } else if (!"1".equals(p.get("type"))) {
            return fail("注册方式错误");
        }
        if (!v(p, "idcard").isEmpty()) {
            if (!idOk(v(p, "iname"), v(p, "idcard"))) {
                return fail("姓名或身份证号有误");
            }
            a.realName = v(p, "iname");
            a.idCard = v(p, "idcard");
        }
        a.name = name;
        a.password = v(p, "password");
        accounts.put(name, a);
        return login(a, pid);
    }

    private Map<String, Object> login(Account a, String pid) {
        a.token = hex(16);
        a.gameToken = hex(16);
        return with(ok(), "username", a.name, "token", a.token, "gameToken", a.gameToken, "gameId19196", pid,
                "gamename", "游戏" + pid);
    }

    /** Method 1: orderInfo; 3: coins at once; 4: an HTML page (a JSON string); 12/13/14/17: payUrl; 25: payUrl, orderNum. */
    private Object pay(Account a, Map<String, String> p) {
        String bank = v(p, "bank");
        int method = bank.equals("YLZS") || bank.equals("YLMIX") ? 3 : 0;
        for (Object[] m : METHODS) {
            if (m[2].equals(bank)) {
                method = (Integer) m[0];
            }
        }
        if (method == 0) {
            return fail("当前充值方式未开通");
        }
        BigDecimal amount = amount(v(p, "amount"));
        if (amount == null) {
            return fail("金额错误");
        }
        Map<String, Object> voucher = null;
        BigDecimal due = amount;
        if (!v(p, "vouKey").isEmpty() && !"-1".equals(p.get("vouType"))) {
            for (Map<String, Object> x : a.vouchers) {
                if (x.get("voucher_key").equals(v(p, "vouKey"))) {
                    voucher = x;
                }
            }
            if (voucher == null) {
                return fail("代金券不可用");
            }
            if (amount.compareTo(new BigDecimal((String) voucher.get("type_Minimum"))) < 0) {
                return fail("订单金额未达到代金券使用条件");
            }
            due = amount.subtract(new BigDecimal((String) voucher.get("type_amount"))).max(BigDecimal.ZERO);
        }
        int fromOther = 0, fromCoin = 0;
        if (method == 3) { // YLSDK 炫币，YLZS 专属炫币，YLMIX 先专属后普通
            int cost = due.setScale(0, RoundingMode.CEILING).intValue();
            fromOther = bank.equals("YLZS") ? cost : bank.equals("YLMIX") ? Math.min(cost, a.coinOther) : 0;
            fromCoin = cost - fromOther;
            if (fromOther > a.coinOther || fromCoin > a.coin) {
                return fail("炫币余额不足");
            }
        }
        Order o = newOrder("P", a.name, "pay", amount);
        o.method = method;
        o.due = due;
        o.voucher = voucher;
        if (voucher != null) {
            voucher.put("using", "1"); // 订单待支付时代金券使用中，支付后删除
        }
        o.gameOrder = v(p, "order");
        o.product = v(p, "productName");
        switch (method) {
            case 3:
                a.coinOther -= fromOther;
                a.coin -= fromCoin;
                setPaid(o);
                return ok();
            case 1:
                return with(ok(), "orderInfo", "out_trade_no=" + o.num + "&total_amount=" + money(due)
                        + "&subject=" + enc(o.product));
            case 4:
                return html("充值卡支付", "<p>订单号：" + o.num + "，金额：" + money(due) + " 元</p>"
                        + "<form method=\"post\" action=\"" + base + "/page/cardpay\">"
                        + "<input type=\"hidden\" name=\"orderNum\" value=\"" + o.num + "\">"
                        + "<p>卡号 <input name=\"cardNum\" value=\"" + esc(v(p, "cardNum")) + "\"></p>"
                        + "<p>密码 <input name=\"cardPwd\" type=\"password\"></p>"
                        + "<p><input type=\"submit\" value=\"提交\"></p></form>");
            case 25:
                return with(ok(), "payUrl", base + "/page/qrpay?orderNum=" + o.num, "orderNum", o.num);
            default:
                return with(ok(), "payUrl", base + "/page/h5pay?orderNum=" + o.num);
        }
    }

    private Map<String, Object> giftList(Account a, Map<String, String> p) {
        int page = Math.max(1, num(v(p, "page"), 1));
        int size = Math.max(1, num(v(p, "pageSize"), 20));
        List<Object> data = new ArrayList<Object>();
        for (int i = (page - 1) * size; i < Math.min(gifts.size(), page * size); i++) {
            Gift g = gifts.get(i);
            data.add(map("gift_id", g.id, "gift_name", g.name, "gift_content", g.content, "gift_etime", g.etime,
                    "gift_number", g.left, "gift_total", g.total, "had_get", a != null && a.giftKeys.containsKey(g.id)));
        }
        return with(ok(), "data", map("total", gifts.size(), "max_page", Math.max(1, (gifts.size() + size - 1) / size),
                "game_log", base + "/img/game.png", "data", data));
    }

    /** Paid payments and top-ups of the user, newest first; page counts from 0. */
    private Map<String, Object> payRecords(Account a, Map<String, String> p) {
        List<Order> mine = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (o.user.equals(a.name) && o.paid && !o.kind.equals("deep")) {
                mine.add(0, o);
            }
        }
        int page = Math.max(0, num(v(p, "page"), 0));
        int limit = Math.max(1, num(v(p, "limit"), 10));
        List<Object> data = new ArrayList<Object>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = page * limit; i < Math.min(mine.size(), (page + 1) * limit); i++) {
            Order o = mine.get(i);
            data.add(map("recharge_pidOrder", o.num, "recharge_finishTime", f.format(new Date(o.finished)),
                    "recharge_bank", methodName(o.method), "recharge_amount", money(o.due)));
        }
        return with(ok(), "total", "" + mine.size(), "data", data);
    }

    private Order newOrder(String prefix, String user, String kind, BigDecimal amount) {
        Order o = new Order();
        o.num = prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
        o.user = user;
        o.kind = kind;
        o.amount = amount;
        o.due = amount;
        orders.put(o.num, o);
        return o;
    }

    private void setPaid(Order o) {
        o.paid = true;
        o.finished = System.currentTimeMillis();
        Account a = accounts.get(o.user);
        if (o.voucher != null) {
            a.vouchers.remove(o.voucher);
        }
        if (o.kind.equals("topup")) { // 1 元 = 1 炫币
            a.coin += o.due.intValue();
        }
        Order d = o.kind.equals("pay") ? orders.get(o.gameOrder) : null;
        if (d != null && d.kind.equals("deep") && !d.paid) {
            d.paid = true;
            d.finished = o.finished;
        }
    }

    private int paidTotal(Account a) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Order o : orders.values()) {
            if (o.user.equals(a.name) && o.paid && !o.kind.equals("deep")) {
                sum = sum.add(o.due);
            }
        }
        return sum.intValue();
    }

    private void addVoucher(Account a, int amount, int minimum) {
        a.vouchers.add(map("type_id", "" + amount, "type_name", amount + "元代金券", "type_sid", "全部区服",
                "type_amount", "" + amount, "type_Minimum", "" + minimum,
                "type_etime", "" + (System.currentTimeMillis() / 1000 + 30L * 86400), "voucher_key", hex(8),
                "using", "0", "isSelect", "0"));
    }

    private boolean codeOk(Map<String, String> p) {
        return codeOk(v(p, "phone"), v(p, "code"));
    }

    private boolean codeOk(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    private static boolean idOk(String name, String idCard) {
        return !name.trim().isEmpty() && idCard.matches("\\d{17}[\\dXx]|\\d{15}");
    }

    private static Map<String, String> role(String channel, String user, String roleId, String roleName, String level,
                                            String serverNum, String serverName) {
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("channel", channel);
        r.put("username", user);
        r.put("roleId", roleId);
        r.put("roleName", roleName);
        r.put("level", level);
        r.put("serverNum", serverNum);
        r.put("serverName", serverName);
        return r;
    }

    private static String methodName(int id) {
        for (Object[] m : METHODS) {
            if (m[0].equals(id)) {
                return (String) m[1];
            }
        }
        return "";
    }

    // ---- pages ----

    private String page(String path, Map<String, String> p) {
        Order o = orders.get(v(p, "orderNum"));
        Account a = accounts.get(v(p, "username"));
        switch (path) {
            case "/page/lbpay": {
                if (a == null) {
                    return html("炫币充值", "<p>请先登录</p>");
                }
                StringBuilder b = new StringBuilder("<p>账号：" + esc(a.name) + "</p><p>炫币：" + a.coin
                        + "，专属炫币：" + a.coinOther + "</p>");
                for (int n : new int[]{6, 30, 98, 198}) {
                    b.append("<p><a href=\"").append(base).append("/page/lbpay/order?username=").append(enc(a.name))
                            .append("&amp;amount=").append(n).append("\">充值 ").append(n).append(" 元</a></p>");
                }
                return html("炫币充值", b.toString());
            }
            case "/page/lbpay/order": {
                BigDecimal amount = amount(v(p, "amount"));
                if (a == null || amount == null) {
                    return html("炫币充值", "<p>订单创建失败</p>");
                }
                o = newOrder("T", a.name, "topup", amount);
                o.method = 12;
                return payPage(o, false);
            }
            case "/page/h5pay":
            case "/page/qrpay":
                return o == null ? html("订单支付", "<p>订单不存在</p>") : payPage(o, path.equals("/page/qrpay"));
            case "/page/cardpay": {
                String msg;
                if (o == null) {
                    msg = "支付失败：订单不存在";
                } else if (o.paid) {
                    msg = "支付成功";
                } else if (p.containsKey("cardNum") && (v(p, "cardNum").isEmpty() || v(p, "cardPwd").isEmpty())) {
                    msg = "卡密错误，请检查卡号和密码";
                } else {
                    msg = "订单 " + o.num + " 已提交，等待到账。<a href=\"" + base + "/page/cardpay?orderNum=" + o.num
                            + "\">刷新</a>";
                }
                return html("充值卡支付", "<p>" + msg + "</p>");
            }
            case "/page/notice": {
                String id = v(p, "id");
                String title = id.equals("login") ? "登录公告" : id.equals("recharge") ? "充值活动" : "活动公告";
                return html(title, "<p><img src=\"" + base + "/img/" + enc(id) + ".png\" width=\"160\" height=\"80\"></p>"
                        + "<p>" + esc(id) + " " + day(System.currentTimeMillis()) + "</p>");
            }
            case "/page/gamecenter": {
                StringBuilder b = new StringBuilder("<p><a href=\"" + base + "/game/index.html\">开始游戏</a></p>");
                for (int i = 1; i <= 3; i++) {
                    b.append("<p><a href=\"").append(base).append("/game/").append(i).append(".html\">游戏 ").append(i)
                            .append("</a></p>");
                }
                return html("游戏中心", b.toString());
            }
            case "/game/index.html": {
                String token = v(p, "token");
                boolean in = a != null && !token.isEmpty() && (token.equals(a.token) || token.equals(a.deepToken));
                return html("游戏", in ? "<p id=\"user\">" + esc(a.name) + "</p>"
                        + "<p><button onclick=\"YLH5Interface.submitUserRole(YLH5Interface.getUserName(),'1','角色1','1','一区','1')\">上报角色</button></p>"
                        + "<p><button onclick=\"YLH5Interface.logout()\">注销</button></p>" : "<p>未登录</p>");
            }
            default:
                if (path.matches("/game/\\d+\\.html")) {
                    String user = "";
                    for (Account u : accounts.values()) {
                        if (!u.gameToken.isEmpty() && u.gameToken.equals(v(p, "Token"))) {
                            user = "<p>欢迎，" + esc(u.name) + "</p>";
                        }
                    }
                    return html("游戏详情", user + "<p><img src=\"" + base + path.replace(".html", ".png")
                            .replace("/game/", "/img/game") + "\"></p><p><a href=\"" + base + "/game/index.html\">开始游戏</a></p>");
                }
                return null;
        }
    }

    /** H5 / QR pay page: unpaid shows refresh and cancel (the payerror address); paid shows the way out (success). */
    private String payPage(Order o, boolean qr) {
        String self = base + (qr ? "/page/qrpay" : "/page/h5pay") + "?orderNum=" + o.num;
        String b = "<p>订单号：" + o.num + "</p><p>金额：" + money(o.due) + " 元（" + methodName(o.method) + "）</p>";
        if (qr) {
            b += "<p><img src=\"" + base + "/img/qr-" + o.num + ".png\" width=\"160\" height=\"160\"></p>";
        }
        if (o.paid) {
            String done = o.kind.equals("topup") ? base + "/page/lbpay?username=" + enc(o.user) : SUCCESS_URL;
            b += "<p>已支付</p><p><a id=\"done\" href=\"" + done + "\">完成</a></p>";
        } else {
            b += "<p>等待支付</p><p><a id=\"refresh\" href=\"" + self + "\">刷新</a></p>"
                    + "<p><a id=\"cancel\" href=\"" + PAY_ERROR_URL + "\">取消支付</a></p>";
        }
        return html("订单支付", b);
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ---- small helpers ----

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + new String(read(ex.getRequestBody()), UTF_8)).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(dec(part.substring(0, eq)), dec(part.substring(eq + 1)));
            }
        }
        return p;
    }

    /** All of the stream's bytes; the stream is closed. */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The flag as ApiRequests makes it for the spec (see SIGNS). */
    private static String flag(String spec, Map<String, String> p, String key) {
        StringBuilder sb = new StringBuilder();
        if (spec.equals("*")) { // signParams: name=value& in name order, then key=
            for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
                if (!e.getKey().equals("flag")) {
                    sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                }
            }
            sb.append("key=").append(key);
        } else {
            for (String name : spec.split(" ")) {
                sb.append(name.equals("key") ? key : v(p, name));
            }
        }
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String v(Map<String, String> p, String name) {
        String s = p.get(name);
        return s == null ? "" : s;
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A positive amount, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            return d.signum() > 0 ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-decodes once; text that is not URL-encoded comes back as it was. */
    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> ok() {
        return map("state", "1", "errcMsg", "");
    }

    private static Map<String, Object> fail(String message) {
        return map("state", "0", "errcMsg", message);
    }

    private static Map<String, Object> map(Object... pairs) {
        return with(new LinkedHashMap<String, Object>(), pairs);
    }

    private static Map<String, Object> with(Map<String, Object> m, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static String json(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) {
            return String.valueOf(o);
        }
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':')
                        .append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof Collection) {
            for (Object x : (Collection<?>) o) {
                sb.append(sb.length() == 0 ? "[" : ",").append(json(x));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** A solid-colour size x size RGB PNG. */
    private static byte[] png(int rgb, int size) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(UTF_8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
