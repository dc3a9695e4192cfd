// Stand-in for the app's backend server (the remote side under AppConfig.apiBaseUrl), which is not
// available here. A small server on the loopback address (okhttp mockwebserver with a Dispatcher):
// one port serves the HTTP endpoints the app calls, the stored files and the push WebSocket
// (/socketService). State lives in memory. Wire form (mirrors the app's SecureHttpUtil):
//   request:  POST form field "p" = encrypt(json), or multipart parts "file" + "p"; header "t" = token
//   reply:    body = encrypt({"type":"success"|"error","message":...,"json":...}); header "t" = token
//   socket:   GET /socketService?p=2&params=urlenc(urlenc(encrypt(json))); frames = encrypt(json)
// baseUrl() ends with "/" because one caller joins "lookContactService/..." without a slash;
// repeated slashes in paths are folded.
// SMS and image codes are printed to System.out, as a gateway would send them. Orders stay unpaid;
// VIP, coins, hongbao balance, reviews and app versions change only through the public test hooks.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class YyhlServer {

    /** The id of the system user that sends notices ("系统消息"). */
    public static final long SYSTEM_USER_ID = 1;
    static final String NOT_LOGGED_IN = "未登录或登录已过期,请重新登录";
    private static final Set<String> OPEN_PATHS = new HashSet<>(Arrays.asList(
            "/appService/loadNew", "/userService/add", "/userService/login", "/userService/register",
            "/userService/exists", "/userService/exit", "/userService/resetPassword",
            "/imageService/checkImgCode", "/checkPhoneService/buildCode"));
    private static final String[] INTEREST_KEYS = {"label", "film", "music", "book", "delicacy", "sport"};
    private static final String[] PROTECTED_KEYS = {"id", "", "phone", "password", "username", "credit", "coin",
            "vip", "vipSdate", "vipEdate", "hongbao", "selfCode", "albumId", "enabled", "state", "registered",
            "icon", "iconBig", "iconState", "identityState", "degreeState", "jobState", "houseState", "carState"};

    private final MockWebServer web = new MockWebServer();
    private final Random random = new Random();
    private long nextId = 100000;

    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> shaToFile = new HashMap<>();
    private final List<PushSocket> sockets = new CopyOnWriteArrayList<>();

    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> images = new ArrayList<>();
    private final List<JSONObject> moods = new ArrayList<>();
    private final List<JSONObject> praises = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> moodReports = new ArrayList<>();
    private final List<JSONObject> groups = new ArrayList<>();
    private final List<JSONObject> friends = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> attentions = new ArrayList<>();
    private final List<JSONObject> visitors = new ArrayList<>();
    private final List<JSONObject> credits = new ArrayList<>();
    private final List<JSONObject> invites = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<JSONObject> userReports = new ArrayList<>();
    private final List<JSONObject> lookContacts = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> voices = new ArrayList<>();
    private JSONObject newestVersion;
    private String lastImageCode;

    public YyhlServer() {
        JSONObject system = new JSONObject();
        system.put("id", SYSTEM_USER_ID);
        system.put("", SYSTEM_USER_ID);
        system.put("nickname", "系统消息");
        system.put("sex", 1);
        system.put("registered", true);
        system.put("enabled", 1);
        users.add(system);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return serve(request);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("yyhl.port", "0");
        YyhlServer server = new YyhlServer().start(Integer.parseInt(port));
        System.out.println("yyhl backend stand-in: " + server.baseUrl());
    }

    // ---------------------------------------------------------------- lifecycle and test hooks

    public YyhlServer start() throws IOException {
        return start(0);
    }

    /** Starts on the loopback address; port 0 picks a free port. */
    public YyhlServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        web.start(InetAddress.getLoopbackAddress(), port);
        return this;
    }

    /** The base URL for AppConfig.apiBaseUrl. It ends with "/" (the app joins some paths without one). */
    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + web.getPort() + "/";
    }

    public void shutdown() throws IOException {
        for (PushSocket s : sockets) {
            if (s.socket != null) {
                s.socket.close(1001, "shutdown");
            }
        }
        web.shutdown();
    }

    /** Test hook: the VIP level (1 none; 2..6 = 1, 3, 6, 12 months, lifetime) from now; pushes the change. */
    public synchronized void setVip(long userId, int level) {
        JSONObject u = user(userId);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, new int[]{0, 0, 1, 3, 6, 12, 1188}[Math.max(0, Math.min(level, 6))]);
        u.put("vip", level);
        u.put("vipSdate", System.currentTimeMillis());
        u.put("vipEdate", level > 1 ? end.getTimeInMillis() : System.currentTimeMillis());
        JSONObject extra = new JSONObject();
        extra.put("vip", u.get("vip"));
        extra.put("vipSdate", u.get("vipSdate"));
        extra.put("vipEdate", u.get("vipEdate"));
        push(userId, 11, notice(userId, 1, "你的会员等级已更新", null), extra);
    }

    /** Test hook: adds coins to a user and pushes cmd 22. */
    public synchronized void addCoins(long userId, int coins) {
        JSONObject u = user(userId);
        u.put("coin", num(u.get("coin")) + coins);
        push(userId, 22, notice(userId, 1, "你获得了" + coins + "个金币", String.valueOf(coins)), new JSONObject());
    }

    /** Test hook: the hongbao (red packet) balance in yuan that pays orders of pay type 3. */
    public synchronized void setHongbao(long userId, double money) {
        user(userId).put("hongbao", money);
    }

    /**
     * Test hook: the review result of an attestation; kind is one of icon, identity, degree, job,
     * house, car. Passing adds credit. Pushes cmd 5..10 as the review service would.
     */
    public synchronized void review(long userId, String kind, boolean passed) {
        List<String> kinds = Arrays.asList("icon", "identity", "degree", "job", "house", "car");
        int[] creditFor = {5, 20, 10, 10, 10, 10};
        String[] names = {"头像", "身份", "学历", "工作", "房产", "车辆"};
        int i = kinds.indexOf(kind);
        JSONObject u = user(userId);
        u.put(kind + "State", passed ? 2 : 3);
        for (JSONObject img : images) {
            if (i == 0 && same(img.get("userId"), userId) && num(img.get("type")) == 1 && num(img.get("state")) == 1) {
                img.put("state", passed ? 2 : 3);
            }
        }
        int gain = passed ? creditFor[i] : 0;
        if (passed) {
            addCredit(u, gain, names[i] + "认证通过");
        }
        JSONObject msg = notice(userId, 1, "你的" + names[i] + "资料已审核" + (passed ? "通过" : "未通过"), String.valueOf(gain));
        msg.put("httpPath", s(u.get("icon")));
        push(userId, 5 + i, msg, new JSONObject());
    }

    /** Test hook: publishes a newer app version served by /appService/loadNew and its file. */
    public synchronized void publishVersion(int versionCode, String descr, byte[] apk) {
        String name = "yyhl-" + versionCode + ".apk";
        files.put("files/" + name, apk);
        newestVersion = new JSONObject();
        newestVersion.put("versionCode", versionCode);
        newestVersion.put("descr", descr);
        newestVersion.put("newName", name);
        newestVersion.put("httpPath", baseUrl() + "files/" + name);
    }

    /** Test hook: registers a user as the register endpoint would, with a code sent to the phone. */
    public synchronized JSONObject createUser(String phone, String password, String nickname, int sex) {
        String code = String.format("%06d", random.nextInt(1000000));
        phoneCodes.put(phone, code);
        JSONObject p = new JSONObject();
        p.put("phone", phone);
        p.put("password", password);
        p.put("nickname", nickname);
        p.put("sex", sex);
        p.put("phoneCode", code);
        register(new JSONObject(), p);
        return findUser(phone);
    }

    /** Test hook: a user's record (live), or null. */
    public synchronized JSONObject findUser(String phone) {
        return find(users, "phone", phone);
    }

    /** Test hook: the last SMS code sent to a phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return phoneCodes.get(phone);
    }

    /** Test hook: the code drawn on the last captcha image served, or null. */
    public synchronized String lastImageCode() {
        return lastImageCode;
    }

    /** Test hook: how many requests the server has received. */
    public int requestCount() {
        return web.getRequestCount();
    }

    // ---------------------------------------------------------------- dispatching

    private MockResponse serve(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().replaceAll("/+", "/");
        synchronized (this) {
            if (path.equals("/socketService")) {
                return socket(url);
            }
            JSONObject session = session(request.getHeader("t"));
            MockResponse response;
            try {
                if ("GET".equals(request.getMethod())) {
                    response = get(path, session);
                } else {
                    Object reply = handle(path, session, ApiRequest.read(request));
                    response = new MockResponse().setBody(Crypto.encrypt(JSON.toJSONString(reply)));
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
                response = new MockResponse().setBody(Crypto.encrypt(JSON.toJSONString(fail("服务器错误: " + e, null))));
            }
            return response.setHeader("t", session.getString("token"));
        }
    }

    private JSONObject session(String token) {
        JSONObject session = token == null ? null : sessions.get(token);
        if (session == null) {
            session = new JSONObject();
            session.put("token", UUID.randomUUID().toString().replace("-", ""));
            sessions.put(session.getString("token"), session);
        }
        return session;
    }

    private MockResponse get(String path, JSONObject session) {
        if (path.equals("/imageService/getValidateCode")) {
            String code = String.format("%04d", random.nextInt(10000));
            session.put("imgCode", code);
            lastImageCode = code;
            System.out.println("[captcha] session " + session.getString("token") + " code " + code);
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(Captcha.png(code, random)));
        }
        byte[] bytes = files.get(path.substring(1));
        if (bytes == null) {
            return new MockResponse().setResponseCode(404);
        }
        String type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : path.endsWith(".png") ? "image/png" : path.endsWith(".amr") || path.endsWith(".mp3") ? "audio/*" : "image/jpeg";
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(bytes));
    }

    private MockResponse socket(HttpUrl url) {
        try {
            String params = URLDecoder.decode(s(url.queryParameter("params")), "UTF-8");
            JSONObject p = JSON.parseObject(Crypto.decrypt(params));
            JSONObject session = sessions.get(p.getString("t"));
            if (session != null && same(session.get("userId"), p.get("userId"))) {
                return new MockResponse().withWebSocketUpgrade(new PushSocket(this, num(p.get("userId"))));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return new MockResponse().setResponseCode(403);
    }

    void attach(PushSocket socket) {
        sockets.add(socket);
    }

    void detach(PushSocket socket) {
        sockets.remove(socket);
    }

    /** A chat message from the app: stored, echoed to the sender (with its mid) and relayed. */
    synchronized void onSocketText(PushSocket from, String text) {
        JSONObject in = JSON.parseObject(text);
        long to = num(in.get("tuserId"));
        JSONObject target = user(to);
        if (target == null || !same(in.get("fuserId"), from.userId)) {
            push(from.userId, -1, "消息发送失败", null);
            return;
        }
        JSONObject back = friendRow(to, from.userId, false);
        if (back != null && same(back.get("groupId"), groupId(to, "黑名单"))) {
            push(from.userId, -1, "对方已拒收你的消息", null);
            return;
        }
        JSONObject m = message(from.userId, to, s(in.get("content")), s(in.get("type")));
        for (String k : new String[]{"fileId", "httpPath", "length", "latitude", "longitude", "address"}) {
            if (in.containsKey(k)) {
                m.put(k, in.get(k));
            }
        }
        friendRow(from.userId, to, true).put("chat", 1);
        friendRow(to, from.userId, true).put("chat", 1);
        push(to, 1, m, new JSONObject());
        // the local mid goes back to the sender only; stored messages have none (the app reads "mid" as unsent)
        JSONObject echo = new JSONObject(new HashMap<>(m));
        echo.put("mid", in.get("mid"));
        push(from.userId, 1, echo, new JSONObject());
    }

    private void push(long userId, int type, Object msg, JSONObject extra) {
        JSONObject frame = new JSONObject();
        frame.put("type", type);
        frame.put("msg", msg);
        frame.put("extra", extra);
        String json = frame.toJSONString();
        for (PushSocket s : sockets) {
            if (s.userId == userId) {
                s.send(json);
            }
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Object handle(String path, JSONObject session, ApiRequest api) {
        JSONObject p = api.params();
        JSONObject me = session.get("userId") == null ? null : user(num(session.get("userId")));
        if (me == null && !OPEN_PATHS.contains(path)) {
            return fail(NOT_LOGGED_IN, null);
        }
        switch (path) {
            case "/appService/loadNew":
                return ok(newestVersion);
            case "/checkPhoneService/buildCode":
                return buildCode(session, p);
            case "/imageService/checkImgCode":
                return checkImgCode(session, p) ? ok(true) : fail("图片验证码错误", null);
            case "/imageService/checkShaAndSave": {
                String file = shaToFile.get(s(p.get("sha")));
                return ok(file == null ? new JSONObject() : saveImage(me, p, file));
            }
            case "/imageService/uploadImage":
                return api.file == null ? fail("没有上传文件", null) : ok(saveImage(me, p, store(api, p)));
            case "/imageService/addIcon":
                return addIcon(me, p, api);
            case "/imageService/loadHeadList":
                return ok(page(imagesOf(p, 1), p));
            case "/imageService/loadShowList":
                return ok(page(imagesOf(p, 2), p));
            case "/imageService/editImageAlbum": {
                JSONObject img = owned(images, p.get("id"), me, "userId");
                if (img == null) return fail("照片不存在", null);
                img.put("enabled", num(p.get("enabled")));
                updatePhotoState(me);
                return ok(img);
            }
            case "/imageService/uploadAlbumImageFinish":
                for (Object id : api.list()) {
                    JSONObject img = owned(images, id, me, "userId");
                    if (img != null) img.put("enabled", 1);
                }
                updatePhotoState(me);
                return ok(me.get("photoState"));
            case "/userService/add":
                return ok(addDevice(p));
            case "/userService/login":
                return login(session, p);
            case "/userService/register":
                return register(session, p);
            case "/userService/exists":
                return ok(String.valueOf(exists(p)));
            case "/userService/exit":
                session.remove("userId");
                return ok(null);
            case "/userService/logout":
                me.put("state", 2);
                me.put("enabled", 2);
                me.put("logoutType", p.get("logoutType"));
                session.remove("userId");
                return ok(null);
            case "/userService/update":
                return update(me, p);
            case "/userService/updateAddress":
                for (String k : p.keySet()) {
                    if (k.startsWith("nearby") || k.equals("latitude") || k.equals("longitude") || k.equals("address")) {
                        me.put(k, p.get(k));
                    }
                }
                return ok(null);
            case "/userService/updateContactTimes":
                me.put("contactTimes", num(p.get("contactTimes")));
                return ok(own(me));
            case "/userService/updateVisitor":
                me.put("visitor", num(p.get("visitor")) == 2 ? 2 : 1);
                return ok(own(me));
            case "/userService/editPassword":
                if (!s(me.get("password")).equals(s(p.get("username")))) return fail("原密码错误", null);
                if (s(p.get("password")).length() < 6) return fail("密码至少6位", null);
                me.put("password", s(p.get("password")));
                return ok(own(me));
            case "/userService/resetPassword":
                return resetPassword(p);
            case "/userService/editIdentity":
                return attest(me, p, "identity", "realname", "identityNo", "front", "back", "hand", "frontPath", "backPath", "handPath");
            case "/userService/editDegree":
                return attest(me, p, "degree", "school", "degree", "imageAlbumId", "degreeType", "degreeImg");
            case "/userService/editJob":
                return attest(me, p, "job", "jobCompany", "jobName", "job", "imageAlbumId", "jobType", "jobImg");
            case "/userService/editHouse":
                return attest(me, p, "house", "houseShape", "houseArea", "houseProvinceId", "houseProvinceName",
                        "houseCityId", "houseCityName", "houseCountyId", "houseCountyName", "house", "imageAlbumId", "houseType", "houseImg");
            case "/userService/editCar":
                return attest(me, p, "car", "carName", "carNo", "imageAlbumId", "CarType", "carImg", "car");
            case "/userService/loadUserAndInterest": {
                JSONObject u = user(num(p.containsKey("id") ? p.get("id") : me.get("id")));
                if (u == null || !u.getBooleanValue("registered")) return fail("用户不存在", null);
                JSONObject view = u == me ? own(me) : open(u);
                view.put("isAttention", find(attentions, a -> same(a.get("createBy"), me.get("id"))
                        && same(a.get("userId"), u.get("id")) && num(a.get("enabled")) == 1) != null);
                return ok(view);
            }
            case "/userService/loadActiveUser":
            case "/userService/loadMapList":
                return ok(search(me, p));
            case "/userService/loadNearbyUser":
                return ok(nearby(me, p));
            case "/interestService/loadInterests":
                return ok(interestOptions());
            case "/userInterestService/updateInterests": {
                boolean any = false;
                for (String k : INTEREST_KEYS) {
                    JSONArray list = p.getJSONArray(k);
                    me.put(k, list == null ? new JSONArray() : list);
                    any |= list != null && !list.isEmpty();
                }
                me.put("interestState", any ? 1 : 2);
                return ok(interests(me));
            }
            case "/moodService/add":
                return addMood(me, p);
            case "/moodService/edit": {
                JSONObject mood = owned(moods, p.get("id"), me, "createBy");
                if (mood == null) return fail("心情不存在", null);
                mood.put("enabled", num(p.get("enabled")));
                return ok(mood);
            }
            case "/moodService/loadShowMood":
                return ok(loadMoods(me, p));
            case "/moodService/updateState":
                markRead(praises, me);
                markRead(comments, me);
                return ok(null);
            case "/moodPraiseService/updateState":
                markRead(praises, me);
                return ok(null);
            case "/moodCommentService/updateState":
                markRead(comments, me);
                return ok(null);
            case "/moodPraiseService/add":
                return praise(me, p);
            case "/moodCommentService/add":
                return comment(me, p);
            case "/moodCommentService/edit": {
                JSONObject c = find(comments, "id", p.get("id"));
                JSONObject mood = c == null ? null : find(moods, "id", c.get("moodId"));
                if (c == null || !(same(c.get("createBy"), me.get("id")) || same(mood.get("createBy"), me.get("id")))) {
                    return fail("评论不存在", null);
                }
                c.put("enabled", num(p.get("enabled")));
                return ok(c);
            }
            case "/reportMoodService/add":
                return reportMood(me, p);
            case "/messageService/edit": {
                JSONObject m = find(messages, "id", p.get("id"));
                if (m == null) return fail("消息不存在", null);
                if (p.containsKey("fenabled") && same(m.get("fuserId"), me.get("id"))) m.put("fenabled", num(p.get("fenabled")));
                if (p.containsKey("tenabled") && same(m.get("tuserId"), me.get("id"))) m.put("tenabled", num(p.get("tenabled")));
                return ok(m);
            }
            case "/messageService/inviteUploadPhoto":
                return invitePhoto(me, p);
            case "/messageService/updateUnreadMsg": {
                List<String> ids = ids(p.containsKey("ids") ? p.get("ids") : p.get("id"));
                for (JSONObject m : messages) {
                    if (ids.contains(s(m.get("id"))) && same(m.get("tuserId"), me.get("id"))) {
                        m.put("state", num(p.get("state")));
                        if (num(p.get("state")) == 2) m.put("readDate", System.currentTimeMillis());
                    }
                }
                return ok(null);
            }
            case "/voiceService/uploadVoice": {
                if (api.file == null) return fail("没有上传文件", null);
                JSONObject v = record(voices, p);
                v.put("userId", me.get("id"));
                String name = "files/voice" + v.get("id") + "." + (empty(p.get("format")) ? "amr" : s(p.get("format")));
                files.put(name, api.file);
                v.put("httpPath", baseUrl() + name);
                return ok(v);
            }
            case "/userFriendService/add": {
                JSONObject friend = user(num(p.get("friendId")));
                if (friend == null || !friend.getBooleanValue("registered") || same(friend.get("id"), me.get("id"))) {
                    return fail("用户不存在", null);
                }
                JSONObject row = friendRow(num(me.get("id")), num(friend.get("id")), true);
                if (p.containsKey("groupId")) row.put("groupId", p.get("groupId"));
                row.put("chat", p.containsKey("chat") ? num(p.get("chat")) : 1);
                return ok(withUser(row, "friendId"));
            }
            case "/userFriendService/edit": {
                JSONObject row = owned(friends, p.get("id"), me, "selfId");
                if (row == null) return fail("好友不存在", null);
                if (p.containsKey("groupId")) row.put("groupId", p.get("groupId"));
                if (p.containsKey("chat")) row.put("chat", num(p.get("chat")));
                if (!p.containsKey("groupId") && !p.containsKey("chat")) {
                    // an edit with the id alone clears the conversation on my side (Msg.deleteMessages)
                    for (JSONObject m : messages) {
                        if (same(m.get("fuserId"), me.get("id")) && same(m.get("tuserId"), row.get("friendId"))) m.put("fenabled", 2);
                        if (same(m.get("tuserId"), me.get("id")) && same(m.get("fuserId"), row.get("friendId"))) m.put("tenabled", 2);
                    }
                }
                return ok(row);
            }
            case "/userFriendService/delFriend": {
                JSONObject row = owned(friends, p.get("id"), me, "selfId");
                if (row == null) return fail("好友不存在", null);
                if (same(row.get("friendId"), SYSTEM_USER_ID)) return fail("系统好友不可删除", null);
                friends.remove(row);
                return ok(row);
            }
            case "/userFriendService/loadChat":
                return ok(loadChat(me, p));
            case "/userFriendService/loadData": {
                JSONObject data = new JSONObject();
                data.put("friend", page(where(friends, f -> same(f.get("selfId"), me.get("id")))
                        .stream().map(f -> withUser(f, "friendId")).collect(Collectors.toList()), p));
                data.put("group", groupsOf(num(me.get("id"))));
                return ok(data);
            }
            case "/userFriendService/updateUserAndMsg": {
                JSONObject row = owned(friends, p.get("id"), me, "selfId");
                if (row == null) return fail("好友不存在", null);
                if (p.containsKey("chat")) row.put("chat", num(p.get("chat")));
                List<String> ids = ids(p.get("ids"));
                for (JSONObject m : messages) {
                    if (!ids.contains(s(m.get("id")))) continue;
                    if (same(m.get("tuserId"), me.get("id"))) m.put("state", p.containsKey("state") ? num(p.get("state")) : 3);
                    if (same(m.get("fuserId"), me.get("id"))) m.put("fenabled", 2);
                }
                return ok(row);
            }
            case "/userAttentionService/add":
                return follow(attentions, me, p, 18, "关注了你");
            case "/userVisitorService/add":
                return num(me.get("visitor")) == 2 ? ok(null) : follow(visitors, me, p, 14, "访问了你");
            case "/userAttentionService/edit":
            case "/userVisitorService/edit": {
                List<JSONObject> table = path.startsWith("/userAttention") ? attentions : visitors;
                JSONObject r = find(table, "id", p.get("id"));
                if (r == null || !(same(r.get("createBy"), me.get("id")) || same(r.get("userId"), me.get("id")))) {
                    return fail("记录不存在", null);
                }
                r.put("enabled", num(p.get("enabled")));
                return ok(r);
            }
            case "/userAttentionService/loadData":
            case "/userVisitorService/loadData": {
                List<JSONObject> rows = where(path.startsWith("/userAttention") ? attentions : visitors,
                        r -> same(r.get("userId"), me.get("id")) && num(r.get("enabled")) == 1);
                JSONObject data = new JSONObject();
                data.put("total", rows.size());
                data.put("list", page(rows, p).stream().map(r -> withUser(r, "createBy")).collect(Collectors.toList()));
                return ok(data);
            }
            case "/userAttentionService/loadMapList":
            case "/userVisitorService/loadMapList":
                return ok(page(where(path.startsWith("/userAttention") ? attentions : visitors,
                        r -> same(r.get("createBy"), me.get("id")) && num(r.get("enabled")) == 1), p)
                        .stream().map(r -> withUser(r, "userId")).collect(Collectors.toList()));
            case "/userAttentionService/updateState":
                markRead(attentions, me);
                return ok(null);
            case "/userVisitorService/updateState":
                markRead(visitors, me);
                return ok(null);
            case "/userCreditService/loadMapList":
                return ok(page(where(credits, c -> same(c.get("userId"), me.get("id"))), p));
            case "/inviterService/loadMapList":
                return ok(page(where(invites, c -> same(c.get("selfId"), me.get("id"))), p));
            case "/feedbackService/add": {
                JSONObject f = record(feedbacks, p);
                f.put("createBy", me.get("id"));
                return ok(f);
            }
            case "/reportUserService/add": {
                JSONObject r = record(userReports, p);
                r.put("fuserId", me.get("id"));
                return ok(r);
            }
            case "/lookContactService/checkLookContact": {
                JSONObject look = find(lookContacts, l -> same(l.get("selfId"), me.get("id"))
                        && same(l.get("friendId"), p.get("friendId")) && same(l.get("contactType"), p.get("contactType")));
                return ok(look == null ? new JSONObject() : contactOf(look));
            }
            case "/lookContactService/saveLookContact":
                return saveLookContact(me, p);
            case "/payService/createOrder":
                return order(me, p);
            case "/userFriendService/matchContact": {
                List<String> phones = ids(p.get("phones"));
                int matched = 0;
                for (JSONObject u : users) {
                    if (u.getBooleanValue("registered") && phones.contains(s(u.get("phone"))) && !same(u.get("id"), me.get("id"))
                            && friendRow(num(me.get("id")), num(u.get("id")), false) == null) {
                        friendRow(num(me.get("id")), num(u.get("id")), true).put("groupId", groupId(num(me.get("id")), "我的好友"));
                        matched++;
                    }
                }
                JSONObject json = new JSONObject();
                json.put("matchContactNum", matched);
                return ok(json);
            }
            default:
                return fail("接口不存在: " + path, null);
        }
    }

    private Object buildCode(JSONObject session, JSONObject p) {
        String phone = s(p.get("phone"));
        if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确", null);
        if (!checkImgCode(session, p)) return fail("图片验证码错误", null);
        String code = String.format("%06d", random.nextInt(1000000));
        phoneCodes.put(phone, code);
        System.out.println("[sms] to " + phone + ": 你的验证码是" + code + ",10分钟内有效");
        return ok(null);
    }

    private boolean checkImgCode(JSONObject session, JSONObject p) {
        return !empty(session.get("imgCode")) && s(session.get("imgCode")).equalsIgnoreCase(s(p.get("code")).trim());
    }

    private JSONObject addDevice(JSONObject p) {
        JSONObject device = new JSONObject(new HashMap<>(p));
        device.put("id", ++nextId);
        device.put("", device.get("id"));
        device.put("registered", false);
        device.put("createDate", System.currentTimeMillis());
        users.add(device);
        return device;
    }

    private Object login(JSONObject session, JSONObject p) {
        JSONObject u = find(users, x -> x.getBooleanValue("registered") && same(x.get("phone"), p.get("phone")));
        if (u == null || !s(u.get("password")).equals(s(p.get("password")))) return fail("手机号或密码错误", null);
        if (num(u.get("enabled")) != 1) return fail("该账号已注销", null);
        session.put("userId", u.get("id"));
        u.put("loginDate", System.currentTimeMillis());
        if (!empty(p.get("channel"))) u.put("channel", p.get("channel"));
        return ok(userData(u));
    }

    private Object register(JSONObject session, JSONObject p) {
        String phone = s(p.get("phone"));
        if (!phone.matches("1\\d{10}")) return fail("手机号码格式不正确", null);
        if (exists(p)) return fail("手机号码已存在,请更换", null);
        if (empty(p.get("phoneCode")) || !s(p.get("phoneCode")).equals(phoneCodes.get(phone))) return fail("短信验证码错误", null);
        if (s(p.get("password")).length() < 6) return fail("密码至少6位", null);
        phoneCodes.remove(phone);
        JSONObject u = user(num(p.get("id")));
        if (u == null || u.getBooleanValue("registered")) {
            u = addDevice(new JSONObject());
        }
        for (String k : p.keySet()) {
            if (!Arrays.asList("id", "", "registered", "credit", "coin", "vip", "phoneCode", "imgCode", "code").contains(k)) {
                u.put(k, p.get(k));
            }
        }
        long id = num(u.get("id"));
        u.put("birthday", millis(p.get("birthday")));
        u.put("registered", true);
        u.put("enabled", 1);
        u.put("state", 1);
        u.put("sex", num(p.get("sex")) == 2 ? 2 : 1);
        u.put("channel", s(p.get("channel")));
        u.put("coin", 0);
        u.put("vip", 1);
        u.put("hongbao", 0);
        u.put("visitor", 1);
        u.put("contactTimes", 0);
        u.put("selfCode", Long.toString(id, 36));
        u.put("albumId", ++nextId);
        u.put("detailState", 2);
        u.put("interestState", 2);
        u.put("photoState", 2);
        for (String k : new String[]{"icon", "iconState", "identityState", "degreeState", "jobState", "houseState", "carState"}) {
            u.put(k, k.equals("icon") ? "" : 0);
        }
        for (String k : INTEREST_KEYS) {
            u.put(k, new JSONArray());
        }
        u.put("loginDate", System.currentTimeMillis());
        addCredit(u, 600, "注册");
        JSONObject inviter = empty(p.get("inviterCode")) ? null
                : find(users, x -> s(x.get("selfCode")).equalsIgnoreCase(s(p.get("inviterCode")).trim()));
        if (inviter != null) {
            JSONObject invite = record(invites, new JSONObject());
            invite.put("selfId", inviter.get("id"));
            invite.put("friendId", id);
            invite.put("friendName", s(u.get("nickname")));
        }
        friendRow(id, SYSTEM_USER_ID, true).put("groupId", groupId(id, "我的好友"));
        session.put("userId", id);
        return ok(userData(u));
    }

    private boolean exists(JSONObject p) {
        for (String k : new String[]{"phone", "weixin", "qq"}) {
            if (!empty(p.get(k))) {
                return find(users, x -> x.getBooleanValue("registered") && same(x.get(k), p.get(k))) != null;
            }
        }
        return false;
    }

    private Object resetPassword(JSONObject p) {
        String phone = s(p.get("phone"));
        JSONObject u = find(users, x -> x.getBooleanValue("registered") && same(x.get("phone"), phone));
        if (u == null) return fail("手机号码未注册", null);
        if (empty(p.get("phoneCode")) || !s(p.get("phoneCode")).equals(phoneCodes.get(phone))) return fail("短信验证码错误", null);
        if (s(p.get("password")).length() < 6) return fail("密码至少6位", null);
        phoneCodes.remove(phone);
        u.put("password", s(p.get("password")));
        return ok(null);
    }

    private Object update(JSONObject me, JSONObject p) {
        List<String> keep = Arrays.asList(PROTECTED_KEYS);
        for (String k : new ArrayList<>(me.keySet())) {
            if (k.startsWith("want") && !p.containsKey(k)) me.remove(k);
        }
        for (String k : p.keySet()) {
            if (!keep.contains(k) && !Arrays.asList(INTEREST_KEYS).contains(k)) me.put(k, p.get(k));
        }
        if (p.containsKey("birthday")) me.put("birthday", millis(p.get("birthday")));
        if (s(p.get("qq")).equals("-1")) me.remove("qq");
        boolean full = true;
        for (String k : new String[]{"nickname", "birthday", "height", "degree", "salary", "marriage", "provinceId"}) {
            full &= !empty(me.get(k));
        }
        me.put("detailState", full ? 1 : 2);
        return ok(own(me));
    }

    private Object attest(JSONObject me, JSONObject p, String kind, String... keys) {
        for (String k : keys) {
            if (p.containsKey(k)) me.put(k, p.get(k));
        }
        me.put(kind + "State", 1);
        return ok(own(me));
    }

    // ---------------------------------------------------------------- images

    private String store(ApiRequest api, JSONObject p) {
        String sha = s(p.get("sha"));
        if (sha.isEmpty()) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(api.file)) hex.append(String.format("%02x", b));
                sha = hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        String format = empty(p.get("format")) ? "jpg" : s(p.get("format")).toLowerCase();
        String name = "files/img" + (++nextId) + "." + format;
        files.put(name, api.file);
        shaToFile.put(sha, name);
        return name;
    }

    /** Saves an album record for a stored file (album = the request's albumId, else a new one). */
    private JSONObject saveImage(JSONObject me, JSONObject p, String file) {
        JSONObject img = new JSONObject();
        for (String k : new String[]{"width", "height", "oldName", "format", "type", "albumType", "sha", "moodId",
                "feedbackId", "reportUserId", "xaxis", "yaxis", "zoomWidth", "zoomHeight"}) {
            if (p.containsKey(k)) img.put(k, p.get(k));
        }
        long id = ++nextId;
        img.put("id", id);
        img.put("imageAlbumId", id);
        img.put("smallId", id);
        img.put("albumId", empty(p.get("albumId")) ? ++nextId : num(p.get("albumId")));
        img.put("userId", me == null ? null : me.get("id"));
        img.put("localPath", "/" + file);
        img.put("httpPath", baseUrl() + file);
        img.put("httpPath2", baseUrl() + file);
        img.put("state", p.containsKey("state") ? num(p.get("state")) : 1);
        img.put("enabled", 1);
        img.put("createDate", System.currentTimeMillis());
        images.add(img);
        return img;
    }

    private Object addIcon(JSONObject me, JSONObject p, ApiRequest api) {
        JSONObject img = api.file != null ? saveImage(me, p, store(api, p)) : owned(images, p.get("id"), me, "userId");
        if (img == null && shaToFile.containsKey(s(p.get("sha")))) {
            img = saveImage(me, p, shaToFile.get(s(p.get("sha"))));
        }
        if (img == null) return fail("请先上传头像", null);
        img.put("type", 1);
        img.put("state", 1);
        me.put("icon", img.get("httpPath"));
        me.put("iconBig", img.get("httpPath2"));
        me.put("iconState", 1);
        return ok(img);
    }

    private List<JSONObject> imagesOf(JSONObject p, int type) {
        List<JSONObject> list = where(images, i -> same(i.get("userId"), p.get("userId")) && num(i.get("type")) == type
                && num(i.get("enabled")) == 1 && (!p.containsKey("state") || num(i.get("state")) == num(p.get("state"))));
        list.sort(Comparator.comparingLong(i -> -num(i.get("id"))));
        return list;
    }

    private void updatePhotoState(JSONObject me) {
        JSONObject q = new JSONObject();
        q.put("userId", me.get("id"));
        me.put("photoState", imagesOf(q, 2).size() < 3 ? 2 : 1);
    }

    // ---------------------------------------------------------------- users

    private JSONObject userData(JSONObject u) {
        long id = num(u.get("id"));
        JSONObject remind = new JSONObject();
        remind.put("unreadMsgNum", where(messages, m -> same(m.get("tuserId"), id) && num(m.get("state")) == 1).size());
        remind.put("matchContactNum", 0);
        remind.put("moodPraiseNum", unread(praises, id));
        remind.put("moodCommentNum", unread(comments, id));
        remind.put("userVisitorNum", where(visitors, r -> same(r.get("userId"), id) && num(r.get("state")) == 1).size());
        remind.put("userAttentionNum", where(attentions, r -> same(r.get("userId"), id) && num(r.get("state")) == 1).size());
        JSONObject param = new JSONObject();
        param.put("", base64("qq,QQ,扣扣,微信,weixin,vx,wx,微xin,电话,手机,加我,联系方式"));
        param.put("badPinyin", base64("约炮,色情,赌博,代开发票,裸聊,援交"));
        int[] limits = {10, 30, 100, 3, 5, 10, 10, 30, 100, 20, 50, 200, 5, 20, 100};
        String[] names = {"msgNum", "moodNum", "commentNum", "praiseNum", "friendNum"};
        for (int i = 0; i < limits.length; i++) {
            param.put(names[i / 3] + new String[]{"", "Identity", "Day"}[i % 3], limits[i]);
        }
        param.put("contactNum", 5);
        param.put("freeContactNum", 3);
        param.put("shareUserLink", baseUrl() + "share/user");
        param.put("shareLink", baseUrl() + "share/app");
        param.put("shareTitle", "yyhl");
        param.put("shareDescr", "真诚交友,认真婚恋,快来一起玩吧");
        param.put("shareIcon", baseUrl() + "image/icon/heart.png");
        JSONObject data = new JSONObject();
        data.put("user", own(u));
        data.put("remind", remind);
        data.put("param", param);
        JSONArray privilege = new JSONArray();
        for (String name : new String[]{"尊贵标识", "免费查看联系方式", "隐身访问", "消息不限量"}) {
            JSONObject item = new JSONObject();
            item.put("id", privilege.size() + 1);
            item.put("name", name);
            privilege.add(item);
        }
        data.put("privilege", privilege);
        data.put("products", products());
        return data;
    }

    private JSONArray products() {
        JSONArray list = new JSONArray();
        Object[][] rows = {{"2", "查看微信", "查看对方微信号", 10, 10, 1}, {"3", "查看QQ", "查看对方QQ号", 10, 10, 1},
                {"101", "10个金币", "", 1, 1, 10}, {"102", "20个金币", "", 2, 2, 20}, {"103", "55个金币", "多送5个", 5, 5, 55},
                {"104", "115个金币", "多送15个", 10, 10, 115}, {"105", "360个金币", "多送60个", 30, 30, 360},
                {"201", "1个月VIP", "", 30, 30, 0, 2}, {"202", "3个月VIP", "", 90, 68, 0, 3}, {"203", "6个月VIP", "", 180, 118, 0, 4},
                {"204", "12个月VIP", "", 360, 198, 0, 5}, {"205", "永久VIP", "", 998, 598, 0, 6}};
        for (Object[] r : rows) {
            JSONObject item = new JSONObject();
            item.put("id", r[0]);
            item.put("name", r[1]);
            item.put("title", r[2]);
            item.put("oldPrice", r[3]);
            item.put("newPrice", r[4]);
            item.put("num", r[5]);
            if (r.length > 6) item.put("vip", r[6]);
            list.add(item);
        }
        return list;
    }

    private JSONObject product(Object id) {
        return find(products().toJavaList(JSONObject.class), "id", id);
    }

    private JSONObject user(long id) {
        return find(users, "id", id);
    }

    /** The user's own full record (as the user sees it). */
    private JSONObject own(JSONObject u) {
        JSONObject copy = new JSONObject(new HashMap<>(u));
        copy.remove("registered");
        return copy;
    }

    /** What others may see of a user: contact details masked (only whether they are set shows). */
    private JSONObject open(JSONObject u) {
        JSONObject copy = own(u);
        for (String k : new String[]{"password", "identityNo", "front", "back", "hand", "frontPath", "backPath",
                "handPath", "hongbao", "coin", "username", "code", "inviterCode", "headPath", "latitude", "longitude"}) {
            copy.remove(k);
        }
        for (String k : new String[]{"phone", "weixin", "qq", "realname"}) {
            if (!empty(copy.get(k)) && !s(copy.get(k)).equals("-1")) copy.put(k, "******");
        }
        return copy;
    }

    private JSONObject interests(JSONObject u) {
        JSONObject map = new JSONObject();
        for (String k : INTEREST_KEYS) map.put(k, u.get(k) == null ? new JSONArray() : u.get(k));
        return map;
    }

    private JSONObject interestOptions() {
        String[][] options = {{"靠谱", "温柔", "阳光", "幽默", "顾家", "上进", "文艺", "宅"},
                {"喜剧片", "爱情片", "动作片", "科幻片", "纪录片", "动画片"}, {"流行", "民谣", "摇滚", "古典", "爵士", "说唱"},
                {"小说", "历史", "哲学", "传记", "诗歌", "漫画"}, {"川菜", "粤菜", "湘菜", "火锅", "西餐", "日料"},
                {"跑步", "游泳", "羽毛球", "篮球", "瑜伽", "登山"}};
        JSONObject map = new JSONObject();
        for (int i = 0; i < INTEREST_KEYS.length; i++) map.put(INTEREST_KEYS[i], new JSONArray(Arrays.asList((Object[]) options[i])));
        return map;
    }

    private List<JSONObject> search(JSONObject me, JSONObject p) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<JSONObject> list = where(users, u -> {
            if (!u.getBooleanValue("registered") || same(u.get("id"), me.get("id")) || same(u.get("id"), SYSTEM_USER_ID)
                    || num(u.get("enabled")) != 1) return false;
            if (given(p, "sex") && num(u.get("sex")) != num(p.get("sex"))) return false;
            if ("true".equals(s(p.get("hasIcon"))) && empty(u.get("icon"))) return false;
            int born = birthYear(u.get("birthday"));
            if (given(p, "minAge") && born > num(s(p.get("minAge")).split("-")[0])) return false;
            if (given(p, "maxAge") && born < num(s(p.get("maxAge")).split("-")[0])) return false;
            if (given(p, "minHeight") && num(u.get("height")) < num(p.get("minHeight"))) return false;
            if (given(p, "maxHeight") && num(u.get("height")) > num(p.get("maxHeight"))) return false;
            if (given(p, "minWeight") && num(u.get("weight")) < num(p.get("minWeight"))) return false;
            if (given(p, "maxWeight") && num(u.get("weight")) > num(p.get("maxWeight"))) return false;
            for (String k : new String[]{"id", "phone", "provinceId", "cityId", "countyId", "degree", "salary", "house",
                    "car", "job", "smoke", "wine", "marriage", "identityState"}) {
                if (given(p, k) && !same(u.get(k), p.get(k))) return false;
            }
            for (String k : new String[]{"realname", "nickname"}) {
                if (given(p, k) && !s(u.get(k)).contains(s(p.get(k)))) return false;
            }
            if (given(p, "birth")) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(num(u.get("birthday")));
                if (!new SimpleDateFormat("yyyy-M-d").format(c.getTime()).equals(s(p.get("birth")))) return false;
            }
            return true;
        });
        list.sort(Comparator.comparingLong(u -> -num(u.get("loginDate"))));
        return page(list, p).stream().map(this::open).collect(Collectors.toList());
    }

    private List<JSONObject> nearby(JSONObject me, JSONObject p) {
        double lat = Double.parseDouble(empty(p.get("latitude")) ? "0" : s(p.get("latitude")));
        double lng = Double.parseDouble(empty(p.get("longitude")) ? "0" : s(p.get("longitude")));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users) {
            if (!u.getBooleanValue("registered") || same(u.get("id"), me.get("id")) || same(u.get("id"), p.get("notId"))
                    || num(u.get("enabled")) != 1 || empty(u.get("latitude")) || empty(p.get("latitude"))) continue;
            if (given(p, "sex") && num(p.get("sex")) != 0 && num(u.get("sex")) != num(p.get("sex"))) continue;
            double d = distance(lat, lng, Double.parseDouble(s(u.get("latitude"))), Double.parseDouble(s(u.get("longitude"))));
            JSONObject view = open(u);
            view.put("meters", d);
            if (d > 30000) view.put("distance", "999999999");
            else if (d > 10) view.put("distance", Math.round(d));
            list.add(view);
        }
        list.sort(Comparator.comparingDouble(u -> u.getDoubleValue("meters")));
        list.forEach(u -> u.remove("meters"));
        return page(list, p);
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void addCredit(JSONObject u, int credit, String name) {
        u.put("credit", num(u.get("credit")) + credit);
        JSONObject r = record(credits, new JSONObject());
        r.put("userId", u.get("id"));
        r.put("credit", credit);
        r.put("creditName", name);
    }

    private Object follow(List<JSONObject> table, JSONObject me, JSONObject p, int cmd, String text) {
        JSONObject target = user(num(p.get("userId")));
        if (target == null || same(target.get("id"), me.get("id"))) return fail("用户不存在", null);
        JSONObject r = find(table, x -> same(x.get("createBy"), me.get("id")) && same(x.get("userId"), target.get("id")));
        boolean fresh = r == null || num(r.get("state")) != 1 || num(r.get("enabled")) != 1;
        if (r == null) {
            r = record(table, new JSONObject());
            r.put("createBy", me.get("id"));
            r.put("userId", target.get("id"));
        }
        r.put("enabled", 1);
        r.put("state", 1);
        r.put("updateDate", System.currentTimeMillis());
        if (fresh) {
            long to = num(target.get("id"));
            push(to, cmd, notice(to, cmd, s(me.get("nickname")) + text, s(me.get("id"))), new JSONObject());
        }
        return ok(r);
    }

    private Object saveLookContact(JSONObject me, JSONObject p) {
        JSONObject friend = user(num(p.get("friendId")));
        if (friend == null) return fail("用户不存在", null);
        String key = "2".equals(s(p.get("contactType"))) ? "qq" : "weixin";
        if (empty(friend.get(key)) || s(friend.get(key)).equals("-1")) return fail("对方未填写该联系方式", null);
        JSONObject look = find(lookContacts, l -> same(l.get("selfId"), me.get("id")) && same(l.get("friendId"), friend.get("id"))
                && same(l.get("contactType"), p.get("contactType")));
        if (look != null) return ok(contactOf(look));
        long dayStart = today();
        List<JSONObject> todays = where(lookContacts, l -> same(l.get("selfId"), me.get("id")) && num(l.get("createDate")) >= dayStart);
        if (todays.size() >= 5) return fail("每天最多可查看5个联系方式", null);
        int coin = 0;
        if ("1".equals(s(p.get("payType")))) {
            if (num(me.get("vip")) <= 1) return fail("开通VIP会员才能免费查看", null);
            if (where(todays, l -> "1".equals(s(l.get("payType")))).size() >= 3) return fail("今天的免费查看次数已用完", null);
        } else {
            JSONObject product = product(p.get("productId"));
            coin = (int) num(product == null ? p.get("coin") : product.get("newPrice"));
            if (num(me.get("coin")) < coin) {
                JSONObject json = new JSONObject();
                json.put("coin", num(me.get("coin")));
                return fail("金币余额不足", json);
            }
            me.put("coin", num(me.get("coin")) - coin);
        }
        look = record(lookContacts, new JSONObject());
        look.put("selfId", me.get("id"));
        look.put("friendId", friend.get("id"));
        look.put("contactType", s(p.get("contactType")));
        look.put("payType", s(p.get("payType")));
        look.put("coin", coin);
        JSONObject reply = contactOf(look);
        reply.put("coin", num(me.get("coin")));
        return ok(reply);
    }

    private JSONObject contactOf(JSONObject look) {
        JSONObject friend = user(num(look.get("friendId")));
        JSONObject c = new JSONObject();
        c.put("id", look.get("id"));
        c.put("2".equals(s(look.get("contactType"))) ? "qq" : "weixin",
                s(friend.get("2".equals(s(look.get("contactType"))) ? "qq" : "weixin")));
        return c;
    }

    /** An order stays unpaid (state 1); only a hongbao balance a test has set can pay one (state 2). */
    private Object order(JSONObject me, JSONObject p) {
        double money = Double.parseDouble(empty(p.get("money")) ? "0" : s(p.get("money")));
        if (money <= 0) return fail("订单金额不正确", null);
        if ("3".equals(s(p.get("payType"))) && me.getDoubleValue("hongbao") < money) {
            JSONObject json = new JSONObject();
            json.put("money", me.getDoubleValue("hongbao"));
            return fail("红包余额不足", json);
        }
        JSONObject o = record(orders, p);
        o.put("userId", me.get("id"));
        o.put("orderId", o.get("id"));
        o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + o.get("id"));
        o.put("state", 1);
        if ("3".equals(s(p.get("payType")))) {
            me.put("hongbao", me.getDoubleValue("hongbao") - money);
            o.put("state", 2);
            JSONObject product = product(p.get("productId"));
            if (product != null && num(p.get("type")) == 5) me.put("coin", num(me.get("coin")) + num(product.get("num")));
            if (product != null && num(p.get("type")) == 1 && product.containsKey("vip")) setVip(num(me.get("id")), product.getIntValue("vip"));
        }
        if ("1".equals(s(p.get("payType")))) {
            o.put("partnerId", "stand-in");
            o.put("prepayId", "wx" + o.get("orderNo"));
            o.put("packageValue", "Sign=WXPay");
            o.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            o.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.put("sign", Integer.toHexString(o.toJSONString().hashCode()));
        }
        return ok(o);
    }

    // ---------------------------------------------------------------- moods

    private Object addMood(JSONObject me, JSONObject p) {
        if (empty(p.get("content")) && num(p.get("imgNum")) == 0) return fail("请输入内容", null);
        JSONObject mood = record(moods, p);
        mood.put("createBy", me.get("id"));
        mood.put("show", 1);
        mood.put("reportTimes", 0);
        return ok(mood);
    }

    private List<JSONObject> loadMoods(JSONObject me, JSONObject p) {
        List<JSONObject> list = where(moods, m -> {
            if (num(m.get("enabled")) != 1 || num(m.get("show")) != 1) return false;
            if (given(p, "id") && !same(m.get("id"), p.get("id"))) return false;
            if (given(p, "createBy") && !same(m.get("createBy"), p.get("createBy"))) return false;
            for (String k : new String[]{"nearbyProvince", "nearbyCity", "nearbyCounty", "provinceId", "cityId", "countyId"}) {
                if (given(p, k) && m.containsKey(k) && !same(m.get(k), p.get(k))) return false;
            }
            return true;
        });
        list.sort(Comparator.comparingLong(m -> -num(m.get("id"))));
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject m : page(list, p)) {
            JSONObject view = new JSONObject(new HashMap<>(m));
            JSONObject author = user(num(m.get("createBy")));
            for (String k : new String[]{"nickname", "icon", "sex", "vip", "credit", "birthday"}) view.put(k, author.get(k));
            view.put("images", where(images, i -> same(i.get("moodId"), m.get("id")) && num(i.get("enabled")) == 1));
            view.put("praise", where(praises, x -> same(x.get("moodId"), m.get("id")) && num(x.get("enabled")) == 1)
                    .stream().map(x -> withAuthor(x)).collect(Collectors.toList()));
            view.put("comment", where(comments, x -> same(x.get("moodId"), m.get("id")) && num(x.get("enabled")) == 1)
                    .stream().map(x -> withAuthor(x)).collect(Collectors.toList()));
            result.add(view);
        }
        return result;
    }

    private JSONObject withAuthor(JSONObject row) {
        JSONObject view = new JSONObject(new HashMap<>(row));
        JSONObject author = user(num(row.get("createBy")));
        for (String k : new String[]{"nickname", "icon", "sex", "vip"}) view.put(k, author.get(k));
        return view;
    }

    private Object praise(JSONObject me, JSONObject p) {
        JSONObject mood = find(moods, "id", p.get("moodId"));
        if (mood == null || num(mood.get("enabled")) != 1) return fail("心情不存在", null);
        if (find(praises, x -> same(x.get("moodId"), mood.get("id")) && same(x.get("createBy"), me.get("id"))
                && num(x.get("enabled")) == 1) != null) return fail("你已经赞过了", null);
        JSONObject r = record(praises, new JSONObject());
        r.put("moodId", mood.get("id"));
        r.put("createBy", me.get("id"));
        r.put("userId", mood.get("createBy"));
        r.put("state", 1);
        reply(mood, me, r, 16, "赞了你的心情");
        return ok(r);
    }

    private Object comment(JSONObject me, JSONObject p) {
        JSONObject mood = find(moods, "id", p.get("moodId"));
        if (mood == null || num(mood.get("enabled")) != 1) return fail("心情不存在", null);
        if (empty(p.get("comment"))) return fail("请输入评论内容", null);
        JSONObject r = record(comments, new JSONObject());
        r.put("moodId", mood.get("id"));
        r.put("createBy", me.get("id"));
        r.put("comment", s(p.get("comment")));
        JSONObject parent = empty(p.get("parentId")) ? null : find(comments, "id", p.get("parentId"));
        if (parent != null) r.put("parentId", parent.get("id"));
        r.put("userId", parent != null ? parent.get("createBy") : mood.get("createBy"));
        r.put("state", 1);
        reply(mood, me, r, 15, "评论了你的心情");
        return ok(r);
    }

    /** Tells the one replied to (mood owner, or the comment replied to) with a notice and a push. */
    private void reply(JSONObject mood, JSONObject me, JSONObject r, int cmd, String text) {
        long to = num(r.get("userId"));
        if (to == num(me.get("id"))) {
            r.put("state", 2);
            return;
        }
        JSONObject msg = notice(to, cmd, s(me.get("nickname")) + text, s(mood.get("id")));
        push(to, cmd, msg, withAuthor(r));
    }

    private Object reportMood(JSONObject me, JSONObject p) {
        JSONObject mood = find(moods, "id", p.get("moodId"));
        if (mood == null) return fail("心情不存在", null);
        if (find(moodReports, x -> same(x.get("moodId"), mood.get("id")) && same(x.get("fuserId"), me.get("id"))) == null) {
            JSONObject r = record(moodReports, new JSONObject());
            r.put("moodId", mood.get("id"));
            r.put("tuserId", mood.get("createBy"));
            r.put("fuserId", me.get("id"));
        }
        int times = where(moodReports, x -> same(x.get("moodId"), mood.get("id"))).size();
        mood.put("reportTimes", times);
        if (times >= 3) mood.put("show", 2);
        JSONObject reply = new JSONObject();
        reply.put("moodId", mood.get("id"));
        reply.put("reportTimes", times);
        return ok(reply);
    }

    private int unread(List<JSONObject> table, long userId) {
        return where(table, r -> same(r.get("userId"), userId) && num(r.get("state")) == 1 && num(r.get("enabled")) == 1).size();
    }

    private void markRead(List<JSONObject> table, JSONObject me) {
        for (JSONObject r : table) {
            if (same(r.get("userId"), me.get("id"))) r.put("state", 2);
        }
    }

    // ---------------------------------------------------------------- friends and messages

    private List<JSONObject> groupsOf(long userId) {
        List<JSONObject> list = where(groups, g -> same(g.get("userId"), userId));
        if (list.isEmpty()) {
            for (String name : new String[]{"我的好友", "陌生人", "黑名单"}) {
                JSONObject g = record(groups, new JSONObject());
                g.put("userId", userId);
                g.put("name", name);
                list.add(g);
            }
        }
        return list;
    }

    private Object groupId(long userId, String name) {
        return find(groupsOf(userId), "name", name).get("id");
    }

    private JSONObject friendRow(long selfId, long friendId, boolean create) {
        JSONObject row = find(friends, f -> same(f.get("selfId"), selfId) && same(f.get("friendId"), friendId));
        if (row == null && create) {
            row = record(friends, new JSONObject());
            row.put("selfId", selfId);
            row.put("friendId", friendId);
            row.put("groupId", groupId(selfId, "陌生人"));
            row.put("chat", 1);
        }
        return row;
    }

    private JSONObject withUser(JSONObject row, String userKey) {
        JSONObject view = new JSONObject(new HashMap<>(row));
        JSONObject u = user(num(row.get(userKey)));
        view.put("user", u == null ? null : open(u));
        return view;
    }

    private JSONObject message(long from, long to, String content, String type) {
        JSONObject m = record(messages, new JSONObject());
        m.put("fuserId", from);
        m.put("tuserId", to);
        m.put("content", content);
        m.put("type", empty(type) ? "1" : type);
        m.put("state", 1);
        m.put("fenabled", 1);
        m.put("tenabled", 1);
        JSONObject sender = open(user(from));
        JSONObject brief = new JSONObject();
        for (String k : new String[]{"id", "", "nickname", "icon", "sex", "vip"}) brief.put(k, sender.get(k));
        m.put("user", brief);
        return m;
    }

    /** A notice from the system user, shown in the chat with the system friend. */
    private JSONObject notice(long to, int belong, String content, String extraId) {
        JSONObject m = message(SYSTEM_USER_ID, to, content, "1");
        m.put("belong", belong);
        m.put("extraId", extraId);
        JSONObject row = friendRow(to, SYSTEM_USER_ID, true);
        row.put("chat", 1);
        return m;
    }

    private Object invitePhoto(JSONObject me, JSONObject p) {
        JSONObject target = user(num(p.get("tuserId")));
        if (target == null) return fail("用户不存在", null);
        String mark = "photoInvite:" + me.get("id");
        if (find(messages, m -> same(m.get("tuserId"), target.get("id")) && mark.equals(m.get("mark"))) != null) {
            return ok(false);
        }
        JSONObject m = notice(num(target.get("id")), 17, s(me.get("nickname")) + "邀请你上传照片", s(me.get("id")));
        m.put("mark", mark);
        push(num(target.get("id")), 17, m, new JSONObject());
        return ok(true);
    }

    private JSONObject loadChat(JSONObject me, JSONObject p) {
        long self = num(me.get("id"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : where(friends, f -> same(f.get("selfId"), self) && num(f.get("chat")) == 1)) {
            long other = num(f.get("friendId"));
            List<JSONObject> msgs = where(messages, m -> (same(m.get("fuserId"), self) && same(m.get("tuserId"), other)
                    && num(m.get("fenabled")) != 2) || (same(m.get("tuserId"), self) && same(m.get("fuserId"), other)
                    && num(m.get("tenabled")) != 2 && num(m.get("state")) != 3));
            msgs.sort(Comparator.comparingLong(m -> num(m.get("createDate"))));
            JSONObject row = withUser(f, "friendId");
            row.put("msg", msgs);
            row.put("msgNum", msgs.size());
            row.put("unreadMsgNum", where(msgs, m -> same(m.get("tuserId"), self) && num(m.get("state")) == 1).size());
            row.put("maxMsgDate", msgs.isEmpty() ? f.get("createDate") : msgs.get(msgs.size() - 1).get("createDate"));
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong(r -> -num(r.get("maxMsgDate"))));
        JSONObject data = new JSONObject();
        data.put("friend", page(rows, p));
        return data;
    }

    // ---------------------------------------------------------------- small helpers

    private JSONObject record(List<JSONObject> table, JSONObject fields) {
        JSONObject r = new JSONObject(new HashMap<>(fields));
        r.put("id", ++nextId);
        r.put("createDate", System.currentTimeMillis());
        r.put("enabled", 1);
        table.add(r);
        return r;
    }

    private static JSONObject ok(Object json) {
        JSONObject reply = new JSONObject();
        reply.put("type", "success");
        reply.put("message", "");
        reply.put("json", json);
        return reply;
    }

    private static JSONObject fail(String message, Object json) {
        JSONObject reply = new JSONObject();
        reply.put("type", "error");
        reply.put("message", message);
        reply.put("json", json);
        return reply;
    }

    private static JSONObject find(List<JSONObject> table, String key, Object value) {
        return find(table, r -> same(r.get(key), value));
    }

    private static JSONObject find(List<JSONObject> table, Predicate<JSONObject> test) {
        for (JSONObject r : table) {
            if (test.test(r)) return r;
        }
        return null;
    }

    private static List<JSONObject> where(List<JSONObject> table, Predicate<JSONObject> test) {
        return table.stream().filter(test).collect(Collectors.toList());
    }

    private static JSONObject owned(List<JSONObject> table, Object id, JSONObject me, String ownerKey) {
        JSONObject r = find(table, "id", id);
        return r != null && me != null && same(r.get(ownerKey), me.get("id")) ? r : null;
    }

    private static List<JSONObject> page(List<JSONObject> list, JSONObject p) {
        int offset = (int) Math.max(0, num(p.get("offset")));
        int limit = given(p, "limit") ? (int) num(p.get("limit")) : list.size();
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + limit)));
    }

    private static List<String> ids(Object value) {
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(YyhlServer::s).collect(Collectors.toList());
        }
        return Arrays.stream(s(value).split(",")).map(String::trim).collect(Collectors.toList());
    }

    private static boolean given(JSONObject p, String key) {
        return !empty(p.get(key)) && !s(p.get(key)).equals("-1");
    }

    private static String s(Object o) {
        return o == null ? "" : o.toString();
    }

    private static boolean empty(Object o) {
        return o == null || o.toString().trim().isEmpty() || (o instanceof Collection && ((Collection<?>) o).isEmpty());
    }

    private static long num(Object o) {
        try {
            return Long.parseLong(s(o).trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s(o).trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && s(a).equals(s(b));
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int birthYear(Object birthday) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(num(birthday));
        return c.get(Calendar.YEAR);
    }

    /** A birthday as epoch millis: millis as given, or a "yyyy-M-d" date (plain, URL- or Base64-encoded). */
    private static Object millis(Object value) {
        String text = s(value).trim();
        if (text.matches("-?\\d{6,}")) return Long.parseLong(text);
        List<String> forms = new ArrayList<>();
        forms.add(text);
        try {
            forms.add(URLDecoder.decode(text, "UTF-8"));
        } catch (Exception ignored) {
        }
        try {
            forms.add(new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
        for (String form : forms) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
                format.setLenient(false);
                return format.parse(form.trim()).getTime();
            } catch (Exception ignored) {
            }
        }
        return value;
    }
}
