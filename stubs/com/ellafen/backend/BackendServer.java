/*
 * Stand-in for the app's backend, which can't be had here: the meeting service behind
 * api/ApiService (users, SMS codes, meetings, attendance, participants, transcript pages, version
 * check, profile, logout, account deletion, image upload, recordings), its H5 pages and images, and
 * its STOMP-over-WebSocket endpoint. It runs on loopback on okhttp's mockwebserver (one port for HTTP
 * and WebSocket upgrades), keeps its data in memory seeded from seed.json beside this file, and
 * publishes the STOMP topics the app subscribes to when the matching thing happens here. The SMS
 * gateway is a device: the code it "sends" is printed to this server's log.
 *
 * Start: java ... com.ellafen.backend.BackendServer [port]   (see README)
 */
package com.ellafen.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class BackendServer {
    /** Meetings join the live window this long before their start (the app's own 15 minutes). */
    static final long READY_WINDOW = 15 * 60 * 1000L;
    private static final Pattern MEETING_PATH = Pattern.compile("v1/app/meeting/(?:attend/)?([^/?]+)(?:/([A-Za-z]+))?");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-clock");
        t.setDaemon(true);
        return t;
    });

    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();          // token -> userId
    final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();      // smsToken -> {phone, code}
    final Map<String, Meeting> meetings = new LinkedHashMap<>();
    final Map<String, Integer> scores = new ConcurrentHashMap<>();         // meetingId/userId -> score
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    JsonObject version;
    private int nextUserId = 1000;

    // ------------------------------------------------------------------ model

    static class User {
        String userId, username, phoneNumber, email, trueName, nickName, avatar, companyName, position, department;
    }

    static class Participant {
        String userId, attendType = "NORMAL", deviceType = "ANDROID";
        boolean attended, muteStatus = true, handUp;
    }

    static class Line {
        long offset;
        String text;
        boolean published;
    }

    static class Meeting {
        String id, title, customerName, roomNumber, password, background, meetingType, honouredGuest, meetingDesc;
        int voipRoomNumber;
        long startTime, endTime;
        boolean recording, asrFlag = true, cancelled;
        Set<String> invited = new LinkedHashSet<>();
        Map<String, Participant> participants = new LinkedHashMap<>();
        List<Line> lines = new ArrayList<>();
        int lastStatus = -1;

        int status(long now) {
            if (now >= endTime) return recording ? 8 : 9;
            if (now >= startTime) return 2;
            return startTime - now <= READY_WINDOW ? 1 : 0;
        }

        boolean invites(String userId) {
            return invited.contains("*") || invited.contains(userId);
        }
    }

    // ------------------------------------------------------------------ start / stop

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer backend = new BackendServer();
        backend.start(port);
        log("listening on " + backend.url() + " (point the app at it with -Dzhengtong.server=" + backend.url() + ")");
        Thread.currentThread().join();
    }

    public BackendServer() {
        seed();
    }

    /** Starts on the given loopback port (0 = any free one). */
    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return handle(request);
                } catch (HttpError e) {
                    return json(e.code, error(e.code, e.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return json(500, error(500, "服务器异常"));
                }
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        clock.scheduleAtFixedRate(this::tick, 200, 500, TimeUnit.MILLISECONDS);
    }

    /** The server's root, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        clock.shutdownNow();
        for (Session s : sessions) s.socket.close(1001, "server stopping");
        server.shutdown();
    }

    static void log(String text) {
        System.out.println("[backend] " + text);
    }

    // ------------------------------------------------------------------ seed

    private void seed() {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.userId, u);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("meetings")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject plain = o.deepCopy();
            plain.remove("invited");
            plain.remove("participants");
            plain.remove("transcript");
            Meeting m = gson.fromJson(plain, Meeting.class);
            m.invited = new LinkedHashSet<>();
            m.participants = new LinkedHashMap<>();
            m.lines = new ArrayList<>();
            m.lastStatus = -1;
            m.startTime = now + o.get("startInMinutes").getAsLong() * 60000L;
            m.endTime = m.startTime + o.get("durationMinutes").getAsLong() * 60000L;
            for (JsonElement invitee : o.getAsJsonArray("invited")) m.invited.add(invitee.getAsString());
            if (o.has("participants")) {
                for (JsonElement p : o.getAsJsonArray("participants")) {
                    Participant part = gson.fromJson(p, Participant.class);
                    m.participants.put(part.userId, part);
                }
            }
            if (o.has("transcript")) {
                for (JsonElement transcriptLine : o.getAsJsonArray("transcript")) {
                    Line line = new Line();
                    line.offset = transcriptLine.getAsJsonObject().get("atSecond").getAsLong() * 1000L;
                    line.text = transcriptLine.getAsJsonObject().get("text").getAsString();
                    line.published = m.startTime + line.offset <= now;
                    m.lines.add(line);
                }
            }
            meetings.put(m.id, m);
        }
        version = seed.getAsJsonObject("version");
    }

    // ------------------------------------------------------------------ the clock: status and transcript events

    private synchronized void tick() {
        long now = System.currentTimeMillis();
        for (Meeting m : meetings.values()) {
            int status = m.status(now);
            if (m.lastStatus >= 0 && status != m.lastStatus) {
                if (status == 2) publishStatus(m, "STARTED");
                if (status == 8 || status == 9) publishStatus(m, "FINISHED");
            }
            m.lastStatus = status;
            if (status == 2) {
                for (Line line : m.lines) {
                    if (!line.published && m.startTime + line.offset <= now) {
                        line.published = true;
                        publish("/topic/meeting." + m.id + ".asr", asrBean(m, line));
                    }
                }
            }
        }
    }

    private void publishStatus(Meeting m, String status) {
        JsonObject bean = new JsonObject();
        bean.addProperty("meetingId", m.id);
        bean.addProperty("meetingStatus", status);
        publish("/topic/meeting.status", bean);
    }

    // ------------------------------------------------------------------ calls for the README's example and tests

    /** Ends a meeting now: its FINISHED status goes out on the next tick. */
    public synchronized void endMeeting(String meetingId) {
        meeting(meetingId).endTime = System.currentTimeMillis();
    }

    /** The host removes a user from the room. */
    public synchronized void kick(String meetingId, String userId) {
        Participant p = meeting(meetingId).participants.get(userId);
        if (p != null) p.attended = false;
        publish("/topic/meeting." + meetingId + ".user.exit", userBean(meeting(meetingId), userId, false));
    }

    /** The host lets a user speak (or silences them). */
    public synchronized void setMuted(String meetingId, String userId, boolean muted) {
        mute(meeting(meetingId), userId, muted);
    }

    /** A new transcript line, published at once. */
    public synchronized void addTranscriptLine(String meetingId, String text) {
        Meeting m = meeting(meetingId);
        Line line = new Line();
        line.offset = Math.max(0, System.currentTimeMillis() - m.startTime);
        line.text = text;
        line.published = true;
        m.lines.add(line);
        publish("/topic/meeting." + m.id + ".asr", asrBean(m, line));
    }

    /** The latest SMS code sent to a phone number (what the SMS device would show its owner). */
    public String lastSmsCode(String phone) {
        String code = null;
        for (String[] sent : smsCodes.values()) if (sent[0].equals(phone)) code = sent[1];
        return code;
    }

    public Integer score(String meetingId, String userId) {
        return scores.get(meetingId + "/" + userId);
    }

    public boolean hasUser(String phone) {
        return findUserByPhone(phone) != null;
    }

    public boolean isMuted(String meetingId, String userId) {
        Participant p = meeting(meetingId).participants.get(userId);
        return p == null || p.muteStatus;
    }

    public boolean isHandUp(String meetingId, String userId) {
        Participant p = meeting(meetingId).participants.get(userId);
        return p != null && p.handUp;
    }

    /** Number of STOMP connections open now. */
    public int stompSessions() {
        return sessions.size();
    }

    /** Drops every STOMP connection, as a network failure would. */
    public void dropStompConnections() {
        for (Session s : sessions) s.socket.close(1001, "connection lost");
        sessions.clear();
    }

    // ------------------------------------------------------------------ HTTP

    static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private synchronized MockResponse handle(RecordedRequest request) throws IOException {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        if (path.endsWith("/websocket")) return upgrade(url);
        if (path.startsWith("/h5/")) return page(path);
        if (path.startsWith("/download/")) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(("apk " + path).getBytes(StandardCharsets.UTF_8)));
        }
        if (path.equals("/api/v1/uploadimg")) return upload(request);
        String route = path.replaceFirst("^/+[A-Za-z]+/sit/+", "");
        if (route.matches("v1/app/meeting/attend/[^/]+/recording")) return recording(route, url.queryParameter("auth"));
        if (!route.startsWith("v1/") && !route.startsWith("sms/") && !route.startsWith("auth/")) return image(route);

        String body = request.getBody().readUtf8();
        JsonObject in = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        switch (method + " " + route) {
            case "POST sms/send":
                return ok(sendSms(stringField(in, "phoneNumber")));
            case "POST auth/register-by-phone-sms":
                return ok(register(in));
            case "POST auth/login-by-sms":
                return ok(login(in));
            default:
                break;
        }
        User user = authorize(request.getHeader("Authorization"));
        switch (method + " " + route) {
            case "POST auth/logout":
                tokens.remove(bare(request.getHeader("Authorization")));
                return ok(new JsonObject());
            case "POST v1/app/user/logoff":
                deleteUser(user);
                return ok(new JsonObject());
            case "GET v1/app/user/center/info":
            case "GET v1/app/user/personalInfo":
                return ok(gson.toJsonTree(user));
            case "POST v1/app/user/personalInfo":
                return ok(updateProfile(user, in));
            case "POST v1/app/user/submitUserSuggestionFeedback":
                log("feedback from " + user.userId + ": " + in);
                return ok(new JsonObject());
            case "POST v1/app/user/versionChecking":
                return ok(checkVersion(url.queryParameter("version")));
            case "GET v1/app/meeting/getRecentlist":
                return ok(list(recent(user)));
            case "GET v1/app/meeting/getReadyAndStartedlist":
                return ok(page(filter(user, url.queryParameter("stringToFind"), 0, 1, 2), url));
            case "GET v1/app/meeting/getFinishedlist":
                return ok(page(filter(user, url.queryParameter("stringToFind"), 8, 9), url));
            case "GET v1/app/meeting/getUserMeetingsByDate":
                return ok(list(byDate(user, url.queryParameter("dateStr"))));
            case "GET v1/app/meeting/calendar":
                return ok(calendar(user));
            case "GET v1/app/meeting/list/advance":
                return ok(page(filter(user, url.queryParameter("keyword"), 0, 1, 2, 8, 9), url));
            case "GET v1/app/meeting/getDetailByPassword":
                return ok(detail(byPassword(url.queryParameter("password"))));
            default:
                break;
        }
        Matcher m = MEETING_PATH.matcher(route);
        if (!m.matches()) throw new HttpError(404, "页面不存在或已被删除");
        Meeting meeting = meeting(m.group(1));
        String action = m.group(2) == null ? "" : m.group(2);
        switch (method + " " + action) {
            case "GET ":
                return ok(detail(meeting));
            case "GET auth":
                return ok(auth(meeting, user));
            case "GET entryInfo":
                return ok(entry(meeting, user));
            case "GET participants":
                return ok(participants(meeting));
            case "GET asrResultPage":
                return ok(asrPage(meeting, url));
            case "POST mute":
                return ok(mute(meeting, user.userId, true));
            case "POST unmute":
                return ok(mute(meeting, user.userId, false));
            case "POST hand":
                return ok(hand(meeting, user.userId));
            case "POST submitMeetingSatisfaction":
                scores.put(meeting.id + "/" + user.userId, in.get("score").getAsInt());
                log("score " + in.get("score") + " for meeting " + meeting.id + " from " + user.userId);
                return ok(gson.toJsonTree("ok"));
            default:
                throw new HttpError(404, "页面不存在或已被删除");
        }
    }

    private MockResponse ok(JsonElement body) {
        return json(200, body);
    }

    private MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setHeader("Date", new Date().toString())
                .setBody(gson.toJson(body));
    }

    private static JsonObject error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static String stringField(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String bare(String token) {
        if (token == null) return null;
        return token.startsWith("Bearer ") ? token.substring(7) : token;
    }

    private User authorize(String header) {
        String userId = header == null ? null : tokens.get(bare(header));
        User user = userId == null ? null : users.get(userId);
        if (user == null) throw new HttpError(401, "登录已失效，请重新登录");
        return user;
    }

    Meeting meeting(String id) {
        Meeting m = meetings.get(id);
        if (m == null || m.cancelled) throw new HttpError(404, "会议不存在");
        return m;
    }

    // ------------------------------------------------------------------ accounts

    private User findUserByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.phoneNumber)) return u;
        return null;
    }

    private JsonObject sendSms(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) throw new HttpError(400, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        String smsToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        smsCodes.values().removeIf(sent -> sent[0].equals(phone));
        smsCodes.put(smsToken, new String[]{phone, code});
        log("SMS to " + phone + ": your code is " + code);
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("smsToken", smsToken);
        return o;
    }

    private String[] checkSms(JsonObject in) {
        String[] sent = smsCodes.get(String.valueOf(stringField(in, "smsToken")));
        if (sent == null || !sent[0].equals(stringField(in, "phoneNumber"))) throw new HttpError(400, "验证码已失效，请重新获取");
        if (!sent[1].equals(stringField(in, "smsCode"))) throw new HttpError(400, "验证码错误");
        return sent;
    }

    /** Registers the phone if it is new; an existing user passes too. Answers the user's number. */
    private JsonElement register(JsonObject in) {
        String[] sent = checkSms(in);
        User user = findUserByPhone(sent[0]);
        if (user == null) {
            user = new User();
            user.userId = "u" + (nextUserId++);
            user.phoneNumber = sent[0];
            user.username = sent[0];
            users.put(user.userId, user);
            log("registered " + user.userId + " for " + sent[0]);
        }
        return gson.toJsonTree(Integer.parseInt(user.userId.replaceAll("\\D", "")));
    }

    private JsonObject login(JsonObject in) {
        String[] sent = checkSms(in);
        User user = findUserByPhone(sent[0]);
        if (user == null) throw new HttpError(400, "用户未注册");
        smsCodes.remove(stringField(in, "smsToken"));
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, user.userId);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("userId", user.userId);
        o.addProperty("username", user.username);
        return o;
    }

    /** Signs a user in directly (the README's example and tests use it to start logged in). */
    public synchronized String issueToken(String phone) {
        User user = findUserByPhone(phone);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, user.userId);
        return token;
    }

    private void deleteUser(User user) {
        users.remove(user.userId);
        tokens.values().removeIf(id -> id.equals(user.userId));
        for (Meeting m : meetings.values()) {
            m.participants.remove(user.userId);
            m.invited.remove(user.userId);
        }
        log("deleted account " + user.userId);
    }

    private JsonElement updateProfile(User user, JsonObject in) {
        if (in.has("nickName") && (stringField(in, "nickName") == null || stringField(in, "nickName").trim().isEmpty())) {
            throw new HttpError(400, "昵称不能为空");
        }
        if (stringField(in, "nickName") != null) user.nickName = stringField(in, "nickName");
        if (stringField(in, "companyName") != null) user.companyName = stringField(in, "companyName");
        if (stringField(in, "department") != null) user.department = stringField(in, "department");
        if (stringField(in, "email") != null) user.email = stringField(in, "email");
        if (stringField(in, "position") != null) user.position = stringField(in, "position");
        if (stringField(in, "avatar") != null) user.avatar = stringField(in, "avatar");
        return gson.toJsonTree("ok");
    }

    private JsonObject checkVersion(String current) {
        JsonObject o = new JsonObject();
        String latest = version.get("latestAppVersion").getAsString();
        String latestUrl = url() + version.get("latestAppDownloadPath").getAsString();
        o.addProperty("appVersion", current);
        o.addProperty("appDownloadUrl", latestUrl);
        o.addProperty("latestAppVersion", latest);
        o.addProperty("latestAppDownloadUrl", latestUrl);
        boolean need = compareVersions(current, latest) < 0;
        o.addProperty("needUpdate", need);
        o.addProperty("needForceUpdate", need && compareVersions(current, version.get("minAppVersion").getAsString()) < 0);
        return o;
    }

    static int compareVersions(String current, String other) {
        String[] x = current == null ? new String[0] : current.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = other.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    // ------------------------------------------------------------------ meetings

    private List<Meeting> mine(User user) {
        List<Meeting> list = new ArrayList<>();
        for (Meeting m : meetings.values()) if (!m.cancelled && m.invites(user.userId)) list.add(m);
        list.sort(Comparator.comparingLong(m -> m.startTime));
        return list;
    }

    private List<Meeting> recent(User user) {
        long now = System.currentTimeMillis();
        List<Meeting> list = new ArrayList<>();
        for (Meeting m : mine(user)) {
            if (m.startTime > now - 3 * 86400000L && m.startTime < now + 7 * 86400000L) list.add(m);
        }
        return list;
    }

    private List<Meeting> filter(User user, String keyword, int... statuses) {
        long now = System.currentTimeMillis();
        List<Meeting> list = new ArrayList<>();
        for (Meeting m : mine(user)) {
            boolean statusOk = false;
            for (int s : statuses) statusOk |= m.status(now) == s;
            boolean match = keyword == null || keyword.isEmpty() || m.title.contains(keyword)
                    || (m.customerName != null && m.customerName.contains(keyword)) || m.roomNumber.contains(keyword);
            if (statusOk && match) list.add(m);
        }
        return list;
    }

    private List<Meeting> byDate(User user, String dateStr) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<Meeting> list = new ArrayList<>();
        for (Meeting m : mine(user)) if (day.format(new Date(m.startTime)).equals(dateStr)) list.add(m);
        return list;
    }

    private JsonArray calendar(User user) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Set<String> dates = new TreeSet<>();
        for (Meeting m : mine(user)) dates.add(day.format(new Date(m.startTime)));
        JsonArray a = new JsonArray();
        for (String d : dates) a.add(d);
        return a;
    }

    private Meeting byPassword(String password) {
        for (Meeting m : meetings.values()) {
            if (!m.cancelled && (m.password.equals(password) || m.roomNumber.equals(password))) return m;
        }
        throw new HttpError(404, "会议不存在");
    }

    private JsonObject bean(Meeting m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("title", m.title);
        o.addProperty("customerName", m.customerName);
        o.addProperty("roomNumber", m.roomNumber);
        o.addProperty("startTime", m.startTime);
        o.addProperty("meetingStatus", m.status(System.currentTimeMillis()));
        return o;
    }

    private JsonArray list(List<Meeting> meetings) {
        JsonArray a = new JsonArray();
        for (Meeting m : meetings) a.add(bean(m));
        return a;
    }

    private JsonObject page(List<Meeting> all, HttpUrl url) {
        int number = intParam(url, "pageNumber", 1);
        int size = intParam(url, "pageSize", 10);
        JsonObject o = new JsonObject();
        o.addProperty("pageNumber", number);
        o.addProperty("pageSize", size);
        o.addProperty("totalElements", all.size());
        o.addProperty("totalPages", (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (number - 1) * size);
        o.add("list", list(all.subList(from, Math.min(all.size(), from + size))));
        return o;
    }

    private static int intParam(HttpUrl url, String name, int def) {
        String value = url.queryParameter(name);
        return value == null || value.isEmpty() ? def : Math.max(1, Integer.parseInt(value));
    }

    private JsonObject detail(Meeting m) {
        JsonObject o = bean(m);
        o.remove("customerName");
        o.addProperty("background", m.background);
        o.addProperty("meetingType", m.meetingType);
        o.addProperty("endTime", m.endTime);
        long minutes = (m.endTime - m.startTime) / 60000L;
        o.addProperty("durationHour", minutes / 60);
        o.addProperty("durationMinute", minutes % 60);
        o.addProperty("asrFlag", m.asrFlag);
        o.addProperty("autoRecord", m.recording);
        o.addProperty("honouredGuest", m.honouredGuest);
        o.addProperty("meetingDesc", m.meetingDesc);
        o.addProperty("meetingStatus", String.valueOf(m.status(System.currentTimeMillis())));
        return o;
    }

    private JsonObject auth(Meeting m, User user) {
        JsonObject o = new JsonObject();
        o.addProperty("meetingId", m.id);
        o.addProperty("meetingStatus", m.status(System.currentTimeMillis()));
        o.addProperty("permitted", m.invites(user.userId));
        Participant p = m.participants.get(user.userId);
        o.addProperty("attendType", p == null ? "NORMAL" : p.attendType);
        return o;
    }

    /** Entry credentials for the RTC room; taking them counts as entering the meeting. */
    private JsonObject entry(Meeting m, User user) {
        int status = m.status(System.currentTimeMillis());
        if (!m.invites(user.userId)) throw new HttpError(403, "抱歉，您未在受邀名单");
        if (status == 8 || status == 9) throw new HttpError(403, "会议已结束");
        Participant p = m.participants.get(user.userId);
        if (p == null) {
            p = new Participant();
            p.userId = user.userId;
            m.participants.put(user.userId, p);
        }
        p.attended = true;
        JsonObject o = auth(m, user);
        o.addProperty("token", "sig-" + Long.toHexString(random.nextLong()));
        o.addProperty("userId", user.userId);
        o.addProperty("voipRoomNumber", m.voipRoomNumber);
        o.addProperty("roomNumber", m.roomNumber);
        o.addProperty("deviceType", p.deviceType);
        publish("/topic/meeting." + m.id + ".user.attended", userBean(m, user.userId, true));
        return o;
    }

    private JsonArray participants(Meeting m) {
        JsonArray a = new JsonArray();
        for (Participant p : m.participants.values()) {
            User u = users.get(p.userId);
            if (u == null || !p.attended) continue;
            JsonObject o = new JsonObject();
            o.addProperty("userId", p.userId);
            o.addProperty("attendType", p.attendType);
            o.addProperty("userName", u.nickName != null ? u.nickName : u.trueName != null ? u.trueName : u.username);
            o.addProperty("userPhone", u.phoneNumber);
            o.addProperty("handUp", p.handUp);
            o.addProperty("attended", p.attended);
            o.addProperty("deviceType", p.deviceType);
            o.addProperty("avatar", u.avatar);
            o.addProperty("muteStatus", p.muteStatus);
            a.add(o);
        }
        return a;
    }

    private JsonObject userBean(Meeting m, String userId, boolean active) {
        Participant p = m.participants.get(userId);
        User u = users.get(userId);
        JsonObject o = new JsonObject();
        o.addProperty("active", active);
        o.addProperty("muted", p == null || p.muteStatus);
        o.addProperty("muteStatus", p == null || p.muteStatus);
        o.addProperty("userId", userId);
        o.addProperty("meetingStatus", String.valueOf(m.status(System.currentTimeMillis())));
        o.addProperty("meetingId", m.id);
        o.addProperty("attendType", p == null ? "NORMAL" : p.attendType);
        o.addProperty("userName", u == null ? null : u.nickName != null ? u.nickName : u.username);
        o.addProperty("userPhone", u == null ? null : u.phoneNumber);
        o.addProperty("avatar", u == null ? null : u.avatar);
        o.addProperty("deviceType", p == null ? null : p.deviceType);
        return o;
    }

    private JsonObject mute(Meeting m, String userId, boolean muted) {
        Participant p = m.participants.get(userId);
        if (p == null || !p.attended) throw new HttpError(403, "您不在会议中");
        p.muteStatus = muted;
        if (!muted) p.handUp = false;
        publish("/topic/meeting." + m.id + ".user.mute", userBean(m, userId, true));
        return new JsonObject();
    }

    private JsonObject hand(Meeting m, String userId) {
        Participant p = m.participants.get(userId);
        if (p == null || !p.attended) throw new HttpError(403, "您不在会议中");
        p.handUp = true;
        publish("/topic/meeting." + m.id + ".user.hand", userBean(m, userId, true));
        return new JsonObject();
    }

    private JsonObject asrBean(Meeting m, Line line) {
        JsonObject o = new JsonObject();
        o.addProperty("meetingId", m.id);
        o.addProperty("sentenceIndex", String.valueOf(m.lines.indexOf(line) + 1));
        o.addProperty("asrResult", line.text);
        o.addProperty("sentenceBeginTime", m.startTime + line.offset);
        return o;
    }

    private JsonObject asrPage(Meeting m, HttpUrl url) {
        String find = url.queryParameter("stringToFind");
        boolean desc = Boolean.parseBoolean(url.queryParameter("isDesc"));
        long now = System.currentTimeMillis();
        List<Line> visible = new ArrayList<>();
        for (Line line : m.lines) {
            if (m.startTime + line.offset <= now && (find == null || find.isEmpty() || line.text.contains(find))) {
                visible.add(line);
            }
        }
        if (desc) Collections.reverse(visible);
        int number = intParam(url, "pageNumber", 1);
        int size = intParam(url, "pageSize", 10);
        int from = Math.min(visible.size(), (number - 1) * size);
        JsonArray list = new JsonArray();
        for (Line line : visible.subList(from, Math.min(visible.size(), from + size))) list.add(asrBean(m, line));
        JsonObject o = new JsonObject();
        o.addProperty("pageNumber", number);
        o.addProperty("pageSize", size);
        o.addProperty("totalElements", visible.size());
        o.addProperty("totalPages", (visible.size() + size - 1) / size);
        o.add("list", list);
        return o;
    }

    // ------------------------------------------------------------------ files: recordings, images, uploads, pages

    private MockResponse recording(String route, String auth) {
        if (auth == null || !tokens.containsKey(bare(auth))) throw new HttpError(401, "登录已失效，请重新登录");
        Meeting m = meeting(route.split("/")[4]);
        if (m.status(System.currentTimeMillis()) != 8) throw new HttpError(404, "会议录音音频不存在");
        return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(tone(m)));
    }

    /** A real WAV file: 20 s of a quiet tone, its pitch taken from the meeting. */
    private static byte[] tone(Meeting m) {
        int rate = 8000, seconds = 20, n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n * 2);
        writeAscii(out, "RIFF");
        writeInt(out, 36 + n * 2, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, rate, 4);
        writeInt(out, rate * 2, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeAscii(out, "data");
        writeInt(out, n * 2, 4);
        double hz = 220 + (Math.abs(m.id.hashCode()) % 220);
        for (int i = 0; i < n; i++) writeInt(out, (int) (Math.sin(2 * Math.PI * hz * i / rate) * 3000), 2);
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        out.write(s.getBytes(StandardCharsets.US_ASCII), 0, s.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xff);
    }

    private MockResponse upload(RecordedRequest request) {
        authorize(request.getHeader("Authorization"));
        byte[] bytes = filePart(request.getHeader("Content-Type"), request.getBody().readByteArray());
        String name = "upload/" + Long.toHexString(random.nextLong()) + ".jpg";
        uploads.put(name, bytes);
        // The app loads avatars as given (Glide), so the answer is the full URL the picture is served at.
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("code", "0");
        o.addProperty("message", url() + "/" + name);
        o.addProperty("msg", url() + "/" + name);
        return ok(o);
    }

    /** The content of the first part of a multipart body (the whole body if it is not one). */
    private static byte[] filePart(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) return body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", Math.max(0, text.indexOf("--" + m.group(1))));
        int end = start < 0 ? -1 : text.indexOf("\r\n--" + m.group(1), start);
        return start < 0 || end < 0 ? body : java.util.Arrays.copyOfRange(body, start + 4, end);
    }

    /** Pictures: an upload if there is one under that name, else a plain solid image. */
    private MockResponse image(String route) throws IOException {
        byte[] bytes = uploads.get(route.replaceFirst("^/+", ""));
        if (bytes == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x2F6BFF ^ (route.hashCode() & 0x3F3F3F)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes));
    }

    private MockResponse page(String path) {
        String title = path.contains("privacy") ? "隐私政策" : path.contains("agreement") ? "服务协议" : null;
        if (title == null) throw new HttpError(404, "页面不存在或已被删除");
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + title + "全文。</p></body></html>");
    }

    // ------------------------------------------------------------------ STOMP over WebSocket

    class Session extends WebSocketListener {
        final String userId;
        WebSocket socket;
        final Map<String, String> subscriptions = new ConcurrentHashMap<>();   // id -> destination
        int messageId;

        Session(String userId) {
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            sessions.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            for (String frame : text.split("\u0000")) {
                frame = frame.replaceFirst("^[\r\n]+", "");
                if (!frame.isEmpty()) onFrame(frame);
            }
        }

        private void onFrame(String frame) {
            int split = frame.indexOf("\n\n");
            String head = split < 0 ? frame : frame.substring(0, split);
            String body = split < 0 ? "" : frame.substring(split + 2);
            String[] lines = head.split("\r?\n");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
            switch (lines[0]) {
                case "CONNECT":
                case "STOMP":
                    socket.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\u0000");
                    break;
                case "SUBSCRIBE":
                    subscriptions.put(headers.get("id"), headers.get("destination"));
                    break;
                case "UNSUBSCRIBE":
                    subscriptions.remove(headers.get("id"));
                    break;
                case "SEND":
                    publish(headers.get("destination"), new JsonParser().parse(body.isEmpty() ? "{}" : body));
                    break;
                case "DISCONNECT":
                    if (headers.containsKey("receipt")) socket.send("RECEIPT\nreceipt-id:" + headers.get("receipt") + "\n\n\u0000");
                    socket.close(1000, "bye");
                    sessions.remove(this);
                    break;
                default:
                    socket.send("ERROR\nmessage:unknown command\n\n\u0000");
            }
        }

        void deliver(String destination, String json) {
            for (Map.Entry<String, String> subscription : subscriptions.entrySet()) {
                if (subscription.getValue().equals(destination)) {
                    socket.send("MESSAGE\ndestination:" + destination + "\nsubscription:" + subscription.getKey()
                            + "\nmessage-id:" + (++messageId) + "\ncontent-type:application/json\n\n" + json + "\u0000");
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sessions.remove(this);
        }
    }

    private MockResponse upgrade(HttpUrl url) {
        String userId = tokens.get(String.valueOf(bare(url.queryParameter("auth"))));
        if (userId == null) return json(401, error(401, "登录已失效，请重新登录"));
        return new MockResponse().withWebSocketUpgrade(new Session(userId));
    }

    void publish(String destination, JsonElement bean) {
        String json = gson.toJson(bean);
        log("STOMP " + destination + " " + json);
        for (Session s : sessions) s.deliver(destination, json);
    }
}
