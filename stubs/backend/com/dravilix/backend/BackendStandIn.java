package com.dravilix.backend;

import com.dravilix.sdk.net.http.BaseUrl;
import com.dravilix.sdk.net.utilss.MD5;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Stand-in for the SDK's backend (sign-in, billing and statistics services), which is not rebuilt.
 * A plain local HTTP server on 127.0.0.1 that answers every path and "do" the SDK sends:
 * requests are RSA-decrypted with the private key, replies are RSA-encrypted with it (the SDK
 * decrypts with the public key in RSAUtils). Replies come from the state the requests build
 * (accounts, sessions, phone codes, gifts, notices, orders, reports) and from the settings below
 * that a test or run gives it. Billing answers unpaid until a test calls
 * {@link #markPaid(String)}. Not a product part: used by tests and the example only.
 */
public class BackendStandIn {

    private static final String PRIVATE_KEY =
            "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMCsBqZShmMWJKd4KvO5oZRm7k4xgI3M5DliwcPYje/s5XRENDU/"
            + "L8SpWRvqBnn2e8aP/BpKqdqc+balqytB+A+KXVJHy6pbJLzsIPj1QQEnkzaJhzMiBQJS/Feo/h2xlcVkxQpF0ZiQIHwT3wZWB99A"
            + "3dGaU9ydVGV3If2lc6MHAgMBAAECgYB719cqX08sL5Z94rrREFewuPyiXCVCgBmOXVEo3nBVcJMISbK5KxU8NpIlZCanjGyA9Bna"
            + "mHVXJKFJ6nD8jBmyXf5fsp7GL5pgh0IwW4A1JRapJgvGFNF86xF/MINZnpO+37xieqg4cb3vqioQsRnjQtF0Af5mxarkvJVi+Qqq"
            + "0QJBAN5Ul7nEP4c7UusHaWKgl0m1MBNQe1ORYFaw+tY8dkRaP9881v7QA59jaO7Qvp0pb56RBvA1d85HMyCs/s1fMvkCQQDd2Z7a"
            + "7ScstSsCwSo4TGlGf7AskLINylZKjazGMqIuu5zvFzAzuzUwY2qFe8whTqqs4D4dk3cnwXRjK28r6QX/AkBgINM5TtDo941ycVHv"
            + "gt/mzqBquXGZQFIXKY5K8vlvtFXJf9S1d9sZHzJPj5HbAf9w3+PQGE4kskQ47JN+2JqBAkEApLMBGirh4HEHY14gh/dCWNJG6m7p"
            + "oQ9MDMEtOV8xxFwIX//pCx66mBfWZw7HNxr93qYDt1VZKqyWSWFfgUvX5QJAZKgIzm1VIS7xYshMUFTqXQwwa0PZqU5iIcRWXsMv"
            + "AU3tgefhOu4+C0PCUahBZ7Ao7RWVFKYlsgkYVcrIcAo7yQ==";
    /** Placeholder gift icon: an orange square on white, 64x64 PNG. */
    private static final String GIFT_PNG = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAVUlEQVR42u3awQkAQAgDwfSPPZ9VCB5O2Abmn7zPFwAAAACAGUBlVwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAcwCPLQAAAIALgAYdnM//7fTZ3wAAAABJRU5ErkJggg==";
    private static final String APK_PATH = "/download/game.apk";

    // ---- settings (a test or run sets these) ----
    public volatile int ystc = 0, qx = 0, init = 0;
    /** Privacy page of backDomain's zyurl / ysurl; null = this server's /privacy.html. */
    public volatile String zyurl, ysurl;
    public volatile String storagecontent = "", phonecontent = "";
    /** Backup domains backDomain.php answers; start() puts baseUrl() in it. */
    public final List<String> lists = new CopyOnWriteArrayList<String>();
    public volatile String loginPlatform = "1", payPlatform = "1";
    public final Update update = new Update();
    public volatile int heartAction = 1;
    public volatile String heartMsg = "";
    /** on_auth and fcm given to accounts made from now on. */
    public volatile int onAuth = 0;
    public volatile String fcm = "1";
    /** Customer-service answer (kf); "0" or "" hides a button. kfUrl null = this server's /kf.html. */
    public volatile String kfCssType = "1", kft = "4000000000", kfq = "0", kfQun = "0", kfUrl;
    /** Raw request paths answered with HTTP 500 (e.g. "/sdk/backDomain.php"). The API is also served
     *  under any prefix before "/sdk/", so baseUrl()+"/backup" works as a second domain. */
    public final Set<String> failPaths = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static class Update {
        public volatile int type = 0, down_type = 0;
        public volatile String text = "", url = "";
    }

    // ---- state ----
    private static class Account { String uname, password, uid, phone = "", fcm; int onAuth; }
    private static class Order { String id, gameOid, uname, money, product, date; boolean paid; }
    private static class Gift { String hd, name, content, usage, eDate = "2030-12-31"; int num; }
    private static class Notice { String id, title, html, date; }

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> sessions = new HashMap<String, String>();          // sid -> uname
    private final Map<String, String> phoneCodes = new HashMap<String, String>();        // phone -> code
    private final Map<String, String> pendingBind = new HashMap<String, String>();       // uname -> phone
    private final Set<String> resetAllowed = new HashSet<String>();                      // unames
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Gift> gifts = new ArrayList<Gift>();
    private final Map<String, Map<String, String>> claims = new HashMap<String, Map<String, String>>();
    private final List<Notice> notices = new ArrayList<Notice>();
    private final Map<String, Set<String>> readFlags = new HashMap<String, Set<String>>();
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
    private final List<String> crashLogs = new ArrayList<String>();
    private volatile byte[] apk;
    private int counter = 10000;

    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    private BackendStandIn() {
    }

    /** A running instance on 127.0.0.1 and a free port, with one notice and one gift. */
    public static BackendStandIn start() throws IOException {
        final BackendStandIn b = new BackendStandIn();
        b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        b.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                b.handle(ex);
            }
        });
        b.executor = Executors.newCachedThreadPool();
        b.server.setExecutor(b.executor);
        b.server.start();
        b.lists.add(b.baseUrl());
        b.addNotice("游戏公告", "<h1>游戏公告</h1><p>欢迎来到游戏。</p>");
        b.addGift("新手礼包", "钻石x100", 10);
        log("started at " + b.baseUrl());
        return b;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Points the SDK's BaseUrl (and its built-in backup domains) at this server. */
    public void pointSdkAtMe() {
        BaseUrl.APP_DOMAIN = BaseUrl.TJ_DOMAIN = baseUrl();
        BaseUrl.resetAppDomain();
        BaseUrl.resetTjDomain();
        BaseUrl.YSXY_URL = baseUrl() + "/ys.php";
        BaseUrl.BACKUP_APP = BaseUrl.BACKUP_TJ = baseUrl() + "/backup";
        BaseUrl.APPDOMAINS.clear();
        BaseUrl.TJAPPDOMAINS.clear();
    }

    // ---- calls for tests ----
    public synchronized void addAccount(String uname, String password) {
        addAccount(uname, password, "");
    }

    public synchronized void addAccount(String uname, String password, String phone) {
        newAccount(uname, password).phone = phone;
    }

    /** The account's password, null if there is no such account. */
    public synchronized String password(String uname) {
        Account a = accounts.get(uname);
        return a == null ? null : a.password;
    }

    public synchronized String uid(String uname) {
        Account a = accounts.get(uname);
        return a == null ? null : a.uid;
    }

    public synchronized boolean hasSession(String uname) {
        return sessions.containsValue(uname);
    }

    /** The last code sent to this phone and not used yet. */
    public synchronized String phoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    /** The requests (their params plus ":method", ":path" and the outer ":phpsessid") whose do
     *  equals, or whose path ends with, doOrPath. */
    public synchronized List<Map<String, String>> requests(String doOrPath) {
        List<Map<String, String>> r = new ArrayList<Map<String, String>>();
        for (Map<String, String> q : requests) {
            if (doOrPath.equals(q.get("do")) || q.get(":path").endsWith(doOrPath)) r.add(q);
        }
        return r;
    }

    /** Role data uploads (userinfo.php), in order. */
    public List<Map<String, String>> roleData() {
        return requests("/sdk/userinfo.php");
    }

    /** Crash logs received by sdkErrorLog.php, URL-decoded. */
    public synchronized List<String> crashLogs() {
        return new ArrayList<String>(crashLogs);
    }

    /** The id of the last order a pay request made (answered as oi / orderid). */
    public synchronized String lastOrderId() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).id;
    }

    /** Marks paid every order with this id or with this game order id (the oi the SDK sent). */
    public synchronized void markPaid(String orderId) {
        for (Order o : orders) if (orderId.equals(o.id) || orderId.equals(o.gameOid)) o.paid = true;
    }

    /** Gift id (hd) -> code, for the codes this user has claimed. */
    public synchronized Map<String, String> claimedCodes(String uname) {
        Map<String, String> m = claims.get(uname);
        return m == null ? new HashMap<String, String>() : new HashMap<String, String>(m);
    }

    /** Ids of the notices this user has read. */
    public synchronized Set<String> readNotices(String uname) {
        Set<String> s = readFlags.get(uname);
        return s == null ? new HashSet<String>() : new HashSet<String>(s);
    }

    /** Adds a notice (page at /notice/&lt;id&gt;.html); returns its id. */
    public synchronized String addNotice(String title, String html) {
        Notice n = new Notice();
        n.id = String.valueOf(notices.size() + 1);
        n.title = title;
        n.html = html;
        n.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        notices.add(0, n);
        return n.id;
    }

    /** Adds a gift with num codes in stock; returns its id (hd). */
    public synchronized String addGift(String name, String content, int num) {
        Gift g = new Gift();
        g.hd = String.valueOf(gifts.size() + 1);
        g.name = name;
        g.content = content;
        g.usage = "在游戏设置-兑换码中输入";
        g.num = num;
        gifts.add(g);
        return g.hd;
    }

    /** Serves these bytes as an APK (Content-Length, Range); returns its URL for update.url. */
    public String setApk(byte[] bytes) {
        apk = bytes;
        return baseUrl() + APK_PATH;
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Map<String, String> p = new LinkedHashMap<String, String>();
            p.put(":method", method);
            p.put(":path", path);
            if (body.startsWith("data=")) {
                decodeData(body, p);
            } else if (!body.isEmpty()) {
                parseForm(body, p, false);
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) parseForm(query, p, true);
            synchronized (this) {
                requests.add(p);
            }
            log(method + " " + path + (p.containsKey("do") ? " do=" + p.get("do") : ""));
            if (failPaths.contains(path)) {
                send(ex, 500, "text/plain", "failing on purpose".getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/sdk/")) {
                String json = gson.toJson(answer(path.substring(path.indexOf("/sdk/")), p));
                String out = "1".equals(p.get("datastrobj")) ? encrypt(json) : json;
                send(ex, 200, "text/plain; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
            } else {
                page(ex, path, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void page(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String html;
        if (path.equals(APK_PATH) && apk != null) {
            sendRange(ex, apk);
            return;
        } else if (path.startsWith("/gift/")) {
            send(ex, 200, "image/png", Base64.getDecoder().decode(GIFT_PNG));
            return;
        } else if (path.equals("/ys.php")) {
            html = "<h1>用户协议与隐私政策</h1><p>请阅读<a class=\"bnt-back\" href=\"" + baseUrl() + "/yonghu.html\">《用户协议》</a>"
                    + "和<a class=\"goBack\" href=\"" + baseUrl() + "/privacy.html\">《隐私政策》</a>。</p>";
        } else if (path.equals("/yonghu.html")) {
            html = "<h1>用户协议</h1><p>用户协议正文。</p>";
        } else if (path.equals("/privacy.html")) {
            html = "<h1>隐私政策</h1><p>隐私政策正文。</p>";
        } else if (path.equals("/kf.html")) {
            html = "<h1>在线客服</h1><p>客服在线。</p>";
        } else if (path.startsWith("/pay/")) {
            Order o = order(p.get("oi"));
            String link = path.contains("ali") ? "alipays://platformapi/startapp?oi=" : "weixin://wap/pay?oi=";
            html = o == null ? "<p>订单不存在</p>" : "<h1>支付 ￥" + o.money + "</h1><p>" + o.product + "</p><a href=\"" + link + o.id + "\">去支付</a>";
        } else if (path.startsWith("/notice/") && notice(path.substring(8).replace(".html", "")) != null) {
            html = notice(path.substring(8).replace(".html", "")).html;
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private void sendRange(HttpExchange ex, byte[] data) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "application/vnd.android.package-archive", data);
            return;
        }
        String[] r = range.substring(6).split("-", -1);
        int a = Integer.parseInt(r[0].trim());
        int b = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(Integer.parseInt(r[1].trim()), data.length - 1) : data.length - 1;
        if (a >= data.length || a > b) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + data.length);
        send(ex, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(data, a, b + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    // ---- answers, by path and do ----
    private synchronized Object answer(String path, Map<String, String> p) {
        String d = p.get("do") == null ? "" : p.get("do");
        if (path.equals("/sdk/backDomain.php")) {
            return obj("ret", 1, "msg", "ok", "ystc", ystc, "zyurl", zyurl == null ? baseUrl() + "/privacy.html" : zyurl,
                    "qx", qx, "init", init, "ysurl", ysurl == null ? baseUrl() + "/privacy.html" : ysurl,
                    "storagecontent", storagecontent, "phonecontent", phonecontent, "lists", new ArrayList<String>(lists));
        }
        if (path.equals("/sdk/state.php")) {
            if (d.equals("login_type")) return obj("ret", 1, "msg", "", "platform", loginPlatform);
            if (d.equals("pay_type")) return obj("ret", 1, "msg", "", "platform", payPlatform);
        }
        if (path.equals("/sdk/sdkErrorLog.php")) {
            crashLogs.add(decode(p.get("error")));
        }
        if (path.equals("/sdk/pm.php")) return pay(d, p);
        if (path.equals("/sdk/index.php")) return account(d, p);
        return ok("ok");
    }

    private Object account(String d, Map<String, String> p) {
        String uname = p.get("uname");
        Account a = uname == null ? null : accounts.get(uname);
        if (d.equals("login")) {
            if (a == null) return err("账号不存在");
            if (!isPassword(a, p.get("pwd"))) return err("密码错误");
            return login(a, 0);
        }
        if (d.equals("login_phone_code") || d.equals("bind_phone_code") || d.equals("getpwd_mobile_code")) {
            String phone = p.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return err("请输入正确的手机号");
            if (!d.equals("login_phone_code") && a == null) return err("账号不存在");
            if (d.equals("getpwd_mobile_code") && !phone.equals(a.phone)) return err("手机号与账号绑定的手机号不一致");
            if (d.equals("bind_phone_code")) pendingBind.put(uname, phone);
            String code = String.format("%06d", random.nextInt(1000000));
            phoneCodes.put(phone, code);
            log("phone code for " + phone + ": " + code);
            return ok("验证码已发送");
        }
        if (d.equals("login_phone")) {
            String phone = p.get("phone");
            if (!useCode(phone, p.get("code"))) return err("验证码错误");
            for (Account x : accounts.values()) if (phone.equals(x.phone)) return login(x, 0);
            Account n = newAccount(phone, randomText(8));
            n.phone = phone;
            return login(n, 1);
        }
        if (d.equals("ext_login")) {
            String ext = p.get("extension") == null ? "" : p.get("extension");
            String name = "ext" + MD5.getMD5String(ext).substring(0, 10);
            Account x = accounts.containsKey(name) ? accounts.get(name) : newAccount(name, randomText(8));
            String sid = newSession(x);
            return obj("ret", 1, "msg", "", "sessionid", sid, "userID", Integer.parseInt(x.uid), "username", x.uname,
                    "thirdUserID", ext, "thirdUsername", ext, "token", sid, "extension", ext);
        }
        if (d.equals("unlogin")) {
            sessions.remove(p.get("phpsessid"));
            sessions.remove(p.get(":phpsessid"));
            return ok("已退出");
        }
        if (d.equals("heart")) return obj("ret", 1, "msg", heartMsg, "data", obj("action", heartAction));
        if (d.equals("getuuid")) {
            Account g = newAccount("yk" + (counter + 1), randomText(8));
            List<Object> data = new ArrayList<Object>();
            data.add(obj("u", g.uname, "p", g.password));
            return obj("ret", 1, "msg", "", "data", data);
        }
        if (d.equals("forcedUpdate")) {
            return obj("ret", 1, "msg", "", "data", obj("type", update.type, "text", update.text, "url", update.url, "down_type", update.down_type));
        }
        if (d.equals("get_gg")) {
            List<Object> data = new ArrayList<Object>();
            Set<String> read = readFlags.get(uname);
            int unread = 0;
            for (Notice n : notices) {
                boolean r = read != null && read.contains(n.id);
                if (!r) unread++;
                data.add(obj("Title", n.title, "URL", baseUrl() + "/notice/" + n.id + ".html", "tdate", n.date, "read", r ? 1 : 0, "notice_id", n.id));
            }
            return obj("ret", 1, "msg", "", "nums", unread, "data", data);
        }
        if (d.equals("notice_read")) {
            if (notice(p.get("notice_id")) == null) return err("公告不存在");
            if (!readFlags.containsKey(uname)) readFlags.put(uname, new HashSet<String>());
            readFlags.get(uname).add(p.get("notice_id"));
            return ok("ok");
        }
        if (d.equals("gamecode")) {
            List<Object> data = new ArrayList<Object>();
            Map<String, String> mine = claims.get(uname);
            for (Gift g : gifts) {
                String code = mine == null ? null : mine.get(g.hd);
                data.add(obj("hd", g.hd, "name", g.name, "content", g.content, "num", String.valueOf(g.num), "e_date", g.eDate,
                        "img", baseUrl() + "/gift/" + g.hd + ".png", "had", code == null ? 0 : 1, "code", code == null ? "" : code, "usage", g.usage));
            }
            return obj("ret", 1, "msg", "", "data", data);
        }
        if (d.equals("get_gamecode")) {
            String user = p.get("username");
            Gift g = null;
            for (Gift x : gifts) if (x.hd.equals(p.get("hd"))) g = x;
            if (user == null || !accounts.containsKey(user)) return err("请先登录");
            if (g == null) return err("礼包不存在");
            if (!claims.containsKey(user)) claims.put(user, new LinkedHashMap<String, String>());
            if (claims.get(user).containsKey(g.hd)) return err("已领取过该礼包");
            if (g.num <= 0) return err("礼包已领完");
            g.num--;
            String code = "GIFT" + g.hd + "-" + randomText(8).toUpperCase();
            claims.get(user).put(g.hd, code);
            return obj("ret", 1, "msg", "领取成功", "code", code);
        }
        if (d.equals("kf")) {
            return obj("ret", 1, "msg", "", "data", obj("cssType", kfCssType, "kft", kft, "kfq", kfq,
                    "url", kfUrl == null ? baseUrl() + "/kf.html" : kfUrl, "qun", kfQun));
        }
        if (d.equals("get_yb_list")) {
            String month = p.get("date") == null || p.get("date").isEmpty() ? new SimpleDateFormat("yyyy-MM").format(new Date()) : p.get("date");
            List<Object> data = new ArrayList<Object>();
            long sum = 0;
            for (Order o : orders) {
                if (o.paid && o.uname != null && o.uname.equals(uname) && o.date.startsWith(month)) {
                    sum += Math.round(Double.parseDouble(o.money));
                    data.add(obj("productName", o.product, "date", o.date, "money", o.money));
                }
            }
            return obj("ret", 1, "msg", "", "date", month, "allmoney", String.valueOf(sum), "data", data);
        }
        if (d.equals("password")) {
            if (a == null) return err("账号不存在");
            if (!isPassword(a, p.get("pwd"))) return err("原密码错误");
            if (empty(p.get("newpwd"))) return err("请输入新密码");
            a.password = p.get("newpwd");
            return ok("密码修改成功");
        }
        if (d.equals("getpwd_mobile_check")) {
            if (a == null || empty(a.phone) || !a.phone.equals(p.get("phone"))) return err("手机号与账号不匹配");
            if (!useCode(p.get("phone"), p.get("code"))) return err("验证码错误");
            resetAllowed.add(uname);
            return ok("验证成功");
        }
        if (d.equals("getpwd_mobile_reset")) {
            if (a == null || !resetAllowed.contains(uname)) return err("请先验证手机号");
            if (empty(p.get("newpwd"))) return err("请输入新密码");
            resetAllowed.remove(uname);
            a.password = p.get("newpwd");
            return ok("密码重置成功");
        }
        if (d.equals("bind_phone")) {
            if (a == null) return err("账号不存在");
            String phone = pendingBind.get(uname);
            if (phone == null || !useCode(phone, p.get("code"))) return err("验证码错误");
            pendingBind.remove(uname);
            a.phone = phone;
            return ok("绑定成功");
        }
        if (d.equals("setFcm")) {
            if (a == null) return err("账号不存在");
            if (empty(p.get("truename")) || p.get("idcard") == null || !p.get("idcard").matches("\\d{17}[\\dXx]|\\d{15}")) return err("请输入正确的姓名和身份证号");
            a.fcm = "1";
            return ok("实名认证成功");
        }
        if (d.equals("dellUser")) {
            if (a == null) return err("账号不存在");
            accounts.remove(uname);
            sessions.values().removeAll(Collections.singleton(uname));
            return ok("账号已删除");
        }
        return err("unknown do: " + d);
    }

    private Object pay(String d, Map<String, String> p) {
        if (d.equals("wx_qr") || d.equals("ali_wap") || d.equals("wx_wap") || d.equals("order")) {
            Order o = new Order();
            o.id = "YF" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++counter);
            o.gameOid = p.get("oi");
            o.uname = p.get("urN");
            o.money = empty(p.get("oiM")) ? "0" : p.get("oiM");
            o.product = p.get("prdtN");
            o.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            orders.add(o);
            log("order " + o.id + " (" + d + ", game oi " + o.gameOid + ", " + o.money + ") unpaid");
            if (d.equals("order")) return obj("ret", 1, "msg", "", "data", obj("orderid", o.id, "notify", baseUrl() + "/notify"));
            String data = d.equals("wx_qr") ? "weixin://wxpay/bizpayurl?pr=" + o.id
                    : baseUrl() + (d.equals("ali_wap") ? "/pay/ali.html?oi=" : "/pay/wx.html?oi=") + o.id;
            return obj("ret", 1, "msg", "", "oi", o.id, "data", data);
        }
        if (d.equals("Payquery")) {
            String oi = p.get("oi");
            boolean found = false;
            for (Order o : orders) {
                if (o.id.equals(oi) || (oi != null && oi.equals(o.gameOid))) {
                    found = true;
                    if (o.paid) return ok("支付成功");
                }
            }
            return err(found ? "未支付" : "订单不存在");
        }
        return err("unknown do: " + d);
    }

    private Map<String, Object> login(Account a, int reg) {
        return obj("ret", 1, "msg", "登录成功", "sessionid", newSession(a), "uid", a.uid, "uname", a.uname, "p", MD5.getMD5String(a.password),
                "fcm", a.fcm, "on_auth", a.onAuth, "bindPhone", empty(a.phone) ? 0 : 1, "reg", reg);
    }

    /** The SDK sends the password itself, or its md5 for a saved account. */
    private static boolean isPassword(Account a, String pwd) {
        return a.password.equals(pwd) || MD5.getMD5String(a.password).equals(pwd);
    }

    private String newSession(Account a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.uname);
        return sid;
    }

    private Account newAccount(String uname, String password) {
        Account a = new Account();
        a.uname = uname;
        a.password = password;
        a.uid = String.valueOf(++counter);
        a.fcm = fcm;
        a.onAuth = onAuth;
        accounts.put(uname, a);
        return a;
    }

    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(phoneCodes.get(phone))) return false;
        phoneCodes.remove(phone);
        return true;
    }

    private Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    private Notice notice(String id) {
        for (Notice n : notices) if (n.id.equals(id)) return n;
        return null;
    }

    // ---- decoding and encoding ----
    /** data=&lt;urlenc(base64(rsa_pub(json)))&gt;[&amp;phpsessid=&lt;sid&gt;] */
    private void decodeData(String body, Map<String, String> p) throws Exception {
        String[] parts = body.split("&");
        byte[] in = Base64.getMimeDecoder().decode(URLDecoder.decode(parts[0].substring(5), "UTF-8"));
        parseFlatJson(new String(rsa(Cipher.DECRYPT_MODE, in, 128), StandardCharsets.UTF_8), p);
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].startsWith("phpsessid=")) p.put(":phpsessid", parts[i].substring(10));
        }
    }

    /** The client's {"k":"v",...}: a flat JSON object of strings. */
    void parseFlatJson(String s, Map<String, String> p) {
        p.putAll(gson.<Map<String, String>>fromJson(s, new TypeToken<Map<String, String>>() { }.getType()));
    }

    /** k=v&amp;... leniently: a piece that does not start with a key belongs to the previous value. */
    static void parseForm(String s, Map<String, String> p, boolean urlDecoded) throws IOException {
        String last = null;
        for (String part : s.split("&", -1)) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).matches("[A-Za-z_][A-Za-z0-9_]*")) {
                last = part.substring(0, eq);
                p.put(last, urlDecoded ? decode(part.substring(eq + 1)) : part.substring(eq + 1));
            } else if (last != null) {
                p.put(last, p.get(last) + "&" + part);
            }
        }
    }

    private String encrypt(String json) throws Exception {
        return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8), 117));
    }

    /** RSA with the private key, block by block (117 plain bytes or 128 cipher bytes each). */
    private static byte[] rsa(int mode, byte[] in, int blockSize) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += blockSize) out.write(c.doFinal(in, i, Math.min(blockSize, in.length - i)));
        return out.toByteArray();
    }

    // ---- small helpers ----
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg) {
        return obj("ret", 1, "msg", msg);
    }

    private static Map<String, Object> err(String msg) {
        return obj("ret", 0, "msg", msg);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String decode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private String randomText(int n) {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void log(String s) {
        System.out.println("[backend] " + s);
    }
}
