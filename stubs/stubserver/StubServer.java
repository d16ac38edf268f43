// Stand-in for the app's HTTP server (the charging back end): state in memory, seeded from seed.json;
// answers the actions the app calls in the {succ, msg, data} envelope and serves /upload/ files.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {
    private static final double SIM_MINUTES_PER_SECOND = 1; // accelerated charge clock
    private static final int BATTERY_FULL = 6000;            // a full battery, 1/100 kWh
    private static final Set<String> ACTIONS = new HashSet<String>(Arrays.asList(
            "news/appNewsList", "pileStation/list", "pile/listPile", "comment/list", "pileStation/collectList",
            "member/detail", "findOrderList", "orderDetail", "findPCA", "member/login", "sms", "member/reg",
            "member/alter", "member/query", "member/feedBack", "pileStation/collect", "pileStation/delete",
            "charge/status", "chargeOrder", "charge/startup", "charge/shutdown", "comment/save",
            "version/updateVersion", "alipay/getParams", "pay/weiXinPay", "pay/queryWxOrder"));

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Random random = new Random();
    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final List<JSONObject> stations = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> piles = new LinkedHashMap<String, JSONObject>(); // by gid
    private final List<JSONObject> comments = new ArrayList<JSONObject>();
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final List<JSONObject> flows = new ArrayList<JSONObject>();
    private final List<JSONObject> banners = new ArrayList<JSONObject>();
    private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Set<String>> collects = new HashMap<String, Set<String>>(); // mobile -> station ids
    private final Map<String, JSONObject> wxTrades = new HashMap<String, JSONObject>();
    private final JSONArray regions;
    private final JSONObject version, pay;
    private KeyPair aliKeys;
    private int seq;

    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private StubServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(new String(read("seed.json"), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("users")) users.add((JSONObject) o);
        for (Object o : seed.getJSONArray("stations")) {
            JSONObject s = (JSONObject) o;
            for (Object p : s.getJSONArray("piles")) {
                JSONObject pile = (JSONObject) p;
                pile.put("stationId", s.get("id"));
                pile.put("orgId", s.get("orgId"));
                piles.put(pile.getString("gid"), pile);
            }
            stations.add(s);
        }
        for (Object o : seed.getJSONArray("comments")) comments.add((JSONObject) o);
        for (Object o : seed.getJSONArray("orders")) orders.add((JSONObject) o);
        for (Object o : seed.getJSONArray("flows")) flows.add((JSONObject) o);
        for (Object o : seed.getJSONArray("banners")) banners.add((JSONObject) o);
        JSONObject col = seed.getJSONObject("collects");
        for (String mobile : col.keySet())
            collects.put(mobile, new LinkedHashSet<String>(col.getJSONArray(mobile).toJavaList(String.class)));
        regions = seed.getJSONArray("regions");
        markChildren(regions);
        version = seed.getJSONObject("version");
        pay = seed.getJSONObject("pay");
        seq = orders.size();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stub server on " + s.getPort());
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream(name);
        if (in == null) return null;
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private static void markChildren(JSONArray list) {
        for (Object o : list) {
            JSONObject r = (JSONObject) o;
            if (r.getJSONArray("list") == null) r.put("list", new JSONArray());
            r.put("hasChild", !r.getJSONArray("list").isEmpty());
            markChildren(r.getJSONArray("list"));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            List<String> seg = new ArrayList<String>();
            String raw = ex.getRequestURI().toString(); // not getRawPath: "//a/b" would read as host "a"
            for (String s : raw.replaceAll("[?#].*", "").split("/"))
                seg.add(URLDecoder.decode(s, "UTF-8"));
            while (!seg.isEmpty() && seg.get(0).isEmpty()) seg.remove(0);
            if (!seg.isEmpty() && seg.get(0).equals("upload")) {
                serveFile(ex, String.join("/", seg.subList(1, seg.size())));
                return;
            }
            String action = seg.isEmpty() ? "" : seg.get(0);
            int first = 1;
            if (seg.size() > 1 && ACTIONS.contains(action + "/" + seg.get(1))) {
                action = action + "/" + seg.get(1);
                first = 2;
            }
            List<String> params = seg.subList(Math.min(first, seg.size()), seg.size());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JSONObject answer;
            try {
                JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
                synchronized (this) {
                    answer = dispatch(action, params, body, ex.getRequestHeaders().getFirst("Host"));
                }
            } catch (Fail f) {
                answer = envelope(false, f.getMessage(), new JSONObject());
            } catch (RuntimeException e) {
                answer = envelope(false, "参数错误: " + e.getMessage(), new JSONObject());
            }
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data = path.contains("..") ? null : read("upload/" + path);
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static JSONObject envelope(boolean succ, String msg, Object data) {
        JSONObject e = new JSONObject();
        e.put("succ", succ);
        e.put("msg", msg);
        e.put("data", data);
        return e;
    }

    private static JSONObject ok(Object data) {
        return envelope(true, "成功", data);
    }

    private static JSONObject body(Object body) {
        JSONObject d = new JSONObject();
        d.put("body", body);
        return d;
    }

    private static String param(List<String> p, int i) {
        if (p.size() <= i || p.get(i).isEmpty()) throw new Fail("缺少参数");
        return p.get(i);
    }

    private static String field(JSONObject b, String key) {
        String v = b.getString(key);
        if (v == null || v.isEmpty()) throw new Fail("缺少" + key);
        return v;
    }

    private JSONObject dispatch(String action, List<String> p, JSONObject b, String host) {
        long now = System.currentTimeMillis();
        switch (action) {
            case "news/appNewsList": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject n : banners)
                    if (p.size() < 3 || n.getString("isindex").equals(p.get(2))) list.add(n);
                return ok(page(list, param(p, 0), param(p, 1)));
            }
            case "pileStation/list": {
                final double lon = Double.parseDouble(param(p, 0)), lat = Double.parseDouble(param(p, 1));
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject s : stations) list.add(stationView(s));
                Collections.sort(list, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject c) {
                        return Double.compare(distance(lat, lon, a), distance(lat, lon, c));
                    }
                });
                return ok(page(list, param(p, 3), param(p, 4)));
            }
            case "pile/listPile": {
                JSONObject s = station(param(p, 0));
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (Object o : s.getJSONArray("piles")) list.add((JSONObject) o);
                return ok(page(list, param(p, 1), param(p, 2)));
            }
            case "comment/list": {
                String sid = station(param(p, 0)).getString("id");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject c : comments) if (c.getString("stationId").equals(sid)) list.add(c);
                sortDesc(list, "updateDate");
                return ok(page(list, param(p, 1), param(p, 2)));
            }
            case "pileStation/collectList": {
                JSONObject u = user(param(p, 2));
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (String id : collectsOf(u)) list.add(stationView(station(id)));
                return ok(page(list, param(p, 0), param(p, 1)));
            }
            case "member/detail": {
                JSONObject u = user(param(p, 0));
                String type = param(p, 1);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject f : flows)
                    if (f.getString("mobile").equals(u.getString("mobile")) && f.getString("type").equals(type))
                        list.add(f);
                sortDesc(list, "createDate");
                return ok(page(list, param(p, 2), param(p, 3)));
            }
            case "findOrderList": {
                JSONObject u = user(param(p, 0));
                String type = param(p, 1);
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject o : orders) {
                    boolean done = o.getBooleanValue("finished");
                    if (o.getString("mobile").equals(u.getString("mobile"))
                            && (type.equals("3") || type.equals("1") && !done || type.equals("2") && done))
                        list.add(o);
                }
                sortDesc(list, "createTime");
                List<JSONObject> views = new ArrayList<JSONObject>();
                for (JSONObject o : list) views.add(orderView(o, host, now));
                return ok(page(views, param(p, 2), param(p, 3)));
            }
            case "orderDetail":
                return ok(body(orderView(order(param(p, 0)), host, now)));
            case "findPCA":
                return ok(body(regions));
            case "member/login": {
                JSONObject u = userByMobile(field(b, "mobile"));
                if (u == null || !u.getString("pwd").equals(field(b, "pwd"))) throw new Fail("用户名或密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                return ok(body(userView(u, token)));
            }
            case "sms": {
                String mobile = field(b, "mobile"), flag = field(b, "flag");
                boolean exists = userByMobile(mobile) != null;
                if (flag.equals("1") && exists) throw new Fail("该手机号已注册");
                if (flag.equals("2") && !exists) throw new Fail("该手机号未注册");
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(mobile, code);
                // No text message is sent: the code only goes to standard output and to
                // lastSmsCode, where a test can read it before checkCode consumes it.
                System.out.println("sms code for " + mobile + ": " + code);
                return ok(new JSONObject());
            }
            case "member/reg": {
                String mobile = field(b, "mobile");
                if (userByMobile(mobile) != null) throw new Fail("该手机号已注册");
                checkCode(mobile, field(b, "securityCode"));
                JSONObject u = new JSONObject();
                u.put("mobile", mobile);
                u.put("pwd", field(b, "pwd"));
                u.put("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
                u.put("sex", "男");
                u.put("address", "");
                u.put("headImage", "head/default.png");
                u.put("money", 0);
                users.add(u);
                return ok(body(userView(u, null)));
            }
            case "member/alter": {
                String mobile = field(b, "mobile");
                JSONObject u = userByMobile(mobile);
                if (u == null) throw new Fail("该手机号未注册");
                checkCode(mobile, field(b, "securityCode"));
                u.put("pwd", field(b, "newPwd"));
                return ok(new JSONObject());
            }
            case "member/query": {
                String token = field(b, "token");
                return ok(body(userView(user(token), token)));
            }
            case "member/feedBack": {
                JSONObject f = new JSONObject();
                f.put("mobile", user(field(b, "token")).getString("mobile"));
                f.put("msg", field(b, "msg"));
                f.put("createDate", now);
                feedbacks.add(f);
                return ok(new JSONObject());
            }
            case "pileStation/collect": {
                String sid = station(field(b, "stationId")).getString("id");
                if (!collectsOf(user(field(b, "token"))).add(sid)) throw new Fail("已收藏过该充电站");
                return envelope(true, "收藏成功", new JSONObject());
            }
            case "pileStation/delete": {
                String sid = station(field(b, "stationId")).getString("id");
                if (!collectsOf(user(field(b, "token"))).remove(sid)) throw new Fail("未收藏该充电站");
                return envelope(true, "已取消收藏", new JSONObject());
            }
            case "charge/status":
                return ok(chargeStatus(pile(field(b, "gid")), now));
            case "chargeOrder": {
                JSONObject pile = pile(field(b, "gid"));
                JSONObject u = user(field(b, "token"));
                int cdWay = Integer.parseInt(field(b, "cdWay"));
                if (cdWay < 1 || cdWay > 4) throw new Fail("充电方式错误");
                int money = (int) Math.round(Double.parseDouble(field(b, "orderMoney")) * 100);
                if (money <= 0) throw new Fail("订单金额错误");
                if (u.getIntValue("money") < money) throw new Fail("账户余额不足，请充值");
                if (pile.getIntValue("status") != 90) throw new Fail("充电桩不可用");
                JSONObject o = new JSONObject();
                seq++;
                o.put("orderId", String.valueOf(seq));
                o.put("orderNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", seq));
                o.put("mobile", u.getString("mobile"));
                o.put("gid", pile.getString("gid"));
                o.put("cdWay", cdWay);
                if (cdWay != 1) o.put("cdValue", Double.parseDouble(field(b, "cdValue")));
                o.put("orderMoney", money);
                o.put("createTime", now);
                o.put("startTime", 0L);
                o.put("endTime", 0L);
                o.put("finished", false);
                o.put("commented", false);
                orders.add(o);
                JSONObject d = new JSONObject();
                d.put("orderNumber", o.getString("orderNumber"));
                return ok(d);
            }
            case "charge/startup": {
                JSONObject o = order(field(b, "orderNumber"));
                if (o.getBooleanValue("finished") || o.getLongValue("startTime") != 0) throw new Fail("订单已启动或已结束");
                JSONObject pile = piles.get(o.getString("gid"));
                if (pile.getIntValue("status") != 90) throw new Fail("充电桩不可用");
                pile.put("status", 165);
                o.put("startTime", now);
                JSONObject d = new JSONObject();
                d.put("gid", o.getString("gid"));
                return ok(body(d));
            }
            case "charge/shutdown": {
                JSONObject o = order(field(b, "orderNumber"));
                if (o.getBooleanValue("finished") || o.getLongValue("startTime") == 0) throw new Fail("订单未在充电");
                double[] g = progress(o, now);
                o.put("finished", true);
                o.put("endTime", now);
                o.put("minutes", (int) g[0]);
                o.put("energy", (int) g[1]);
                o.put("money", (int) g[2]);
                piles.get(o.getString("gid")).put("status", 90);
                JSONObject u = userByMobile(o.getString("mobile"));
                int before = u.getIntValue("money");
                u.put("money", before - (int) g[2]);
                flows.add(flow(u, 2, "充电消费", before, (int) g[2], before - (int) g[2], now));
                return ok(body(orderView(o, host, now)));
            }
            case "comment/save": {
                JSONObject u = user(field(b, "token"));
                String sid = station(field(b, "stationId")).getString("id");
                JSONObject o = order(field(b, "orderNumber"));
                if (!o.getString("mobile").equals(u.getString("mobile"))) throw new Fail("订单不存在");
                if (o.getBooleanValue("commented")) throw new Fail("该订单已评价");
                JSONObject c = new JSONObject();
                c.put("stationId", sid);
                c.put("orderNumber", o.getString("orderNumber"));
                c.put("nickName", u.getString("nickName"));
                c.put("headImage", u.getString("headImage"));
                c.put("msg", field(b, "msg"));
                c.put("starCount", Math.max(0, Math.min(10, (int) Math.round(Double.parseDouble(field(b, "starCount"))))));
                c.put("ipAddr", b.getString("ipAddr"));
                c.put("updateDate", now);
                comments.add(c);
                o.put("commented", true);
                return ok(body(c));
            }
            case "version/updateVersion": {
                if (compareVersions(field(b, "versionNo"), version.getString("versionName")) >= 0)
                    throw new Fail("当前已是最新版本");
                return ok(body(version));
            }
            case "alipay/getParams": {
                user(field(b, "userToken"));
                int money = Integer.parseInt(field(b, "money"));
                // A fresh key pair is made on first use and handed out as private_key, so
                // signatures made with it match no key registered with Alipay.
                if (aliKeys == null) aliKeys = newKeys();
                JSONObject t = new JSONObject();
                t.put("partner", pay.getString("partner"));
                t.put("seller", pay.getString("seller"));
                t.put("tradeNO", "A" + now + random.nextInt(10000));
                t.put("money", money);
                t.put("notifyURL", "http://" + host + "/alipay/notify");
                t.put("private_key", Base64.getEncoder().encodeToString(aliKeys.getPrivate().getEncoded()));
                return ok(body(t));
            }
            case "pay/weiXinPay": {
                JSONObject u = user(field(b, "userToken"));
                int money = Integer.parseInt(field(b, "money"));
                TreeMap<String, String> sp = new TreeMap<String, String>();
                sp.put("appid", pay.getString("appid"));
                sp.put("partnerid", pay.getString("mch_id"));
                // The prepay id is made up here rather than obtained from WeChat Pay's order API,
                // and wxTrades remembers it only so pay/queryWxOrder can check whose trade it is.
                sp.put("prepayid", "wx" + now + String.format("%06d", random.nextInt(1000000)));
                sp.put("package", "Sign=WXPay");
                sp.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                sp.put("timestamp", String.valueOf(now / 1000));
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : sp.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
                sb.append("key=").append(pay.getString("key"));
                JSONObject trade = new JSONObject();
                trade.put("mobile", u.getString("mobile"));
                trade.put("out_trade_no", "W" + now + random.nextInt(10000));
                trade.put("money", money);
                wxTrades.put(sp.get("prepayid"), trade);
                JSONObject t = new JSONObject();
                t.put("appid", sp.get("appid"));
                t.put("mch_id", sp.get("partnerid"));
                t.put("prepayid", sp.get("prepayid"));
                t.put("packages", sp.get("package"));
                t.put("nonce_str", sp.get("noncestr"));
                t.put("timestamp", sp.get("timestamp"));
                t.put("sign", md5(sb.toString()));
                return ok(body(t));
            }
            case "pay/queryWxOrder": {
                JSONObject u = user(field(b, "userToken"));
                JSONObject trade = wxTrades.get(field(b, "prepay_id"));
                if (trade == null || !trade.getString("mobile").equals(u.getString("mobile"))) throw new Fail("交易不存在");
                throw new Fail("订单未支付"); // billing stand-in: a trade is never paid
            }
            default:
                throw new Fail("未知接口: " + action);
        }
    }

    private static JSONObject page(List<JSONObject> all, String size, String page) {
        int n = Integer.parseInt(size), i = Integer.parseInt(page);
        if (n < 1 || i < 1) throw new Fail("分页参数错误");
        JSONObject head = new JSONObject();
        head.put("total", all.size());
        head.put("totalPage", (all.size() + n - 1) / n);
        head.put("page", i);
        head.put("pageSize", n);
        int from = (int) Math.min(all.size(), (long) (i - 1) * n);
        JSONObject d = new JSONObject();
        d.put("head", head);
        d.put("body", new ArrayList<JSONObject>(all.subList(from, Math.min(all.size(), from + n))));
        return d;
    }

    private static void sortDesc(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject c) {
                return Long.compare(c.getLongValue(key), a.getLongValue(key));
            }
        });
    }

    // great-circle metres from (lat, lon) to a station
    private static double distance(double lat, double lon, JSONObject s) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(s.getDoubleValue("lat"));
        double dp = p2 - p1, dl = Math.toRadians(s.getDoubleValue("lon") - lon);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private JSONObject user(String token) {
        JSONObject u = tokens.get(token);
        if (u == null) throw new Fail("登录已失效，请重新登录");
        return u;
    }

    private JSONObject userByMobile(String mobile) {
        for (JSONObject u : users) if (u.getString("mobile").equals(mobile)) return u;
        return null;
    }

    private static JSONObject userView(JSONObject u, String token) {
        JSONObject v = new JSONObject(new LinkedHashMap<String, Object>(u));
        v.remove("pwd");
        v.put("token", token);
        return v;
    }

    private Set<String> collectsOf(JSONObject u) {
        Set<String> s = collects.get(u.getString("mobile"));
        if (s == null) collects.put(u.getString("mobile"), s = new LinkedHashSet<String>());
        return s;
    }

    private void checkCode(String mobile, String code) {
        if (!code.equals(smsCodes.get(mobile))) throw new Fail("验证码错误");
        smsCodes.remove(mobile);
    }

    private JSONObject station(String id) {
        for (JSONObject s : stations) if (s.getString("id").equals(id)) return s;
        throw new Fail("充电站不存在");
    }

    private JSONObject stationView(JSONObject s) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "name", "address", "lat", "lon", "contactTel", "photoPath"}) v.put(k, s.get(k));
        int dc = 0, dcFree = 0, ac = 0, acFree = 0, stars = 0, count = 0;
        for (Object o : s.getJSONArray("piles")) {
            JSONObject p = (JSONObject) o;
            boolean free = p.getIntValue("status") == 90;
            if (p.getIntValue("type") == 1) {
                dc++;
                if (free) dcFree++;
            } else {
                ac++;
                if (free) acFree++;
            }
        }
        for (JSONObject c : comments)
            if (c.getString("stationId").equals(s.getString("id"))) {
                stars += c.getIntValue("starCount");
                count++;
            }
        v.put("dcSum", dc);
        v.put("dcNouseSum", dcFree);
        v.put("acSum", ac);
        v.put("acNouseSum", acFree);
        v.put("starCount", count == 0 ? 0 : Math.round((float) stars / count));
        return v;
    }

    private JSONObject pile(String gid) {
        JSONObject p = piles.get(gid);
        if (p == null) throw new Fail("充电桩不存在");
        return p;
    }

    private JSONObject order(String orderNumber) {
        for (JSONObject o : orders) if (o.getString("orderNumber").equals(orderNumber)) return o;
        throw new Fail("订单不存在");
    }

    private JSONObject chargingOrder(String gid) {
        for (JSONObject o : orders)
            if (o.getString("gid").equals(gid) && !o.getBooleanValue("finished") && o.getLongValue("startTime") != 0)
                return o;
        return null;
    }

    private static int volts(JSONObject pile) {
        return pile.getIntValue("type") == 1 ? 5000 : 2200; // tenths of V
    }

    private static int amps(JSONObject pile) {
        return pile.getIntValue("type") == 1 ? 1200 : 320;  // tenths of A
    }

    // {minutes, energy (1/100 kWh), money (fen), full 0/1} of a started order at time t
    private double[] progress(JSONObject o, long t) {
        JSONObject pile = piles.get(o.getString("gid"));
        // Energy is not metered: type 1 piles count as 500.0 V × 120.0 A = 60 kW, which is 100
        // hundredths of a kWh a minute, and others as 220.0 V × 32.0 A, about 11.7 a minute.
        double rate = volts(pile) * amps(pile) / 60000.0; // 1/100 kWh per minute
        int cdWay = o.getIntValue("cdWay");
        double cdValue = o.getDoubleValue("cdValue");
        double perMinute = cdWay == 2 ? pile.getIntValue("hourPrice") / 60.0 : pile.getIntValue("degreePrice") * rate / 100;
        double limit = Math.min(o.getIntValue("orderMoney") / perMinute, BATTERY_FULL / rate);
        if (cdWay == 2) limit = Math.min(limit, cdValue);
        if (cdWay == 3) limit = Math.min(limit, cdValue * 100 / rate);
        if (cdWay == 4) limit = Math.min(limit, cdValue * 100 / perMinute);
        // With SIM_MINUTES_PER_SECOND = 1, each wall-clock second counts as a charging minute, so
        // a full battery (6000 / 100 = 60 minutes on a DC pile) fills in one real minute.
        double m = Math.min((t - o.getLongValue("startTime")) / 1000.0 * SIM_MINUTES_PER_SECOND, limit);
        return new double[]{Math.floor(m), Math.floor(m * rate), Math.round(m * perMinute), m >= limit ? 1 : 0};
    }

    private JSONObject chargeStatus(JSONObject pile, long now) {
        JSONObject s = new JSONObject();
        int status = pile.getIntValue("status");
        int vt = status == 0 ? 0 : volts(pile), et = 0, etp = 0, time = 0;
        JSONObject o = chargingOrder(pile.getString("gid"));
        if (o != null) {
            double[] g = progress(o, now);
            time = (int) g[0];
            etp = (int) g[1];
            if (g[3] == 1) status = 170;
            else et = amps(pile);
        }
        s.put("status", status);
        s.put("hourPrice", pile.getIntValue("hourPrice"));
        s.put("degreePrice", pile.getIntValue("degreePrice"));
        s.put("vt", vt);
        s.put("et", et);
        s.put("etp", etp);
        s.put("time", time);
        s.put("gid", pile.getLongValue("gid"));
        s.put("port", pile.getString("port"));
        s.put("error", 0);
        return s;
    }

    private JSONObject orderView(JSONObject o, String host, long now) {
        JSONObject pile = piles.get(o.getString("gid"));
        JSONObject s = station(pile.getString("stationId"));
        boolean done = o.getBooleanValue("finished"), started = o.getLongValue("startTime") != 0;
        double[] g = done ? new double[]{o.getIntValue("minutes"), o.getIntValue("energy"), o.getIntValue("money")}
                : started ? progress(o, now) : new double[3];
        JSONObject v = new JSONObject();
        v.put("orderId", o.getString("orderId"));
        v.put("orderNumber", o.getString("orderNumber"));
        v.put("stationId", s.getString("id"));
        v.put("stationName", s.getString("name"));
        v.put("stationAdress", s.getString("address"));
        v.put("pileName", pile.getString("name"));
        v.put("image", "http://" + host + "/upload/" + s.getString("photoPath"));
        v.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.getLongValue("createTime"))));
        v.put("orderMoney", (int) g[2]);
        v.put("electricizeDuration", String.valueOf((int) g[0]));
        v.put("electricizeCount", (int) g[1]);
        v.put("etcCreateDate", o.getLongValue("startTime"));
        v.put("etcEndDate", o.getLongValue("endTime"));
        return v;
    }

    private static JSONObject flow(JSONObject u, int type, String name, int before, int cost, int money, long t) {
        JSONObject f = new JSONObject();
        f.put("mobile", u.getString("mobile"));
        f.put("type", type);
        f.put("name", name);
        f.put("createDate", t);
        f.put("beforMoney", before);
        f.put("costMoney", cost);
        f.put("money", money);
        return f;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
