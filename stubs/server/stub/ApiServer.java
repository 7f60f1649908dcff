/*
 * Parses the data file into a DOM once, fills acids and their registration counts from its device
 * elements, then serves HTTP on a loopback port. Paths under /images/ get a PNG file by name;
 * every other request has its form body parsed and is recorded in requests with its path. It is
 * held back by delays, then answered by answer under a lock on the instance, so the maps of acids,
 * tokens, change codes and held stamps, and the DOM that coupon uses edit in place, change one
 * call at a time. An ApiError becomes its HTTP status with an error element holding its code and
 * message.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Stand-in for the service's API server: answers the SDK's calls in XML from its own data file
 * (stubs/data.xml), on a loopback port, and serves the images of stubs/images. It checks the
 * preview accounts' logins against its data and keeps the acids, login tokens and device change
 * codes it issues, the registration each acid belongs to (a device change moves an acid to a new one)
 * and every request it receives (error reports too) in memory.
 * Start: java stubs/server/stub/ApiServer.java stubs/data.xml [port]
 */
public class ApiServer {
    /** Every request received, its form params with "_path" added, in order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Milliseconds to hold answers back, by api_type, or by path for a call without one. */
    public final Map<String, Long> delays = new ConcurrentHashMap<String, Long>();
    private final Document data;
    private final Map<String, String> acids = new HashMap<String, String>();
    /** The registration each acid now belongs to: a device that sends another one has been changed. */
    private final Map<String, String> acidCounts = new HashMap<String, String>();
    /** The device change code and pass code registered for an acid. */
    private final Map<String, String[]> changeCodes = new HashMap<String, String[]>();
    /** The stamps and tickets each acid holds on its app's stamp card. */
    private final Map<String, int[]> stampsHeld = new HashMap<String, int[]>();
    private final Map<String, Integer> registeredCounts = new HashMap<String, Integer>();
    private final Map<String, Element> tokens = new HashMap<String, Element>();
    private final HttpServer server;
    private final File images;
    private int issued;

    /** A refusal the server answers with an HTTP error and an error body. */
    static class ApiError extends Exception {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public ApiServer(String dataFile, int port) throws Exception {
        images = new File(new File(dataFile).getParentFile(), "images");
        data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFile));
        for (Element device : elements(data.getDocumentElement(), "device")) {
            acids.put(device.getAttribute("acid"), device.getAttribute("app"));
            acidCounts.put(device.getAttribute("acid"), device.getAttribute("registered_count"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? args[0] : "stubs/data.xml", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API stand-in at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/images/")) {
            serveImage(exchange);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parseForm(body);
        String path = exchange.getRequestURI().getPath();
        params.put("_path", path);
        requests.add(params);
        try {
            Thread.sleep(delays.getOrDefault(params.getOrDefault("api_type", path), 0L));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                answer = answer(path, params);
            }
        } catch (ApiError e) {
            status = e.status;
            answer = "<error><code>" + e.code + "</code><message>" + escape(e.getMessage()) + "</message></error>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The files of stubs/images. */
    private void serveImage(HttpExchange exchange) throws IOException {
        File file = new File(images, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(java.nio.file.Files.readAllBytes(file.toPath()));
        }
    }

    private String answer(String path, Map<String, String> p) throws ApiError {
        switch (path) {
            case "/preview/login":
                return login(p);
            case "/api/acid_signup":
                return acidSignup(p);
            case "/api":
                return api(p);
            case "/api/check":
                return check(p);
            case "/api/open_push":
                return openPush(p);
            case "/notification/get_landing":
                return landing(p);
            case "/launch/get_list":
                return ok(copy(child(app(p.get("appli_code")), "launch")));
            case "/api/error_report":
                return ok("");
            default:
                throw new ApiError(404, "40", "no such call: " + path);
        }
    }

    private String acidSignup(Map<String, String> p) throws ApiError {
        String appId = required(p, "app_id");
        required(p, "device_type");
        Element app = findApp(appId);
        if (app == null) {
            return "<response><result>0</result><message>アプリが見つかりません: " + escape(appId) + "</message></response>";
        }
        String acid = "acid" + (++issued) + "-" + Long.toHexString(System.nanoTime());
        acids.put(acid, appId);
        int count = registeredCounts.merge(appId, 1, Integer::sum);
        acidCounts.put(acid, String.valueOf(count));
        return ok("<acid>" + acid + "</acid><registered_count>" + count + "</registered_count>");
    }

    private String api(Map<String, String> p) throws ApiError {
        String type = required(p, "api_type");
        switch (type) {
            case "design":
                return ok(copy(child(appOfCaller(p), "design")));
            case "app_list":
                return appList(p);
            case "geopush":
                return ok(copy(child(appOfCaller(p), "geopush")));
            case "coupon":
            case "shop_coupon":
                return coupons(type, appOfCaller(p), p);
            case "stamp/info":
            case "stamp/add":
            case "stamp/use":
                return stamp(type, p);
            case "device_change/confirm":
                appOfCaller(p);
                return changeCodes(type, changeCodes.getOrDefault(p.get("acid"), new String[] {"", ""}));
            case "device_change/register":
                return register(type, p);
            case "device_change/update":
                return update(type, p);
            case "web_view":
                return item(type, appOfCaller(p), "web_page", required(p, "page_id"));
            case "group_folder":
                return item(type, appOfCaller(p), "folder", required(p, "page_id"));
            default:
                throw new ApiError(400, "40", "unknown api_type: " + type);
        }
    }

    /** The account's login: a login token for its mail and password. */
    private String login(Map<String, String> p) throws ApiError {
        String mail = required(p, "email");
        String password = required(p, "password");
        for (Element account : elements(data.getDocumentElement(), "account")) {
            if (account.getAttribute("mail").equals(mail) && account.getAttribute("password").equals(password)) {
                String token = "token" + (++issued) + "-" + Long.toHexString(System.nanoTime());
                tokens.put(token, account);
                return ok("<login_token>" + token + "</login_token>");
            }
        }
        return "<response><result>0</result><message>メールアドレスまたはパスワードが違います。</message></response>";
    }

    private String appList(Map<String, String> p) throws ApiError {
        Element account = account(required(p, "login_token"));
        if (account.getAttribute("locked").equals("1")) {
            throw new ApiError(403, "41", "このアカウントは利用を停止しています。");
        }
        StringBuilder items = new StringBuilder();
        for (String appId : account.getAttribute("apps").split(",")) {
            Element app = app(appId);
            items.append("<item><id>").append(appId).append("</id><name>").append(escape(app.getAttribute("name")))
                    .append("</name><date>").append(app.getAttribute("date")).append("</date><image>")
                    .append(url()).append("/images/").append(appId).append(".png</image></item>");
        }
        return ok(items.toString());
    }

    private Element account(String token) throws ApiError {
        Element account = tokens.get(token);
        if (account == null) {
            throw new ApiError(401, "49", "ログインの有効期限が切れました。もう一度ログインしてください。");
        }
        return account;
    }

    /**
     * The app's coupons, or a shop's by shop_id; with coupon_id, a use of that coupon: its remaining
     * count (none for unlimited) drops and the use time is kept.
     */
    private String coupons(String type, Element app, Map<String, String> p) throws ApiError {
        if (!p.containsKey("coupon_id")) {
            Element list = type.equals("shop_coupon") ? find(app, "shop", required(p, "shop_id")) : child(app, "coupons");
            if (list == null) {
                throw new ApiError(404, "40", "クーポンが見つかりません");
            }
            StringBuilder items = new StringBuilder("<coupon_use_type>" + list.getAttribute("use_type") + "</coupon_use_type>");
            for (Element coupon : elements(list, "coupon")) {
                items.append("<item>").append(coupon(coupon)).append("</item>");
            }
            return ok(items.toString());
        }
        Element coupon = find(child(app, "coupons"), "coupon", p.get("coupon_id"));
        for (Element shop : elements(app, "shop")) {
            coupon = coupon != null ? coupon : find(shop, "coupon", p.get("coupon_id"));
        }
        if (coupon == null) {
            throw new ApiError(404, "40", "クーポンが見つかりません");
        }
        Element remaining = child(coupon, "remaining_count");
        if (remaining.getTextContent().equals("0")) {
            throw new ApiError(409, "42", "このクーポンは使い切りました。");
        }
        if (!remaining.getTextContent().isEmpty()) {
            remaining.setTextContent(String.valueOf(Integer.parseInt(remaining.getTextContent()) - 1));
        }
        child(coupon, "used_date").setTextContent(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        return ok("<api_type>" + type + "</api_type>" + coupon(coupon));
    }

    /** A coupon's values; the list's remaining count fields, and its images at this server. */
    private String coupon(Element coupon) {
        return "<id>" + coupon.getAttribute("id") + "</id>" + copy(coupon).replace(">/images/", ">" + url() + "/images/")
                + "<lot_type>" + child(coupon, "limit_type").getTextContent() + "</lot_type><lot_count>"
                + child(coupon, "remaining_count").getTextContent() + "</lot_count><lot_target>"
                + child(coupon, "reset_times").getTextContent() + "</lot_target>";
    }

    /**
     * The stamp card with the stamps and tickets the acid holds; stamp/add adds a stamp for one of the
     * card's QR codes (a full card turns into a ticket), stamp/use spends a benefit's tickets with the
     * card's PIN.
     */
    private String stamp(String type, Map<String, String> p) throws ApiError {
        Element card = child(appOfCaller(p), "stamp_card");
        if (card == null) {
            throw new ApiError(404, "40", "スタンプカードがありません");
        }
        int[] held = stampsHeld.computeIfAbsent(p.get("acid"), acid -> new int[] {
                Integer.parseInt(card.getAttribute("stamps")), Integer.parseInt(card.getAttribute("tickets"))});
        String status = "1";
        if (type.equals("stamp/add")) {
            if (expired(child(card, "stamp_expire").getTextContent())) {
                throw new ApiError(403, "43", "スタンプの有効期限が切れています。");
            }
            if (!Arrays.asList(card.getAttribute("codes").split(",")).contains(required(p, "qr_code"))) {
                throw new ApiError(400, "43", "このQRコードは使えません。");
            }
            status = ++held[0] < Integer.parseInt(child(card, "stamp_max").getTextContent()) ? "20" : "21";
            if (status.equals("21")) {
                held[0] = 0;
                held[1]++;
            }
        } else if (type.equals("stamp/use")) {
            int tickets = -1;
            for (Element benefit : elements(child(card, "benefits"), "benefit")) {
                if (child(benefit, "benefit_id").getTextContent().equals(p.get("benefit_id"))) {
                    tickets = Integer.parseInt(child(benefit, "use_ticket").getTextContent());
                }
            }
            if (!card.getAttribute("pin").equals(p.get("pin"))) {
                throw new ApiError(403, "44", "PINコードが違います。");
            }
            if (tickets < 0 || tickets > held[1]) {
                throw new ApiError(409, "45", "チケットが足りません。");
            }
            held[1] -= tickets;
        }
        return ok("<api_type>" + type + "</api_type><status>" + status + "</status><stamp_count>" + held[0]
                + "</stamp_count><ticket_count>" + held[1] + "</ticket_count><stamp_expired>"
                + (expired(child(card, "stamp_expire").getTextContent()) ? 1 : 0) + "</stamp_expired><ticket_expired>"
                + (expired(child(card, "ticket_expire").getTextContent()) ? 1 : 0) + "</ticket_expired>"
                + copy(card).replace(">/images/", ">" + url() + "/images/"));
    }

    private static boolean expired(String date) {
        return !date.isEmpty() && java.time.LocalDate.parse(date).isBefore(java.time.LocalDate.now());
    }

    private static String changeCodes(String type, String[] codes) {
        return ok("<api_type>" + type + "</api_type><status>1</status><change_code>" + codes[0]
                + "</change_code><change_pass>" + escape(codes[1]) + "</change_pass>");
    }

    /** Issues a change code for the acid and its 4-character pass code. */
    private String register(String type, Map<String, String> p) throws ApiError {
        appOfCaller(p);
        String pass = required(p, "change_pass");
        if (pass.length() != 4) {
            throw new ApiError(400, "40", "パスコードは4文字で入力してください。");
        }
        String code = Long.toString(Math.abs(System.nanoTime() * 31 + (++issued)), 36).toUpperCase();
        String[] codes = {code.substring(Math.max(0, code.length() - 8)), pass};
        changeCodes.put(p.get("acid"), codes);
        return changeCodes(type, codes);
    }

    /** A matching change code and pass code move their acid to this device, under a new registration. */
    private String update(String type, Map<String, String> p) throws ApiError {
        String appId = appOfCaller(p).getAttribute("id");
        for (Map.Entry<String, String[]> entry : changeCodes.entrySet()) {
            String[] codes = entry.getValue();
            if (codes[0].equals(p.get("change_code")) && codes[1].equals(p.get("change_pass")) && appId.equals(acids.get(entry.getKey()))) {
                String acid = entry.getKey();
                changeCodes.remove(acid);
                String count = String.valueOf(registeredCounts.merge(appId, 1, Integer::sum));
                acidCounts.put(acid, count);
                return ok("<api_type>" + type + "</api_type><status>1</status><acid>" + acid + "</acid><registered_count>"
                        + count + "</registered_count><message>データを引き継ぎました。</message>");
            }
        }
        return ok("<api_type>" + type + "</api_type><status>0</status><message>機種変更コードまたはパスコードが違います。</message>");
    }

    /** The app's element tag with the id, else the service's own; its values, with the api_type. */
    private String item(String type, Element app, String tag, String id) throws ApiError {
        Element item = find(app, tag, id);
        item = item != null ? item : find(data.getDocumentElement(), tag, id);
        if (item == null) {
            throw new ApiError(404, "40", "ページが見つかりません: " + escape(id));
        }
        return ok("<api_type>" + type + "</api_type><id>" + escape(id) + "</id>" + copy(item));
    }

    private String check(Map<String, String> p) throws ApiError {
        String acid = p.getOrDefault("acid", "");
        if (acidCounts.containsKey(acid) && !acidCounts.get(acid).equals(p.get("registered_count"))) {
            return ok("<device_change_flag>1</device_change_flag><message>この端末のデータは別の端末へ移行されました。</message>");
        }
        return ok("<device_change_flag>0</device_change_flag><message></message>" + copy(child(appOfCaller(p), "beacon")));
    }

    private String openPush(Map<String, String> p) throws ApiError {
        String id = p.containsKey("push_id") ? p.get("push_id") : required(p, "objectId");
        Element push = find(app(p.get("app_id")), "push", id);
        return ok("<status>" + (push == null ? "0" : "1") + "</status>");
    }

    private String landing(Map<String, String> p) throws ApiError {
        Map<String, String> inner = parseForm(required(p, "params"));
        Element landing = find(app(p.get("appli_code")), "landing", inner.getOrDefault("push_id", ""));
        return ok("<status>" + (landing == null ? "0" : "1") + "</status>"
                + (landing == null ? "" : "<url>" + escape(landing.getAttribute("url")) + "</url>"));
    }

    /** The app a call names, which the caller's acid, or login token's account, must hold. */
    private Element appOfCaller(Map<String, String> p) throws ApiError {
        String appId = p.containsKey("app_id") ? p.get("app_id") : p.get("appli_code");
        Element app = app(appId);
        if (p.containsKey("login_token")) {
            if (!Arrays.asList(account(p.get("login_token")).getAttribute("apps").split(",")).contains(appId)) {
                throw new ApiError(403, "40", "このアプリを表示する権限がありません。");
            }
        } else if (!appId.equals(acids.get(p.getOrDefault("acid", "")))) {
            throw new ApiError(401, "49", "認証できません。アプリを再起動してください。");
        }
        return app;
    }

    private Element app(String appId) throws ApiError {
        Element app = findApp(appId == null ? "" : appId);
        if (app == null) {
            throw new ApiError(404, "40", "アプリが見つかりません");
        }
        return app;
    }

    private Element findApp(String appId) {
        for (Element app : elements(data.getDocumentElement(), "app")) {
            if (app.getAttribute("id").equals(appId)) {
                return app;
            }
        }
        return null;
    }

    private static Element find(Element parent, String tag, String id) {
        for (Element element : elements(parent, tag)) {
            if (element.getAttribute("id").equals(id)) {
                return element;
            }
        }
        return null;
    }

    private static String required(Map<String, String> p, String name) throws ApiError {
        String value = p.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(400, "40", name + " がありません");
        }
        return value;
    }

    private static String ok(String content) {
        return "<response><result>1</result>" + content + "</response>";
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static Element child(Element parent, String tag) {
        List<Element> list = elements(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The XML of element's children, or nothing. */
    private static String copy(Element element) {
        if (element == null) {
            return "";
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            NodeList children = element.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                transformer.transform(new DOMSource(children.item(i)), new StreamResult(out));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
