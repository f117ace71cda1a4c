// Stands in for the app's backend servers (the *.example hosts and 203.0.113.10:8054): one local HTTP server
// that the JVM proxy settings point every app host at. Routes by path (any host); lists come from stubs/data,
// audio is made with ffmpeg, state (users, SMS codes, bindings, quota, uploads, orders) lives in memory.
package com.velvovan.zuogecailing.host;

import com.google.gson.*;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {
    public static final int DAILY_QUOTA = 300;
    private static final String SALT = "YOUR_SIGN_SALT", SIGN_KEY = "YOUR_SIGN_KEY";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Random RND = new Random();
    private static final Object AUDIO = new Object();
    private static HttpServer server;
    private static File dataDir, audioDir, uploadDir;

    private static String adSwitch = "0";
    private static int seq;
    private static final Map<String, Integer> hits = new HashMap<>(), used = new HashMap<>();
    private static final Map<String, String> users = new HashMap<>(), codes = new HashMap<>(), bound = new HashMap<>();
    private static final List<Map<String, Object>> uploads = new ArrayList<>(), orders = new ArrayList<>(), feedback = new ArrayList<>();
    private static final List<String> requests = new ArrayList<>();

    private static final class Reply {
        final int code; final String type; final byte[] body; final File file;
        Reply(int c, String t, byte[] b, File f) { code = c; type = t; body = b; file = f; }
    }

    /** Starts the server once (per class loader); always points http(s).proxyHost/Port at it. Returns the port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                dataDir = findDataDir();
                audioDir = new File(System.getProperty("java.io.tmpdir"), "backend-audio");
                audioDir.mkdirs();
                uploadDir = Files.createTempDirectory("backend-uploads").toFile();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", BackendServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
                Thread t = new Thread(server::start); // the dispatcher thread inherits daemon status
                t.setDaemon(true);
                t.start();
                t.join();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        String port = String.valueOf(server.getAddress().getPort());
        for (String s : new String[]{"http", "https"}) {
            System.setProperty(s + ".proxyHost", "127.0.0.1");
            System.setProperty(s + ".proxyPort", port);
        }
        return server.getAddress().getPort();
    }

    private static File findDataDir() {
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile())
            if (new File(d, "stubs/data").isDirectory()) return new File(d, "stubs/data");
        throw new IllegalStateException("stubs/data not found");
    }

    public static synchronized void reset() {
        adSwitch = "0";
        for (Map<?, ?> m : Arrays.asList(hits, used, users, codes, bound)) m.clear();
        for (List<?> l : Arrays.asList(uploads, orders, feedback, requests)) l.clear();
    }
    public static synchronized void setAdSwitch(String status) { adSwitch = status; }
    /** Hits of an activation ping, e.g. "Insert_Activation.aspx" or "DownLoad_Open.aspx". */
    public static synchronized int hits(String endpoint) { return hits.getOrDefault(endpoint.toLowerCase(), 0); }
    /** Latest SMS code sent to the phone (User/Send or app/binding.getsendmsg), or null. */
    public static synchronized String smsCode(String phone) { return codes.get(phone); }
    public static synchronized void addUser(String phone, String pwd) { users.put(phone, pwd); }
    public static synchronized String boundPhone(String userId) { return bound.get(userId); }
    public static synchronized int usedQuota(String userId) { return used.getOrDefault(userId + "@" + LocalDate.now(), 0); }
    public static synchronized List<Map<String, Object>> uploads() { return new ArrayList<>(uploads); }
    public static synchronized List<Map<String, Object>> orders() { return new ArrayList<>(orders); }
    public static synchronized List<Map<String, Object>> feedback() { return new ArrayList<>(feedback); }
    /** "METHOD host/path" of every request so far. */
    public static synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** The file the server answers for an audio URL (made with ffmpeg on first use), or null (404). */
    public static File audioFile(String url) {
        try {
            String path = url.replaceFirst("^[a-zA-Z]+://[^/]*", "").replaceFirst("[?#].*$", "");
            return audio(URLDecoder.decode(path, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            r = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, obj("error", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        long len = r.file != null ? r.file.length() : r.body.length;
        ex.sendResponseHeaders(r.code, len == 0 ? -1 : len);
        try (OutputStream os = ex.getResponseBody()) {
            if (r.file != null) Files.copy(r.file.toPath(), os);
            else os.write(r.body);
        }
    }

    private static Reply route(HttpExchange ex) throws Exception {
        URI u = ex.getRequestURI();
        String host = u.getHost() != null ? u.getHost() : ex.getRequestHeaders().getFirst("Host");
        String path = u.getPath() == null ? "/" : u.getPath(), p = path.toLowerCase();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes();
        Map<String, String> q = params(u.getRawQuery());
        if (ct.startsWith("application/x-www-form-urlencoded")) q.putAll(params(new String(body, StandardCharsets.UTF_8)));
        else if (body.length > 0 && body[0] == '{')
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                q.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        synchronized (BackendServer.class) {
            requests.add(ex.getRequestMethod() + " " + host + path);
        }
        if (p.endsWith(".mp3")) {
            File f = audio(path);
            return f == null ? notFound(host + path) : new Reply(200, "audio/mpeg", null, f);
        }
        if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")) return new Reply(200, "image/png", png(path), null);
        synchronized (BackendServer.class) {
            return api(p, q, body, ct, host + path);
        }
    }

    private static Reply api(String p, Map<String, String> q, byte[] body, String ct, String where) throws Exception {
        switch (p) {
            case "/api/appmessage/belldemo": {
                JsonArray all = data("cases.json").getAsJsonArray(), out = new JsonArray();
                Collections.shuffle(all.asList(), RND); // a new batch on each call
                for (int i = 0; i < Math.min(num(q.get("count"), 8), all.size()); i++) out.add(all.get(i));
                return json(200, out);
            }
            case "/api/adv/getadvcontroll.aspx":
                return json(200, obj("status", adSwitch, "msg", "", "data", null));
            case "/api/insert_activation.aspx":
            case "/api/download_open.aspx":
                hits.merge(p.substring(5), 1, Integer::sum);
                return json(200, obj("status", "1", "msg", "", "data", null));
            case "/api/webapi/getacctoken.aspx": {
                String ts = q.get("Timestamp"), sign = q.get("sign");
                if (ts == null || sign == null || !hex(digest("MD5", ts + SALT)).equalsIgnoreCase(sign))
                    return json(403, obj("Token", null, "RequestId", uuid(), "ErrMsg", "sign error", "NlsRequestId", ""));
                String expire = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
                return json(200, obj("Token", obj("UserId", "backend", "Id", uuid(), "ExpireTime", expire),
                        "RequestId", uuid(), "ErrMsg", "", "NlsRequestId", uuid()));
            }
            case "/yl_index/getcategorylist":
                return json(200, obj("status", "1", "msg", "", "data", data("tts.json").getAsJsonObject().get("categories")));
            case "/yl_index/getanlylist": {
                JsonElement v = data("tts.json").getAsJsonObject().getAsJsonObject("voices").get(String.valueOf(q.get("categoryId")));
                return json(200, obj("status", "1", "msg", "", "data", v == null ? new JsonArray() : v));
            }
            case "/userinfo/getprocess":
            case "/userinfo/processconsume": {
                String key = q.get("userid") + "@" + LocalDate.now();
                int u = used.getOrDefault(key, 0);
                if (p.endsWith("getprocess"))
                    return json(200, obj("issucc", true, "msg", "", "data", obj("totalNumber", DAILY_QUOTA, "usedNumber", u, "notUsedNumber", DAILY_QUOTA - u)));
                int n = num(q.get("number"), 0);
                if (u + n > DAILY_QUOTA) return json(200, obj("issucc", false, "msg", "今日剩余字数不足（剩余" + (DAILY_QUOTA - u) + "字）", "data", null));
                used.put(key, u + n);
                return json(200, obj("issucc", true, "msg", "", "data", null));
            }
            case "/api/appmessage/getbackmusiclist":
                return json(200, data("music.json"));
            case "/api/musicwordsmodel/messagelist":
                return json(200, data("templates.json"));
            case "/voice.aspx":
                return json(200, data("voices.json"));
            case "/city.aspx": {
                StringBuilder sb = new StringBuilder();
                for (String line : Files.readAllLines(new File(dataDir, "city.txt").toPath()))
                    if (!line.startsWith("//") && !line.isBlank()) sb.append(sb.length() > 0 ? "*" : "").append(line.trim());
                return json(200, obj("data", sb.toString()));
            }
            case "/userlogin/login.aspx": {
                String pw = users.get(q.get("User_Phone"));
                return json(200, obj("LoginState", pw == null ? "Account Not Exist" : pw.equals(q.get("User_Pwd")) ? "SUCCESS" : "Password Error"));
            }
            case "/usercreate/create.aspx": {
                String phone = q.get("User_Phone"), pwd = q.get("User_Pwd");
                if (users.containsKey(phone)) return json(200, obj("CreateState", "Account Exist"));
                users.put(phone, pwd);
                return json(200, obj("CreateState", "SUCCESS"));
            }
            case "/updatepwd/editpwd.aspx": {
                String phone = q.get("User_Phone"), pwd = q.get("User_Pwd");
                if (!users.containsKey(phone)) return json(200, obj("CreateState", "Account Not Exist"));
                users.put(phone, pwd);
                return json(200, obj("CreateState", "SUCCESS"));
            }
            case "/user/send":
                return json(200, obj("yzm", newCode(q.get("TELMobile"))));
            case "/app/binding.getsendmsg":
            case "/app/binding.addphone":
            case "/app/binding.getphone":
                return binding(p.substring(13), q);
            case "/bell_upload.aspx": {
                Map<String, Object[]> parts = multipart(body, ct);
                Object[] f = parts.get("data_file");
                String no = "UP" + stamp() + (++seq);
                File file = new File(uploadDir, no + "_" + new File(String.valueOf(f[0])).getName());
                Files.write(file.toPath(), (byte[]) f[1]);
                uploads.add(obj("upload_no", no, "Mobile_Phone", text(parts, "Mobile_Phone"), "Bell_Name", text(parts, "Bell_Name"),
                        "Bell_Text", text(parts, "Bell_Text"), "Bell_industry", text(parts, "Bell_industry"), "file", file.getPath()));
                return json(200, obj("UploadState", "SUCCESS", "upload_no", no));
            }
            case "/alipayonebell/createorder":
            case "/wechatcailingdashi/createorder": {
                boolean ali = p.startsWith("/alipay");
                String no = q.get("upload_no");
                if (uploads.stream().noneMatch(m -> m.get("upload_no").equals(no))) return json(200, obj("code", 0, "msg", "upload_no无效"));
                String orderNo = (ali ? "ALI" : "WX") + stamp() + (++seq), price = q.get("price");
                orders.add(obj("OrderId", orders.size() + 1, "OrderNo", orderNo, "TaskId", no,
                        "CreDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "Duedatetime", "",
                        "UserName", q.get("UserName"), "Payment", price, "Amount", price, "PayType", ali ? "支付宝" : "微信",
                        "state", "未支付", "TaskName", q.get("TaskName"), "pid", q.get("pid"), "client_id", q.get("client_id"),
                        "withState", "未设置", "type", q.get("type"), "APP_Name", q.get("APPName"), "user_phone", q.get("user_phone")));
                if (ali) return json(200, obj("code", 1, "body", "app_id=backend&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                        + "&total_amount=" + price + "&subject=" + URLEncoder.encode(String.valueOf(q.get("TaskName")), StandardCharsets.UTF_8)));
                return json(200, obj("code", 1, "prepay_id", "wx" + uuid().substring(0, 28)));
            }
            case "/oredselect.aspx": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> o : orders)
                    if (!empty(q.get("user_phone")) && q.get("user_phone").equals(o.get("user_phone"))) {
                        Map<String, Object> c = new LinkedHashMap<>(o);
                        c.remove("user_phone");
                        out.add(0, c);
                    }
                return json(200, out);
            }
            case "/feedback.aspx":
                if (empty(q.get("content"))) return json(200, obj("code", 0, "msg", "内容不能为空"));
                feedback.add(obj("content", q.get("content"), "contact", q.get("contact"), "APPName", q.get("APPName")));
                return json(200, obj("code", 1, "msg", "提交成功"));
            default:
                return notFound(where);
        }
    }

    private static Reply binding(String op, Map<String, String> f) throws Exception {
        if (!signed(f)) return json(200, obj("issucc", false, "msg", "签名错误", "data", ""));
        String phone = f.get("phone"), uid = f.get("userid");
        switch (op) {
            case "getsendmsg":
                return json(200, obj("issucc", true, "msg", "发送成功", "data", newCode(phone)));
            case "addphone":
                if (!codes.containsKey(phone)) return json(200, obj("issucc", false, "msg", "请先获取验证码"));
                bound.put(uid, phone);
                return json(200, obj("issucc", true, "msg", "绑定成功"));
            default:
                return json(200, obj("issucc", true, "msg", "", "data", bound.getOrDefault(uid, "")));
        }
    }

    /** The check of tool/sms/MapToResponseUtils: SHA-1 of sorted key=base64(value) joined by & plus &key=... */
    private static boolean signed(Map<String, String> f) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet())
            if (!e.getKey().equals("sign"))
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                        .append(Base64.getEncoder().encodeToString(e.getValue().getBytes()));
        return hex(digest("SHA-1", sb + "&key=" + SIGN_KEY)).equalsIgnoreCase(String.valueOf(f.get("sign")));
    }

    private static String newCode(String phone) {
        String code = String.format("%06d", RND.nextInt(1_000_000));
        codes.put(phone, code);
        return code;
    }

    private static File audio(String path) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject a = data("audio.json").getAsJsonObject();
        JsonArray tone = a.getAsJsonObject("tones").getAsJsonArray(name);
        JsonElement raw = a.getAsJsonObject("raw").get(name);
        String src = tone != null ? "aevalsrc=0.4*sin(2*PI*t*" + tone.get(0).getAsInt() + "*(1+0.25*mod(floor(t*2)\\,4))):s=44100:d=" + tone.get(1).getAsInt()
                : raw != null ? raw.getAsString() : null;
        if (src == null) return null;
        File out = new File(audioDir, Integer.toHexString(src.hashCode()) + "_" + name);
        synchronized (AUDIO) {
            if (!out.isFile()) {
                File tmp = new File(audioDir, out.getName() + "." + ProcessHandle.current().pid() + ".tmp.mp3");
                Process pr = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", src, "-ar", "44100", "-ac", "1",
                        "-codec:a", "libmp3lame", "-q:a", "4", tmp.getPath()).redirectErrorStream(true).start();
                String log = new String(pr.getInputStream().readAllBytes());
                if (pr.waitFor() != 0) throw new IOException("ffmpeg failed for " + name + ": " + log);
                Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
        }
        return out;
    }

    /** A 64x64 PNG: a disc in a colour taken from the path on a transparent ground. */
    private static byte[] png(String path) throws IOException {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(80 + (h & 127), 80 + (h >> 8 & 127), 80 + (h >> 16 & 127)));
        g.fillOval(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JsonElement data(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dataDir, name).toPath())) {
            return JsonParser.parseReader(new JsonReader(r)); // lenient: the leading // comment is allowed
        }
    }

    private static Map<String, Object[]> multipart(byte[] b, String ct) {
        Map<String, Object[]> m = new HashMap<>();
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return m;
        for (String part : new String(b, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + bm.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.endsWith("\r\n")) continue;
            String headers = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (n.find()) m.put(n.group(1), new Object[]{fn.find() ? fn.group(1) : null, part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1)});
        }
        return m;
    }

    private static String text(Map<String, Object[]> parts, String name) {
        Object[] p = parts.get(name);
        return p == null ? null : new String((byte[]) p[1], StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return m;
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply json(int code, Object o) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply notFound(String where) {
        System.err.println("[backend] no route: " + where);
        return json(404, obj("error", "not found: " + where));
    }

    private static byte[] digest(String alg, String s) throws Exception {
        return MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    private static boolean empty(String s) { return s == null || s.isBlank(); }
    private static String uuid() { return UUID.randomUUID().toString().replace("-", ""); }
    private static String stamp() { return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()); }
}
