// Stand-in for the app's backend server: answers every index.php?m=…&c=…&a=… action the http managers
// call, with its state in memory, seeded from seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long HOLD = 30 * 60 * 1000L;
    private static final List<String> THIRD = Arrays.asList("weixin", "qq", "weibo");
    private static final List<String> PUBLIC = Arrays.asList("checkansend", "register", "personLogin", "forgetpw",
            "chargerList", "chargerListDetail", "chargerDetail", "commentlist", "carModels", "districtList",
            "siteGuide", "help", "siteAffiche");

    private final JSONObject seed;
    private final JSONArray users, groups, piles, charges, reserves, comments, orders, messages, affiches;
    private final List<JSONObject> inbox = new ArrayList<>();
    private final Map<String, JSONObject> areas = new HashMap<>();
    private final Map<String, String> parents = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private Path uploads;
    private int uploadCount, orderCount;

    public BackendServer() {
        String path = System.getProperty("chargingpile.seed", "stubs/server/stubserver/seed.json");
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed " + path, e);
        }
        users = seed.getJSONArray("users");
        groups = seed.getJSONArray("groups");
        piles = seed.getJSONArray("piles");
        charges = seed.getJSONArray("charges");
        reserves = seed.getJSONArray("reserves");
        comments = seed.getJSONArray("comments");
        orders = seed.getJSONArray("orders");
        messages = seed.getJSONArray("messages");
        affiches = seed.getJSONArray("affiches");
        index(seed.getJSONArray("provinces"), null);
    }

    private void index(JSONArray nodes, String parent) {
        for (Object o : nodes) {
            JSONObject n = (JSONObject) o;
            n.putIfAbsent("children", new JSONArray());
            parents.put(n.getString("id"), parent);
            areas.put(n.getString("id"), n);
            index(n.getJSONArray("children"), n.getString("id"));
        }
    }

    public int start(int port) throws IOException {
        uploads = Files.createTempDirectory("chargingpile-uploads");
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The forms received so far (agency, building, findStake, feedback), oldest first. */
    public synchronized List<JSONObject> inbox() {
        return new ArrayList<>(inbox);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                Path f = uploads.resolve(path.substring(9)).normalize();
                boolean there = f.startsWith(uploads) && Files.isRegularFile(f);
                out = there ? Files.readAllBytes(f) : new byte[0];
                code = there ? 200 : 404;
                type = "image/" + ext(f.toString());
            } else {
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                byte[] body = ex.getRequestBody().readAllBytes();
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.contains("multipart/")) {
                    parseMultipart(body, ct, p, files);
                } else {
                    parseForm(new String(body, UTF_8), p);
                }
                JSONObject reply;
                try {
                    reply = dispatch(s(p, "a"), p, files);
                } catch (Refusal r) {
                    reply = fail(r.getMessage());
                }
                out = reply.toJSONString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误").toJSONString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    // ---- request parsing: a "null" value counts as absent; the first given value of a key wins

    private static void put(Map<String, String> p, String k, String v) {
        String old = p.get(k);
        if (!"null".equals(v) && (old == null || old.isEmpty())) {
            p.put(k, v);
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                put(p, decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String text = new String(body, ISO_8859_1);
        int b = ct.indexOf("boundary=");
        String boundary = b >= 0 ? ct.substring(b + 9).split(";")[0].replace("\"", "").trim()
                : text.substring(2, Math.max(2, text.indexOf("\r\n")));
        String delim = "--" + boundary;
        int pos = text.indexOf(delim);
        while (pos >= 0 && !text.startsWith("--", pos + delim.length())) {
            int start = text.indexOf("\r\n", pos) + 2;
            int next = text.indexOf("\r\n" + delim, start);
            int h = text.indexOf("\r\n\r\n", start);
            if (next < 0 || h < 0 || h > next) {
                break;
            }
            String head = text.substring(start, h);
            byte[] data = text.substring(h + 4, next).getBytes(ISO_8859_1);
            Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
            if (n.find()) {
                if (f.find()) {
                    files.put(n.group(1), data);
                    p.put(n.group(1) + ".filename", f.group(1));
                } else {
                    put(p, n.group(1), new String(data, UTF_8).trim());
                }
            }
            pos = next + 2;
        }
    }

    // ---- the actions; need(…) refuses with status 0 and the given msg

    private JSONObject dispatch(String a, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        expireReservations();
        String token = s(p, "token"), now = now();
        JSONObject u = session(s(p, "mid"), token);
        if (u == null && !PUBLIC.contains(a)) {
            if (a.equals("personStatus") && (token.isEmpty() || token.equals("0"))) {
                return J("status", 0, "msg", "您还未登录", "info", "");
            }
            return J("status", -1, "msg", "未登录或登录已过期");
        }
        switch (a) {
            case "checkansend": {
                String m = s(p, "mobile"), code = String.format("%06d", random.nextInt(1000000));
                need(m.matches("1\\d{10}"), "请输入正确的手机号");
                codes.put(m, code);
                // The code is only printed to standard output here; no text message is sent to the
                // phone.
                System.out.println("SMS to " + m + ": " + code);
                return ok("验证码已发送");
            }
            case "register": {
                String m = s(p, "mobile"), pw = s(p, "password");
                need(m.matches("1\\d{10}"), "请输入正确的手机号");
                need(find(users, "mobile", m) == null, "该手机号已注册");
                need(codeOk(m, p), "验证码错误");
                need(pw.length() >= 6, "密码不能少于6位");
                codes.remove(m);
                JSONObject nu = newUser("用户" + m.substring(7));
                nu.put("mobile", m);
                nu.put("password", pw);
                return ok("注册成功");
            }
            case "personLogin": {
                String type = s(p, "type"), acc = s(p, "account");
                JSONObject user;
                if (type.isEmpty()) {
                    need(!acc.isEmpty() && !s(p, "password").isEmpty(), "请输入账号和密码");
                    user = find(users, "mobile", acc);
                    need(user != null, "该账号不存在");
                    need(user.getString("password").equals(s(p, "password")), "密码错误");
                } else {
                    need(THIRD.contains(type), "不支持的登录方式");
                    need(!acc.isEmpty(), "第三方授权失败");
                    user = find(users, type, acc);
                    if (user == null) {
                        user = newUser(label(type) + "用户");
                        user.put(type, acc);
                    }
                }
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, user.getString("mid"));
                return ok("登录成功", J("mid", user.getString("mid"), "token", t,
                        "mobilestatus", blank(user.getString("mobile")) ? "0" : "1", "type", type));
            }
            case "forgetpw": {
                String m = s(p, "mobile"), pw = s(p, "password");
                JSONObject user = find(users, "mobile", m);
                need(user != null, "该手机号未注册");
                need(codeOk(m, p), "验证码错误");
                need(pw.length() >= 6, "密码不能少于6位");
                need(pw.equals(s(p, "cfpassword")), "两次输入的密码不一致");
                codes.remove(m);
                user.put("password", pw);
                return ok("密码重置成功");
            }
            case "logout":
                tokens.remove(token);
                return ok("注销成功");
            case "passwordModify": {
                String pw = s(p, "password");
                need(u.getString("password").equals(s(p, "oldpassword")), "原密码错误");
                need(pw.length() >= 6, "新密码不能少于6位");
                need(pw.equals(s(p, "cfpassword")), "两次输入的密码不一致");
                u.put("password", pw);
                return ok("密码修改成功");
            }
            case "personModify":
                need(!(s(p, "name") + s(p, "email") + s(p, "mobilephone")).isEmpty(), "请填写要修改的信息");
                for (String[] k : new String[][]{{"name", "username"}, {"email", "email"}, {"mobilephone", "mobilephone"}}) {
                    if (!s(p, k[0]).isEmpty()) {
                        u.put(k[1], s(p, k[0]));
                    }
                }
                return ok("修改成功");
            case "personInfo":
                return ok("获取成功", pick(u, "username", "mobile", "money", "avatar", "weixin", "qq", "weibo", "email"));
            case "linkAccount": {
                String m = s(p, "account"), type = s(p, "type"), old = s(p, "oldaccount");
                need(m.matches("1\\d{10}"), "请输入正确的手机号");
                need(codeOk(m, p), "验证码错误");
                need(old.isEmpty() || old.equals(u.getString("mobile")), "原手机号不正确");
                JSONObject owner = find(users, "mobile", m);
                need(owner != u, "新手机号与当前手机号相同");
                if (owner != null) {
                    // 仅有第三方账号的用户绑定已注册的手机号：并入该手机号的账号
                    need(THIRD.contains(type) && blank(u.getString("mobile")) && !blank(u.getString(type)), "该手机号已被其他账号使用");
                    need(blank(owner.getString(type)), "该手机号已绑定其他" + label(type) + "账号");
                    owner.put(type, u.getString(type));
                    drop(u);
                } else {
                    u.put("mobile", m);
                }
                codes.remove(m);
                return ok(old.isEmpty() ? "绑定成功" : "手机号更换成功");
            }
            case "personThird": {
                String type = s(p, "type"), acc = s(p, "account");
                need(THIRD.contains(type), "不支持的账号类型");
                need(!acc.isEmpty(), "第三方授权失败");
                JSONObject other = find(users, type, acc);
                if (other != null && other != u) {
                    need(blank(other.getString("mobile")), "该" + label(type) + "已绑定其他账号");
                    drop(other);
                }
                u.put(type, acc);
                return ok("绑定成功");
            }
            case "unLinkAccount": {
                String type = s(p, "type"), acc = s(p, "account");
                need(THIRD.contains(type) && !blank(u.getString(type)) && (acc.isEmpty() || acc.equals(u.getString(type))), "未绑定该账号");
                need(!blank(u.getString("mobile")), "请先绑定手机号再解绑");
                u.put(type, "");
                return ok("解绑成功");
            }
            case "uploadAvatar":
                need(!s(p, "avatar").isEmpty(), "请先上传头像图片");
                u.put("avatar", s(p, "avatar"));
                return ok("头像修改成功");
            case "chargerList": {
                double[] at = lngLat(s(p, "location"));
                String q = s(p, "query"), area = s(p, "area"), filter = s(p, "filter");
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : groups) {
                    JSONObject g = (JSONObject) o;
                    if ((q.isEmpty() || g.getString("title").contains(q) || g.getString("street").contains(q))
                            && (area.isEmpty() || inArea(g, area)) && (filter.isEmpty() || hasPile(g, filter))) {
                        rows.add(groupRow(g, at, u));
                    }
                }
                rows.sort(Comparator.comparingDouble(r -> num(r.getString("distance"), 0)));
                return ok("获取成功", page(rows, p, "limit"));
            }
            case "chargerListDetail": {
                JSONObject g = find(groups, "id", s(p, "seid"));
                need(g != null, "桩群不存在");
                JSONObject d = groupRow(g, lngLat(s(p, "location")), u);
                List<JSONObject> rows = new ArrayList<>();
                int[] idle = new int[2];
                for (JSONObject pile : pilesOf(g)) {
                    rows.add(pileRow(pile));
                    idle[dc(pile) ? 0 : 1] += free(pile) ? 1 : 0;
                }
                d.putAll(pick(g, "open_starttime", "open_endtime"));
                d.put("count", rows.size());
                d.put("cidle", String.valueOf(idle[0]));
                d.put("eidle", String.valueOf(idle[1]));
                d.put("standard", rows);
                return ok("获取成功", d);
            }
            case "chargerDetail": {
                JSONObject pile = pile(s(p, "sdid"));
                need(pile != null, "未找到该电桩");
                return ok("获取成功", pileRow(pile));
            }
            case "personStatus": {
                JSONObject c = active(charges, u), r = active(reserves, u);
                if (c != null || r != null) {
                    return J("status", c != null ? 1 : 2, "msg", c != null ? "正在充电" : "已有预约", "info", stateInfo(c != null ? c : r));
                }
                return J("status", 0, "msg", "当前没有充电或预约", "info", "");
            }
            case "reserveApply": {
                JSONObject pile = pile(s(p, "sdid"));
                need(pile != null, "未找到该电桩");
                need(blocked(pile, "预约", false) == null, blocked(pile, "预约", false));
                need(active(charges, u) == null, "你正在充电，无法再次预约电桩");
                need(active(reserves, u) == null, "你已经预约过，不能再次预约");
                reserves.add(J("id", nextId(reserves, "id"), "mid", u.getString("mid"), "sdid", pile.getString("id"),
                        "datetime", now, "endtime", "", "status", "1"));
                pile.put("status", "-2");
                JSONObject g = groupOf(pile);
                return ok("预约成功", J("sdtitle", pile.getString("title"), "street", g.getString("street"),
                        "datetime", now, "nowtime", now, "main_stakeid", g.getString("main_stakeid"),
                        "self_stakeid", pile.getString("self_stakeid"), "seid", g.getString("id"), "sdid", pile.getString("id")));
            }
            case "reserveCancel": {
                JSONObject r = active(reserves, u);
                need(r != null, "没有可取消的预约");
                end(r, "-1");
                return ok("取消预约成功");
            }
            case "favoritesModify": {
                JSONObject g = find(groups, "id", s(p, "seid"));
                need(g != null, "桩群不存在");
                JSONArray favs = favorites(u);
                if (favs.remove(g.getString("id"))) {
                    return ok("已取消收藏");
                }
                favs.add(g.getString("id"));
                return ok("收藏成功");
            }
            case "personFavorites": {
                double[] at = lngLat(s(p, "lng") + "," + s(p, "lat"));
                List<JSONObject> rows = new ArrayList<>();
                for (Object id : favorites(u)) {
                    rows.add(groupRow(find(groups, "id", (String) id), at, u));
                }
                return ok("获取成功", page(rows, p, "limit"));
            }
            case "commentlist": {
                List<JSONObject> rows = new ArrayList<>();
                double sum = 0;
                for (Object o : comments) {
                    JSONObject c = (JSONObject) o;
                    if (c.getString("seid").equals(s(p, "seid"))) {
                        rows.add(pick(c, "mobile", "star", "datetime", "content"));
                        sum += num(c.getString("star"), 0);
                    }
                }
                newestFirst(rows, "datetime");
                float average = rows.isEmpty() ? 0 : Math.round(sum / rows.size() * 10) / 10f;
                return J("status", 1, "msg", "获取成功", "info", page(rows, p, "limit"), "average", average, "count", rows.size());
            }
            case "commentApply": {
                // 充电记录里的评价带 seid/sdid/order；SubComment 形式带 sku_id/order_sn
                JSONObject rec = find(charges, "id", first(s(p, "order"), s(p, "order_sn")));
                rec = rec != null && rec.getString("mid").equals(u.getString("mid")) ? rec : null;
                JSONObject g = find(groups, "id", first(s(p, "seid"), s(p, "sku_id")));
                g = g == null && rec != null ? groupOf(pile(rec.getString("sdid"))) : g;
                int star = (int) num(s(p, "star"), 0);
                need(g != null, "请选择要评价的电桩");
                need(star >= 1 && star <= 5, "请为电桩评分");
                need(!s(p, "content").isEmpty(), "请输入评价内容");
                comments.add(J("seid", g.getString("id"), "sdid", rec != null ? rec.getString("sdid") : s(p, "sdid"),
                        "mobile", first(u.getString("mobile"), u.getString("username")), "star", String.valueOf(star),
                        "datetime", now, "content", s(p, "content")));
                return ok("评价成功");
            }
            case "personCharger":
            case "personReserve": {
                String q = s(p, "query"), from = day(s(p, "sdate")), to = day(s(p, "edate")), on = day(s(p, "date"));
                need(from != null && to != null && on != null, "日期格式不正确");
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : a.equals("personCharger") ? charges : reserves) {
                    JSONObject r = (JSONObject) o, row = recordRow(r, now);
                    String d = r.getString("datetime").substring(0, 10);
                    boolean hit = q.isEmpty();
                    for (String k : new String[]{"title", "sdtitle", "street", "self_stakeid"}) {
                        hit |= row.getString(k).contains(q);
                    }
                    if (hit && r.getString("mid").equals(u.getString("mid")) && (from.isEmpty() || d.compareTo(from) >= 0)
                            && (to.isEmpty() || d.compareTo(to) <= 0) && (on.isEmpty() || d.equals(on))) {
                        rows.add(row);
                    }
                }
                newestFirst(rows, "datetime");
                return ok("获取成功", page(rows, p, "limit"));
            }
            case "carModels":
                return ok("获取成功", seed.getJSONArray("brands"));
            case "carQuery": {
                JSONObject car = u.getJSONObject("car");
                need(car != null, "尚未认证车辆");
                return ok("获取成功", pick(car, "model", "number", "onset", "mark"));
            }
            case "approve": {
                JSONObject car = pickParams(p, "model", "logo", "number", "onset", "image", "mark");
                for (String k : new String[]{"model", "number", "onset", "image", "mark"}) {
                    need(!car.getString(k).isEmpty(), "请填写完整的认证信息");
                }
                need(car.getString("mark").length() >= 2, "车牌号不正确");
                car.put("state", "0");
                u.put("car", car);
                return ok("提交成功，请等待审核");
            }
            case "approvelist": {
                JSONObject car = u.getJSONObject("car");
                need(car != null, "尚未提交车辆认证");
                String st = car.getString("state");
                return ok(st.equals("1") ? "已认证" : st.equals("2") ? "未通过" : "审核中");
            }
            case "agency":
                return submit(u, "agency", p, "提交成功，我们会尽快与您联系", 3, "name", "tel", "district", "remark");
            case "building":
                return submit(u, "building", p, "建桩申请已提交", 4, "name", "tel", "address", "title",
                        "cocurrent", "exchange", "dispark", "toll", "remark", "image");
            case "findStake":
                return submit(u, "findStake", p, "提交成功，感谢您的分享", 2, "title", "address", "remark", "image");
            case "siteFeedback":
                return submit(u, "feedback", p, "感谢您的反馈", 1, "content");
            case "uploadimg": {
                byte[] data = files.get("image");
                need(data != null && data.length > 0, "请选择要上传的图片");
                String name = "img" + (++uploadCount) + "." + ext(s(p, "image.filename"));
                Files.write(uploads.resolve(name), data);
                return ok("上传成功", "/uploads/" + name);
            }
            case "districtList": {
                String id = s(p, "id");
                if (id.isEmpty()) {
                    return ok("获取成功", seed.getJSONArray("provinces"));
                }
                need(areas.containsKey(id) && !areas.get(id).getJSONArray("children").isEmpty(), "没有下级区域");
                return ok("获取成功", areas.get(id).getJSONArray("children"));
            }
            case "siteGuide":
                return ok("获取成功", seed.getJSONArray("guides"));
            case "help":
                return ok("获取成功", seed.getString("about"));
            case "personMessage":
            case "siteAffiche": {
                boolean mine = a.equals("personMessage");
                String id = s(p, mine ? "meid" : "aeid");
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : mine ? messages : affiches) {
                    JSONObject m = (JSONObject) o;
                    if ((!mine || blank(m.getString("mid")) || m.getString("mid").equals(u.getString("mid")))
                            && (id.isEmpty() || id.equals(m.getString("id")))) {
                        rows.add(pick(m, "id", "title", "datetime", "content"));
                    }
                }
                newestFirst(rows, "datetime");
                return ok("获取成功", page(rows, p, "limit"));
            }
            case "personRecharge": {
                List<JSONObject> rows = new ArrayList<>();
                for (Object o : orders) {
                    JSONObject r = (JSONObject) o;
                    if (r.getString("mid").equals(u.getString("mid"))) {
                        rows.add(pick(r, "order_sn", "pay_type", "pay_time", "money", "status"));
                    }
                }
                newestFirst(rows, "pay_time");
                return ok("获取成功", page(rows, p, "limit"));
            }
            case "order": {
                double money = num(s(p, "money"), 0);
                String type = s(p, "pay_type"), nonce = UUID.randomUUID().toString().replace("-", "");
                need(money > 0, "请输入正确的充值金额");
                need(type.equals("alipay") || type.equals("weixin"), "请选择支付方式");
                String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderCount);
                // Orders are stored with status 0, and no action in this stub ever marks one paid
                // or adds its money to the balance.
                orders.add(J("order_sn", sn, "mid", u.getString("mid"), "money", money(money), "source", s(p, "source"),
                        "pay_type", type.equals("weixin") ? "2" : "1", "pay_time", now, "status", "0"));
                if (type.equals("alipay")) {
                    return ok("下单成功", J("order_sn", sn, "money", money(money), "subject", "账户充值"));
                }
                // The app id, merchant id and sign are made up here: WeChat Pay signs the sorted
                // fields with an MD5 or HMAC-SHA256 digest under the merchant key, while this sign
                // is only Java's string hash of order number and nonce in upper-case hex.
                return ok("下单成功", J("appid", "wx_stub_app", "mch_id", "1000000001", "prepay_id", "wx" + sn,
                        "nonce_str", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "sign", Integer.toHexString((sn + nonce).hashCode()).toUpperCase()));
            }
            default:
                return fail("未知的请求");
        }
    }

    // ---- charging, driven by the charging-pile stand-in

    /** Starts charging for the session's user at the pile; null when started, else why not. */
    public synchronized String chargeStart(String mid, String token, String self) {
        try {
            expireReservations();
            JSONObject u = session(mid, token), pile = pile(self);
            need(u != null, "登录已失效，请重新登录");
            need(pile != null, "设备不存在");
            JSONObject c = active(charges, u), r = active(reserves, u);
            if (c != null) {
                need(c.getString("sdid").equals(pile.getString("id")), "你已在其他电桩充电");
                return null;
            }
            need(r == null || r.getString("sdid").equals(pile.getString("id")), "请到预约的电桩充电");
            need(blocked(pile, "充电", r != null) == null, blocked(pile, "充电", r != null));
            if (r != null) {
                end(r, "0");
            }
            charges.add(J("id", nextId(charges, "id"), "mid", u.getString("mid"), "sdid", pile.getString("id"),
                    "datetime", now(), "endtime", "", "status", "1", "money", "0.00"));
            pile.put("status", "1");
            return null;
        } catch (Refusal e) {
            return e.getMessage();
        }
    }

    /** Seconds the session's user has been charging at the pile, or -1. */
    public synchronized long chargeSeconds(String mid, String token, String self) {
        JSONObject c = charging(mid, token, self);
        return c == null ? -1 : (System.currentTimeMillis() - time(c.getString("datetime"))) / 1000;
    }

    /** Ends the charge: {cost, balance left}, or null when the user is not charging there. */
    public synchronized String[] chargeStop(String mid, String token, String self) {
        JSONObject c = charging(mid, token, self);
        if (c == null) {
            return null;
        }
        JSONObject u = session(mid, token), pile = pile(self);
        double hours = (System.currentTimeMillis() - time(c.getString("datetime"))) / 3600000.0;
        double cost = num(pile.getString("power").replaceAll("[^0-9.]", ""), 0) * hours
                * (num(pile.getString("charge"), 0) + num(pile.getString("fee"), 0));
        String left = money(num(u.getString("money"), 0) - cost);
        u.put("money", left);
        c.put("money", money(cost));
        end(c, "0");
        return new String[]{money(cost), left};
    }

    public synchronized boolean isDc(String self) {
        JSONObject pile = pile(self);
        return pile != null && dc(pile);
    }

    private JSONObject charging(String mid, String token, String self) {
        JSONObject u = session(mid, token), pile = pile(self), c = u == null ? null : active(charges, u);
        return c != null && pile != null && c.getString("sdid").equals(pile.getString("id")) ? c : null;
    }

    // ---- state helpers

    private JSONObject session(String mid, String token) {
        String owner = tokens.get(token);
        if (owner == null || !mid.isEmpty() && !mid.equals(owner)) {
            return null;
        }
        return find(users, "mid", owner);
    }

    private JSONObject newUser(String name) {
        JSONObject u = J("mid", nextId(users, "mid"), "mobile", "", "password", "", "username", name, "email", "",
                "money", "0.00", "avatar", "", "weixin", "", "qq", "", "weibo", "");
        users.add(u);
        return u;
    }

    private void drop(JSONObject u) {
        users.remove(u);
        tokens.values().removeIf(u.getString("mid")::equals);
    }

    private boolean codeOk(String mobile, Map<String, String> p) {
        return codes.containsKey(mobile) && codes.get(mobile).equals(s(p, "verify"));
    }

    private JSONArray favorites(JSONObject u) {
        if (u.getJSONArray("favorites") == null) {
            u.put("favorites", new JSONArray());
        }
        return u.getJSONArray("favorites");
    }

    /** Stores a form whose first `required` fields must be given. */
    private JSONObject submit(JSONObject u, String kind, Map<String, String> p, String msg, int required, String... keys) {
        for (int i = 0; i < required; i++) {
            if (s(p, keys[i]).isEmpty()) {
                return fail(kind.equals("agency") && keys[i].equals("district") ? "请选择代理城市" : "请填写完整信息");
            }
        }
        JSONObject form = pickParams(p, keys);
        form.put("kind", kind);
        form.put("mid", u.getString("mid"));
        form.put("datetime", now());
        inbox.add(form);
        return ok(msg);
    }

    private void expireReservations() {
        for (Object o : reserves) {
            JSONObject r = (JSONObject) o;
            if (r.getString("status").equals("1") && System.currentTimeMillis() - time(r.getString("datetime")) >= HOLD) {
                end(r, "-2");
            }
        }
    }

    /** Closes a reservation or charge with the given status and frees its pile. */
    private void end(JSONObject r, String status) {
        r.put("status", status);
        r.put("endtime", now());
        JSONObject pile = pile(r.getString("sdid"));
        if (pile != null && (pile.getString("status").equals("-2") || pile.getString("status").equals("1"))) {
            pile.put("status", "0");
        }
    }

    private static JSONObject active(JSONArray records, JSONObject u) {
        for (Object o : records) {
            JSONObject r = (JSONObject) o;
            if (r.getString("status").equals("1") && r.getString("mid").equals(u.getString("mid"))) {
                return r;
            }
        }
        return null;
    }

    private JSONObject pile(String id) {
        JSONObject pile = find(piles, "id", id);
        return pile != null ? pile : find(piles, "self_stakeid", id);
    }

    private JSONObject groupOf(JSONObject pile) {
        return find(groups, "id", pile.getString("seid"));
    }

    private List<JSONObject> pilesOf(JSONObject g) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : piles) {
            if (((JSONObject) o).getString("seid").equals(g.getString("id"))) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    private static boolean dc(JSONObject pile) {
        return pile.getString("current").equals("1");
    }

    private boolean free(JSONObject pile) {
        return pile.getString("status").equals("0") && open(pile).equals("1");
    }

    /** "0" outside the group's opening hours (or when the pile is marked closed), else "1". */
    private String open(JSONObject pile) {
        if (pile.containsKey("open")) {
            return pile.getString("open");
        }
        JSONObject g = groupOf(pile);
        String t = new SimpleDateFormat("HH:mm").format(new Date());
        String from = g.getString("open_starttime"), to = g.getString("open_endtime");
        boolean in = from.compareTo(to) <= 0 ? t.compareTo(from) >= 0 && t.compareTo(to) < 0
                : t.compareTo(from) >= 0 || t.compareTo(to) < 0;
        return in ? "1" : "0";
    }

    private String blocked(JSONObject pile, String act, boolean ownReservation) {
        String st = pile.getString("status");
        if (open(pile).equals("0")) {
            return "设备不在开放时间内，无法" + act;
        } else if (st.equals("-3")) {
            return "设备停用中，无法" + act;
        } else if (st.equals("1")) {
            return "设备已被占用，无法" + act;
        } else if (st.equals("-2") && !ownReservation) {
            return "设备已被预约，无法" + act;
        }
        return null;
    }

    /** Whether a group has a pile of the filter's type (1 DC, 2 AC) and state (3 idle, 4 busy). */
    private boolean hasPile(JSONObject g, String filter) {
        for (JSONObject pile : pilesOf(g)) {
            String st = pile.getString("status");
            if ((filter.contains("1") && !dc(pile)) || (filter.contains("2") && dc(pile))
                    || (filter.contains("3") && !free(pile)) || (filter.contains("4") && !st.equals("1") && !st.equals("-2"))) {
                continue;
            }
            return true;
        }
        return false;
    }

    private boolean inArea(JSONObject g, String area) {
        JSONObject city = areas.get(g.getString("city"));
        for (JSONObject n : new JSONObject[]{areas.get(g.getString("district")), city, areas.get(parents.get(city.getString("id")))}) {
            String name = n == null ? null : n.getString("name");
            if (n != null && (area.equals(n.getString("id")) || name.startsWith(area) || area.startsWith(name))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject groupRow(JSONObject g, double[] at, JSONObject u) {
        int[] n = new int[2];
        boolean canReserve = false;
        for (JSONObject pile : pilesOf(g)) {
            n[dc(pile) ? 0 : 1]++;
            canReserve |= free(pile);
        }
        JSONObject row = pick(g, "id", "title", "street", "thumb", "category_id", "lng", "lat");
        row.put("distance", distance(g, at));
        row.put("ccount", String.valueOf(n[0]));
        row.put("ecount", String.valueOf(n[1]));
        row.put("collect", u != null && favorites(u).contains(g.getString("id")) ? 1 : 0);
        row.put("order", canReserve ? 0 : 1);
        return row;
    }

    private JSONObject pileRow(JSONObject pile) {
        JSONObject g = groupOf(pile), row = pick(pile, "id", "seid", "title", "current", "power", "voltage", "status",
                "disable_start", "disable_end", "charge", "fee", "parking", "self_stakeid");
        String st = pile.getString("status");
        row.put("stake_id", pile.getString("self_stakeid"));
        row.put("depict", st.equals("1") ? "占用" : st.equals("-2") ? "预约" : st.equals("-3") ? "停用" : "空闲");
        row.put("open", open(pile));
        row.put("main_stakeid", g.getString("main_stakeid"));
        return row;
    }

    private JSONObject stateInfo(JSONObject r) {
        JSONObject pile = pile(r.getString("sdid")), info = pick(pile, "charge", "fee", "parking", "self_stakeid");
        info.put("main_stakeid", groupOf(pile).getString("main_stakeid"));
        info.put("sdid", pile.getString("id"));
        info.put("datetime", r.getString("datetime"));
        return info;
    }

    private JSONObject recordRow(JSONObject r, String now) {
        JSONObject pile = pile(r.getString("sdid")), g = groupOf(pile);
        JSONObject row = J("id", r.getString("id"), "seid", g.getString("id"), "sdid", pile.getString("id"),
                "title", g.getString("title"), "sdtitle", pile.getString("title"), "street", g.getString("street"),
                "thumb", g.getString("thumb"), "datetime", r.getString("datetime"),
                "endtime", r.getString("status").equals("1") ? now : r.getString("endtime"), "status", r.getString("status"),
                "main_stakeid", g.getString("main_stakeid"), "self_stakeid", pile.getString("self_stakeid"));
        if (r.containsKey("money")) {
            row.put("money", r.getString("money"));
        }
        return row;
    }

    // ---- small helpers

    private static final class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg, null, false, false);
        }
    }

    private static void need(boolean ok, String msg) {
        if (!ok) {
            throw new Refusal(msg);
        }
    }

    static JSONObject J(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ok(String msg) {
        return J("status", 1, "msg", msg);
    }

    private static JSONObject ok(String msg, Object info) {
        return J("status", 1, "msg", msg, "info", info);
    }

    private static JSONObject fail(String msg) {
        return J("status", 0, "msg", msg);
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, from.getString(k) == null ? "" : from.getString(k));
        }
        return o;
    }

    private static JSONObject pickParams(Map<String, String> p, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, s(p, k));
        }
        return o;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (value != null && !value.isEmpty() && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String nextId(JSONArray list, String key) {
        int max = 0;
        for (Object o : list) {
            max = Math.max(max, (int) num(((JSONObject) o).getString(key), 0));
        }
        return String.valueOf(max + 1);
    }

    private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p, String limitKey) {
        int limit = (int) num(s(p, limitKey), num(s(p, "limit"), 0)), page = Math.max(1, (int) num(s(p, "page"), 1));
        if (limit <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (page - 1) * limit);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
    }

    private static void newestFirst(List<JSONObject> rows, String key) {
        Collections.reverse(rows);
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString(key)).reversed());
    }

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static String first(String a, String b) {
        return blank(a) ? b : a;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private static double num(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String label(String type) {
        return type.equals("weixin") ? "微信" : type.equals("qq") ? "QQ" : "微博";
    }

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "jpg" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    private static long time(String t) {
        try {
            return new SimpleDateFormat(TIME).parse(t).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "2016-3-5" → "2016-03-05"; "" stays ""; null when it is not a date. */
    private static String day(String d) {
        if (d.isEmpty()) {
            return d;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(d));
        } catch (ParseException e) {
            return null;
        }
    }

    /** "lng,lat" → {lat, lng}, or null. */
    private static double[] lngLat(String location) {
        String[] v = location.split(",");
        double lng = v.length == 2 ? num(v[0], Double.NaN) : Double.NaN, lat = v.length == 2 ? num(v[1], Double.NaN) : Double.NaN;
        return Double.isNaN(lng) || Double.isNaN(lat) ? null : new double[]{lat, lng};
    }

    /** Great-circle distance in metres, as text; "" without a location. */
    private static String distance(JSONObject g, double[] at) {
        if (at == null) {
            return "";
        }
        double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(num(g.getString("lat"), 0));
        double dLng = Math.toRadians(num(g.getString("lng"), 0) - at[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
    }
}
