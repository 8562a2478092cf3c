package com.pelnelix.ventures.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server (JDK HttpServer), all state in memory. Replies are
 * {code, msg, data}: 200 ok, 400 bad input, 403 bad encryption key, 404 no such operation,
 * 501 token missing or expired, 511 mobile already bound.
 * <p>
 * A request with the headers tmencrypt=1, tmtimestamp, tmrandomnum (and tmencryptkey) has its
 * parameters in tm_encrypt_data (query or JSON body), encrypted like the app's Encrypt; the reply's
 * data is then encrypted too and the reply carries tmencrypt=1.
 * <p>
 * SMS codes are not sent anywhere: they are logged and read with {@link #smsCode(String)}.
 * <p>
 * Start: {@code new TMApiServer().start(0)} (0 = any free port), or main([port], default 8080).
 */
public class TMApiServer {

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<String> DEVICE_KEYS = Arrays.asList("device_no", "imei_no", "mac_no", "token");

    private interface Route {
        Object handle(Req r) throws Exception;
    }

    /** One request as the server read it. */
    public static final class Exchange {
        public final String path;
        /** the query (GET) or body (POST) as it arrived */
        public final String wire;
        public final boolean encrypted;
        /** the parameters after decryption */
        public final JsonObject params;
        /** the reply as sent */
        public final String reply;

        Exchange(String path, String wire, boolean encrypted, JsonObject params, String reply) {
            this.path = path;
            this.wire = wire;
            this.encrypted = encrypted;
            this.params = params;
            this.reply = reply;
        }
    }

    private static final class Req {
        JsonObject params = new JsonObject();
        JsonObject member;
        String token;
        String host;
        byte[] body;

        String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        int num(String key, int def) {
            String s = str(key);
            return s.isEmpty() ? def : (int) Double.parseDouble(s);
        }

        String code() {
            return member.get("member_code").getAsString();
        }
    }

    private static final class Bin {
        final String type;
        final byte[] bytes;

        Bin(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** Remote config files (name to the file's JSON), served as they are by getConfig. */
    public final Map<String, String> configFiles = new HashMap<>();
    /** getConfigs: key to value */
    public final Map<String, String> configs = new LinkedHashMap<>();
    /** relief, privacy, about: {article, content} */
    public final Map<String, JsonObject> articles = new HashMap<>();
    public final List<JsonObject> notices = new ArrayList<>();
    /** Days signed in a row, by member code; a member listed here has signed in today. */
    public final Map<String, Integer> signDays = new HashMap<>();
    public final List<JsonObject> advs = new ArrayList<>();
    public final List<JsonObject> popups = new ArrayList<>();
    public final List<JsonObject> monitorLogs = new ArrayList<>();
    /** Feedback entries as received {member_code, content, contact}. */
    public final List<JsonObject> feedbacks = new ArrayList<>();
    /** Burst list: banners {banner_img} and items {content, images:[url], comment:[{member_name, ...}]}. */
    public final List<JsonObject> burstBanners = new ArrayList<>();
    public final List<JsonObject> bursts = new ArrayList<>();
    /** Files served as they are at /files/name (the update package, images). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Latest release {id, version, update_url, remarks, update_type, is_force}, or null. */
    public volatile JsonObject update;
    public volatile JsonObject startConfig = json("{id:0,adv_type:1,file_arr:[]}");
    public volatile JsonObject shareConfig = json("{bg_img:''}");
    /** The user-centre page {id, page_name, value, is_show}, or null for "[]". */
    public volatile JsonObject memberPage;

    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> authRoutes = new LinkedHashSet<>();
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, List<JsonObject>> addresses = new HashMap<>();
    private final Map<String, List<JsonObject>> stars = new HashMap<>();
    private final Map<String, List<JsonObject>> footprints = new HashMap<>();
    private final Map<String, List<JsonObject>> reminds = new HashMap<>();
    private final Map<String, List<JsonObject>> styles = new HashMap<>();
    private final Map<String, Bin> uploads = new HashMap<>();
    private int nextId = 1;
    private volatile Exchange last;
    private HttpServer server;

    public TMApiServer() {
        configFiles.put("app_config", "{\"config\":{\"themeColor\":\"E53935\",\"navBarTextColor\":\"FFFFFF\","
                + "\"topStateType\":1,\"isSupportedEncryption\":false},\"content\":[{\"title\":\"我的\",\"nativeX\":true,"
                + "\"androidSrc\":\"com.pelnelix.ventures.usercenter.UserCenterNew2Fragment\"}]}");
        String[] defaults = {"editInformation", "1", "useoldinvite", "0", "useInvite", "1", "use_newinvite_acinfo", "0",
                "appBindMobile", "0", "is_bind_phine", "1", "inviteTitle", "邀请有奖", "show_android", "1", "appPopupRandom", "0",
                "forbidden_do", "0", "forbidden_tips", "", "forbidden_image", ""};
        for (int i = 0; i < defaults.length; i += 2) {
            configs.put(defaults[i], defaults[i + 1]);
        }
        articles.put("relief", json("{article:'免责申明',content:'<p>免责申明</p>'}"));
        articles.put("privacy", json("{article:'隐私协议',content:'<p>隐私协议</p>'}"));
        articles.put("about", json("{article:'关于我们',content:'<p>关于我们</p>'}"));
        routes();
    }

    public static void main(String[] args) throws IOException {
        TMApiServer server = new TMApiServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("TMApiServer listening on " + server.baseUrl());
    }

    /** Listens on the loopback address; port 0 takes a free port. */
    public TMApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The text of the image code for this round_verify, or null. */
    public synchronized String captcha(String roundVerify) {
        return captchas.get(roundVerify);
    }

    public Exchange lastRequest() {
        return last;
    }

    /** Adds a member with a password (mobile "" for one without); returns its member_info. */
    public synchronized JsonObject register(String mobile, String password) {
        JsonObject member = newMember(mobile, "");
        passwords.put(member.get("member_code").getAsString(), password);
        return member.deepCopy();
    }

    /** Every token handed out so far stops working (replies 501). */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** A favourite: item {title, extend, ...}, type 1 or 2. */
    public synchronized void addStar(String memberCode, int type, JsonObject item) {
        item.addProperty("type", type);
        add(stars, memberCode, item);
    }

    /** A footprint: item {title, extend, ...}. */
    public synchronized void addFootprint(String memberCode, JsonObject item) {
        item.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        add(footprints, memberCode, item);
    }

    /** An unread reply to the member: item {type, replier, body, title, my_comments, url, android_info}. */
    public synchronized void addRemind(String memberCode, JsonObject item) {
        item.addProperty("status", 0);
        item.addProperty("from_now_time", "刚刚");
        item.addProperty("push_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        add(reminds, memberCode, item);
    }

    // ------------------------------------------------------------------------------- operations

    private void routes() {
        route("/api/Appconf/getConfig", false, r -> configFiles.getOrDefault(r.str("file_name"), "[]"));
        route("/api/Appconf/checkUpdate", false, r -> ok(update != null
                && compareVersion(update.get("version").getAsString(), r.str("version")) > 0 ? update : new JsonObject()));
        route("/api/Appconf/getStartConfig", false, r -> ok(startConfig));
        route("/api/Appconf/getShareConfig", false, r -> ok(shareConfig));
        route("/api/Monitor/addAppLog", false, r -> {
            monitorLogs.add(r.params);
            return ok(null);
        });
        route("/api/Upload/upload", false, this::upload);
        route("/api/Popup/getPopupList", false, r -> {
            JsonArray list = new JsonArray();
            popups.stream().limit(r.num("size", 10)).forEach(list::add);
            return ok(obj("list", list));
        });
        route("/member/config/getConfigs", false, r -> {
            JsonArray list = new JsonArray();
            configs.forEach((k, v) -> list.add(obj("key", k, "value", v)));
            return ok(obj("data", list));
        });
        route("/member/page/getMemberPageOne", false, r -> memberPage == null ? "[]" : ok(memberPage));
        route("/member/adv/getAdvList", false, r -> ok(array(advs)));
        route("/member/article/getReliefArticle", false, r -> ok(articles.get("relief")));
        route("/member/article/getPrivacyArticle", false, r -> ok(articles.get("privacy")));
        route("/member/article/getAboutUsArticle", false, r -> ok(articles.get("about")));
        route("/api/Burst/getBurstList", false, r -> ok(obj("banner", array(burstBanners), "list", array(bursts))));
        route("/member/feedback/addFeedback", true, r -> {
            if (r.str("content").isEmpty()) return fail(400, "请输入反馈内容");
            feedbacks.add(obj("member_code", r.code(), "content", r.str("content"), "contact", r.str("contact")));
            return ok(null, "提交成功");
        });

        route("/member/member/getVerify", false, r -> {
            String text = String.valueOf(1000 + RANDOM.nextInt(9000));
            captchas.put(r.str("round_verify"), text);
            return new Bin("image/png", captchaImage(text));
        });
        route("/member/member/sendMessage", false, r -> sendSms(r.str("mobile"), 0));
        route("/member/member/getValidateCode", false, r -> sendSms(r.str("mobile"), r.num("state", 0)));
        route("/member/member/sendMsgV2", false, r -> captchaOk(r)
                ? sendSms(r.str("mobile"), r.num("state", 0)) : fail(400, "图形验证码错误"));
        route("/member/member/checkCode", false, r -> r.str("code").equals(smsCodes.get(r.str("mobile")))
                ? ok(null, "验证成功") : fail(400, "验证码错误"));
        route("/member/member/login", false, this::login);
        route("/member/member/thirdLogin", false, this::thirdLogin);
        route("/member/member/updatePassword", false, r -> {
            JsonObject member = byMobile(r.str("mobile"));
            if (member == null) return fail(400, "该手机号未注册");
            if (r.str("password").isEmpty()) return fail(400, "请输入新的密码");
            if (!useCode(r)) return fail(400, "验证码错误");
            passwords.put(member.get("member_code").getAsString(), r.str("password"));
            return ok(null, "密码修改成功");
        });

        route("/member/member/getMemberInfoNew", true, r -> ok(memberInfo(r.member)));
        route("/member/member/bindMobile", false, r -> {
            // binding forced after a login runs with the session cleared: member_code names the member
            boolean loggedIn = r.member != null;
            if (!loggedIn) r.member = members.get(r.str("member_code"));
            if (r.member == null) return fail(501, "用户信息过期，请重新登录");
            if (!useCode(r)) return fail(400, "验证码错误");
            JsonObject other = byMobile(r.str("mobile"));
            if (other != null && other != r.member) return fail(511, "该手机号已被绑定");
            r.member.addProperty("mobile", r.str("mobile"));
            r.member.addProperty("mobileEditTine", now());
            return ok(loggedIn ? obj("member_info", r.member.deepCopy(), "token", r.token) : session(r.member), "绑定成功");
        });
        route("/member/member/checkPass", true, r -> r.str("password").equals(passwords.get(r.code()))
                ? ok(null, "验证成功") : fail(400, "密码错误"));
        route("/member/member/updateMember", true, r -> {
            for (String key : Arrays.asList("member_name", "member_nickname", "head_pic", "desc")) {
                if (r.params.has(key)) r.member.addProperty(key, r.str(key));
            }
            return ok(null, "修改成功");
        });
        route("/member/member/logout", true, r -> {
            tokens.remove(r.token);
            return ok(null, "退出成功");
        });
        route("/member/member/cancelBindInfo", true, r -> {
            String field = thirdField(r.num("type", 0));
            if (field == null) return fail(400, "参数错误");
            r.member.addProperty(field, "");
            return ok(null, "解绑成功");
        });
        route("/member/member/bindThirdInfo", true, r -> {
            String field = thirdField(r.num("type", 0));
            if (field == null || r.str("uid").isEmpty()) return fail(400, "参数错误");
            JsonObject other = find(new ArrayList<>(members.values()), field, r.str("uid"));
            if (other != null && other != r.member) return fail(511, "该账号已绑定其他会员");
            r.member.addProperty(field, r.str("uid"));
            r.member.addProperty(field + "Name", r.str("member_nickname"));
            r.member.addProperty(field + "EditTime", now());
            return ok(null, "绑定成功");
        });
        route("/member/member/cancellation", true, r -> {
            members.remove(r.code());
            passwords.remove(r.code());
            tokens.values().removeIf(r.code()::equals);
            return ok(null, "注销成功");
        });
        // WeChat open platform OAuth (LoginConstant.WX_API_URL points here): a code c stands for the
        // WeChat user with openid "o" + c
        route("/sns/oauth2/access_token", false, r -> r.str("code").isEmpty() ? obj("errcode", 40029, "errmsg", "invalid code")
                : obj("access_token", "AT" + r.str("code"), "openid", "o" + r.str("code"), "unionid", "u" + r.str("code")));
        // Unlike WeChat, whose access_token endpoint checks appid and secret, takes each code only
        // once and also returns expires_in, refresh_token and scope, the route above turns any
        // non-empty code c, any number of times, into the token "AT" plus c. This userinfo route
        // accepts a token only when it is "AT" plus the openid without its leading "o" (openid
        // "oabc" needs "ATabc"). Its reply also leaves out the province, city, country and
        // privilege fields that WeChat's reply carries.
        route("/sns/userinfo", false, r -> !r.str("access_token").equals("AT" + r.str("openid").substring(1))
                ? obj("errcode", 40001, "errmsg", "invalid access_token") : obj("openid", r.str("openid"),
                "unionid", "u" + r.str("openid").substring(1), "nickname", "微信用户" + r.str("openid").substring(1), "sex", 1, "headimgurl", ""));
        route("/member/member/getStarAndFoot", true, r -> ok(obj("star_num", list(stars, r.code()).size(),
                "footprint_num", list(footprints, r.code()).size())));
        route("/member/point/getMemberPointSign", true, r -> ok(obj("todayIsSign", signDays.containsKey(r.code()),
                "signNum", signDays.getOrDefault(r.code(), 0))));

        route("/member/message/getAllMessageCount", true, r -> {
            JsonArray counts = new JsonArray();
            counts.add(obj("type", 3, "num", unread(r, 1)));
            counts.add(obj("type", 99, "num", unread(r, 2)));
            return ok(obj("count_arr", counts));
        });
        route("/member/message/getMessageCount", true, r -> ok(obj("notice_num", notices.size(),
                "remind", unread(r, 1) + unread(r, 2))));
        route("/member/message/getMessageStyle", true, r -> {
            List<JsonObject> list = list(styles, r.code());
            if (list.isEmpty()) {
                for (int key : new int[]{99, 3, 4, 5}) list.add(obj("key", key, "value", 1));
            }
            return ok(array(list));
        });
        route("/member/message/setMessageStyle", true, r -> {
            int value = r.num("value", 0);
            if (value != 1 && value != 2) return fail(400, "参数错误");
            JsonObject style = find(list(styles, r.code()), "key", r.str("key"));
            if (style == null) {
                style = obj("key", r.num("key", 0));
                list(styles, r.code()).add(style);
            }
            style.addProperty("id", style.has("id") ? style.get("id").getAsInt() : nextId++);
            style.addProperty("value", value);
            return ok(null, "设置成功");
        });
        route("/member/notice/getNoticeList", true, r -> ok(page(notices, r, "total_page")));
        route("/member/remind/getRemindList", true, r -> ok(page(list(reminds, r.code()), r, "total_page")));
        route("/member/remind/setRemindMessage", true, r -> {
            JsonObject remind = r.params.deepCopy();
            DEVICE_KEYS.forEach(remind::remove);
            remind.addProperty("status", 0);
            remind.addProperty("from_now_time", "刚刚");
            remind.addProperty("push_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            add(reminds, r.code(), remind);
            return ok(new JsonObject());
        });
        route("/member/remind/remindReading", true, r -> {
            JsonObject remind = find(list(reminds, r.code()), "id", r.str("message_id"));
            if (remind == null) return fail(400, "消息不存在");
            remind.addProperty("status", 1);
            return ok(null);
        });

        route("/member/star/getStarList", true, r -> {
            List<JsonObject> list = new ArrayList<>(list(stars, r.code()));
            list.removeIf(item -> item.get("type").getAsInt() != r.num("type", 1));
            return ok(page(list, r, "totla_page"));
        });
        route("/member/star/clearCollection", true, r -> {
            list(stars, r.code()).removeIf(item -> item.get("type").getAsInt() == r.num("type", 1));
            return ok(null, "删除成功");
        });
        route("/member/star/deleteStarList", true, r -> remove(list(stars, r.code()), r.str("star_id")));
        route("/member/footprint/getFootprintList", true, r -> {
            JsonObject data = page(list(footprints, r.code()), r, "totla_page");
            Set<String> dates = new LinkedHashSet<>();
            data.getAsJsonArray("list").forEach(item -> dates.add(item.getAsJsonObject().get("date").getAsString()));
            JsonArray timeList = new JsonArray();
            dates.forEach(timeList::add);
            data.add("time_list", timeList);
            return ok(data);
        });
        route("/member/footprint/clearHistory", true, r -> {
            list(footprints, r.code()).clear();
            return ok(null, "删除成功");
        });
        route("/member/footprint/deleteHistory", true, r -> remove(list(footprints, r.code()), r.str("footprint_id")));

        route("/member/address/getAddressList", true, r -> ok(obj("list", array(list(addresses, r.code())))));
        route("/member/address/addAddress", true, r -> saveAddress(r, new JsonObject()));
        route("/member/address/editAddress", true, r -> {
            JsonObject address = find(list(addresses, r.code()), "id", r.str("id"));
            return address == null ? fail(400, "地址不存在") : saveAddress(r, address);
        });
        route("/member/address/deleteAddress", true, r -> remove(list(addresses, r.code()), r.str("id")));
    }

    private Object login(Req r) {
        String mobile = r.str("mobile");
        int state = r.num("state", 0);
        // password login also takes the account name (a member without a mobile)
        if (state != 1 && !mobile.matches("1\\d{10}")) return fail(400, "请输入正确的手机号");
        if (r.params.has("round_verify") && !captchaOk(r)) return fail(400, "图形验证码错误");
        JsonObject member = state == 1 && !mobile.matches("1\\d{10}")
                ? find(new ArrayList<>(members.values()), "member_name", mobile) : byMobile(mobile);
        if (state == 1) {
            if (member == null || !r.str("password").equals(passwords.get(member.get("member_code").getAsString()))) {
                return fail(400, "账号或密码错误");
            }
        } else {
            String password = member == null ? null : passwords.get(member.get("member_code").getAsString());
            if (state == 3 && password != null && !password.equals(r.str("password"))) return fail(400, "账号或密码错误");
            if (!useCode(r)) return fail(400, "验证码错误");
            if (member == null) member = newMember(mobile, r.str("site_code"));
            if (state == 3 && password == null) passwords.put(member.get("member_code").getAsString(), r.str("password"));
        }
        return ok(session(member), "登录成功");
    }

    private Object thirdLogin(Req r) {
        String field = thirdField(r.num("type", 0));
        String uid = r.str("uid");
        if (field == null || uid.isEmpty()) return fail(400, "参数错误");
        if (!useCode(r)) return fail(400, "验证码错误");
        JsonObject member = byMobile(r.str("mobile"));
        if (member != null && !member.get(field).getAsString().isEmpty() && !member.get(field).getAsString().equals(uid)) {
            return fail(511, "绑定失败，该手机号已经被绑定");
        }
        if (member == null) {
            member = newMember(r.str("mobile"), r.str("site_code"));
            member.addProperty("member_nickname", r.str("member_nickname"));
            member.addProperty("head_pic", r.str("head_pic"));
        }
        member.addProperty(field, uid);
        member.addProperty(field + "Name", r.str("member_nickname"));
        member.addProperty(field + "EditTime", now());
        return ok(session(member), "登录成功");
    }

    private Object saveAddress(Req r, JsonObject address) {
        if (r.str("real_name").isEmpty() || !r.str("mobile").matches("\\d{11}") || r.str("details").isEmpty()) {
            return fail(400, "请填写完整的收货信息");
        }
        List<JsonObject> list = list(addresses, r.code());
        for (String key : Arrays.asList("real_name", "mobile", "province", "city", "district", "details")) {
            address.addProperty(key, r.str(key));
        }
        address.addProperty("is_default", r.num("is_default", 0));
        if (r.num("is_default", 0) == 1) {
            list.forEach(other -> other.addProperty("is_default", 0));
            address.addProperty("is_default", 1);
        }
        boolean isNew = !address.has("id");
        if (isNew) add(addresses, r.code(), address);
        return ok(null, isNew ? "添加成功" : "修改成功");
    }

    private Object upload(Req r) throws IOException {
        String name = r.str("file_name");
        if (name.isEmpty() || r.body == null || r.body.length == 0) return fail(400, "上传失败");
        String key = (nextId++) + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        String type = URLConnection.guessContentTypeFromName(name);
        uploads.put(key, new Bin(type == null ? "application/octet-stream" : type, r.body));
        return ok(obj("file_content", "http://" + r.host + "/uploads/" + key, "file_name", name), "上传成功");
    }

    // ---------------------------------------------------------------------------------- members

    private JsonObject newMember(String mobile, String siteCode) {
        int id = nextId++;
        JsonObject member = obj("member_id", id, "member_code", "M" + (100000 + id),
                "member_name", "用户" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : id),
                "member_nickname", "", "mobile", mobile, "head_pic", "", "desc", "", "site_code", siteCode,
                "wx", "", "qq", "", "wb", "", "create_time", System.currentTimeMillis() / 1000, "is_first_login", true);
        members.put(member.get("member_code").getAsString(), member);
        return member;
    }

    private JsonObject byMobile(String mobile) {
        return mobile.isEmpty() ? null : find(new ArrayList<>(members.values()), "mobile", mobile);
    }

    /** A new token; member_info shows is_first_login only on the first session. */
    private JsonObject session(JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, member.get("member_code").getAsString());
        JsonObject data = obj("member_info", member.deepCopy(), "token", token);
        member.addProperty("is_first_login", false);
        return data;
    }

    /** member_info plus the account-binding and points details. */
    private static JsonObject memberInfo(JsonObject member) {
        JsonObject info = member.deepCopy();
        for (String key : Arrays.asList("mobileEditTine", "wxEditTime", "qqEditTime", "wbEditTime")) {
            if (!info.has(key)) info.addProperty(key, 0);
        }
        for (String key : Arrays.asList("wxName", "qqName", "wbName")) {
            if (!info.has(key)) info.addProperty(key, "");
        }
        info.add("pointConfig", obj("firstLoginSwitch", false, "firstLogin", 0, "perfectInformationSwitch", false,
                "mobile", 0, "wx", 0, "qq", 0, "wb", 0));
        return info;
    }

    private static String thirdField(int type) {
        return type == 1 ? "qq" : type == 2 ? "wx" : type == 3 ? "wb" : null;
    }

    private int unread(Req r, int type) {
        int count = 0;
        for (JsonObject remind : list(reminds, r.code())) {
            if (remind.get("status").getAsInt() == 0 && (remind.has("type") ? remind.get("type").getAsInt() : 2) == type) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------------------------ codes

    private Object sendSms(String mobile, int state) {
        if (!mobile.matches("1\\d{10}")) return fail(400, "请输入正确的手机号");
        if (state == 2 && byMobile(mobile) != null) return fail(400, "该手机号已被绑定");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("TMApiServer SMS to " + mobile + ": " + code);
        return ok(null, "验证码已发送");
    }

    /** The SMS code is used up by the operation it authorises (not by checkCode). */
    private boolean useCode(Req r) {
        String code = smsCodes.get(r.str("mobile"));
        if (code == null || !code.equals(r.str("code"))) return false;
        smsCodes.remove(r.str("mobile"));
        return true;
    }

    private boolean captchaOk(Req r) {
        String text = captchas.remove(r.str("round_verify"));
        return text != null && text.equals(r.str("verify"));
    }

    /** Digits drawn as seven segments (no fonts needed). */
    private static byte[] captchaImage(String text) throws IOException {
        int[][] segments = {{2, 0, 12, 3}, {14, 2, 3, 13}, {14, 17, 3, 13}, {2, 30, 12, 3}, {0, 17, 3, 13}, {0, 2, 3, 13}, {2, 15, 12, 3}};
        String[] lit = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        BufferedImage image = new BufferedImage(24 * text.length() + 8, 37, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < text.length(); i++) {
            for (char s : lit[text.charAt(i) - '0'].toCharArray()) {
                int[] seg = segments[s - 'a'];
                g.fillRect(6 + 24 * i + seg[0], 2 + seg[1], seg[2], seg[3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------- http

    private void route(String path, boolean auth, Route route) {
        routes.put(path, route);
        if (auth) authRoutes.add(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = "application/json; charset=utf-8";
        byte[] out;
        synchronized (this) {
            Req r = new Req();
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.token = ex.getRequestHeaders().getFirst("token");
            String ts = ex.getRequestHeaders().getFirst("tmtimestamp");
            String rnd = ex.getRequestHeaders().getFirst("tmrandomnum");
            boolean encrypted = "1".equals(ex.getRequestHeaders().getFirst("tmencrypt")) && ts != null && rnd != null;
            String query = ex.getRequestURI().getRawQuery();
            String wire = "GET".equals(ex.getRequestMethod()) ? query : new String(body, StandardCharsets.UTF_8);
            Object result;
            try {
                r.params = query(query);
                if (path.equals("/api/Upload/upload")) {
                    r.body = body;
                } else if (body.length > 0) {
                    GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).entrySet()
                            .forEach(e -> r.params.add(e.getKey(), e.getValue()));
                }
                if (encrypted && !md5(base64(md5(ts) + rnd) + rnd).equals(ex.getRequestHeaders().getFirst("tmencryptkey"))) {
                    result = fail(403, "加密校验失败");
                } else {
                    if (encrypted && r.params.has("tm_encrypt_data")) {
                        r.params = GSON.fromJson(cipher(Cipher.DECRYPT_MODE, ts, rnd, r.str("tm_encrypt_data")), JsonObject.class);
                        if (query != null && query.contains("tm_encrypt_data=")) {
                            // the query was encrypted before it was URL-decoded
                            r.params.entrySet().forEach(e -> e.setValue(new JsonPrimitive(decode(e.getValue().getAsString()))));
                        }
                    }
                    r.member = r.token == null ? null : members.get(tokens.get(r.token));
                    Route route = routes.get(path);
                    String rawPath = ex.getRequestURI().getRawPath();
                    if (rawPath.startsWith("/uploads/") && uploads.containsKey(rawPath.substring(9))) {
                        result = uploads.get(rawPath.substring(9));
                    } else if (rawPath.startsWith("/files/") && files.containsKey(rawPath.substring(7))) {
                        result = new Bin("application/octet-stream", files.get(rawPath.substring(7)));
                    } else if (route == null) {
                        result = fail(404, "接口不存在");
                    } else if (authRoutes.contains(path) && r.member == null) {
                        result = fail(501, "用户信息过期，请重新登录");
                    } else {
                        result = route.handle(r);
                    }
                }
            } catch (Exception e) {
                result = fail(400, "参数错误: " + e.getMessage());
            }
            if (result instanceof Bin) {
                type = ((Bin) result).type;
                out = ((Bin) result).bytes;
            } else {
                if (result instanceof JsonObject && encrypted) {
                    JsonObject reply = (JsonObject) result;
                    JsonElement data = reply.get("data");
                    if (data != null && (data.isJsonObject() || data.isJsonArray())) {
                        reply.addProperty("data", cipher(Cipher.ENCRYPT_MODE, ts, rnd, data.toString()));
                        reply.addProperty("tmencrypt", "1");
                    }
                }
                String text = result.toString();
                out = text.getBytes(StandardCharsets.UTF_8);
                last = new Exchange(path, wire, encrypted, r.params, text);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject query(String query) {
        JsonObject params = new JsonObject();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** Percent-decoding that keeps '+' (OkHttp leaves '+' of a value as it is). */
    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------------------- encryption

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** AES/CBC/PKCS5Padding, key and IV = the two halves of MD5(MD5(timestamp) + random). */
    private static String cipher(int mode, String ts, String rnd, String text) {
        try {
            String key = md5(md5(ts) + rnd);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(key.substring(16).getBytes(StandardCharsets.UTF_8)));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tm_encrypt_data", e);
        }
    }

    // ------------------------------------------------------------------------------------- json

    private static JsonObject json(String json) {
        return GSON.fromJson(json, JsonObject.class);
    }

    /** An object from key, value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static JsonObject ok(JsonElement data) {
        return ok(data, "成功");
    }

    private static JsonObject ok(JsonElement data, String msg) {
        JsonObject reply = obj("code", 200, "msg", msg);
        if (data != null) reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static JsonObject page(List<JsonObject> all, Req r, String totalKey) {
        int size = Math.max(1, r.num("size", 20));
        int page = Math.max(1, r.num("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        return obj(totalKey, (all.size() + size - 1) / size, "list", list);
    }

    private List<JsonObject> list(Map<String, List<JsonObject>> lists, String memberCode) {
        return lists.computeIfAbsent(memberCode, k -> new ArrayList<>());
    }

    private void add(Map<String, List<JsonObject>> lists, String memberCode, JsonObject item) {
        item.addProperty("id", nextId++);
        item.addProperty("create_time", System.currentTimeMillis() / 1000);
        list(lists, memberCode).add(0, item);
    }

    /** Removes the items whose id is in the comma-separated ids. */
    private static JsonObject remove(List<JsonObject> list, String ids) {
        List<String> idList = Arrays.asList(ids.split(","));
        return list.removeIf(item -> idList.contains(item.get("id").getAsString()))
                ? ok(null, "删除成功") : fail(400, "删除失败");
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject item : list) {
            if (item.has(key) && item.get(key).getAsString().equals(value)) return item;
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
