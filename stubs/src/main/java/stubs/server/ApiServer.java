// Stand-in for the app's JSON server (not available here): one endpoint at the path of
// UserConstants' URL, where the posted body's "code" names the operation. State lives in memory;
// every reply is worked out from that state and the request. It listens on 127.0.0.1 and the app
// reaches it through the JVM's http.proxyHost/http.proxyPort, so no URL in the app changes.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    public static final String PATH = "/sprint/app/api.htm";

    /** A registered account: a phone user (role MD) or a 车易 account of the other platform (B2B). */
    public static class User {
        public final String id;
        /** The login name: the phone number, or the 车易 account's name. */
        public final String phone;
        public String password;
        public String name;
        public String title;
        public String role;
        public String device = "";
        public String avatarUrl = "null";
        public String idCardUrl = "null";
        /** INVALIDATED, UPLOADED (waiting for review) or VALIDATED. */
        public String identifyStatus = "INVALIDATED";
        public final List<Integer> ratingsReceived = new ArrayList<Integer>();
        /** The delivery money (配送金) the user holds. */
        public double score;

        User(String id, String phone, String password, String name, String title, String role) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.name = name;
            this.title = title;
            this.role = role;
        }
    }

    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    final AddressBook addresses = new AddressBook(this);
    final Orders orders = new Orders(this);
    final Drivers drivers = new Drivers(this);
    final Wallet wallet = new Wallet(this);
    /** The last SMS code sent to each phone, by code type and phone. */
    private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    private String version = "1.0.0";
    private int mustUpdate = 0;
    private String downloadUrl = "http://api.example/download/cheyipei.apk";
    /** Pictures uploaded to the server, by the path it serves them at. */
    private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
    /** The paths of the pictures the app fetched, in order. */
    public final List<String> fetched = java.util.Collections.synchronizedList(new ArrayList<String>());
    /** Suggestions sent by users: user id and text. */
    public final List<String[]> suggestions = new ArrayList<String[]>();
    /** Places the geocoder knows: city, province, latitude, longitude. */
    private static final Object[][] CITIES = {
            {"上海市", "上海市", 31.23, 121.47}, {"北京市", "北京市", 39.90, 116.40},
            {"广州市", "广东省", 23.13, 113.26}, {"杭州市", "浙江省", 30.27, 120.15}};

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(PATH, this::serve);
        http.createContext("/images/", this::serveImage);
        http.createContext("/geocoder", this::geocode);
        http.createContext("/place/v2/search", this::placeSearch);
    }

    /** Starts a server and points the JVM's HTTP proxy at it. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- what a test or the launcher sets or reads, as a person or the server's staff would ----

    /** Publishes a version; mustUpdate 1 asks the app to update before use. */
    public synchronized void publishVersion(String version, int mustUpdate) {
        this.version = version;
        this.mustUpdate = mustUpdate;
    }

    /** The SMS code last sent to phone for codeType (REGISTER, BACKPASSWORD), as the phone receives it. */
    public synchronized String smsCode(String codeType, String phone) {
        return smsCodes.get(codeType + ":" + phone);
    }

    public synchronized User user(String phone) {
        return users.get(phone);
    }

    /** Registers an account directly, as an existing customer of the server. */
    public synchronized User addUser(String phone, String password, String name) {
        User user = new User(String.valueOf(1000 + users.size()), phone, password, name, "Mr", "MD");
        users.put(phone, user);
        return user;
    }

    /** Approves the ID card a user uploaded, as the server's staff would. */
    public synchronized void approveIdCard(String phone) {
        users.get(phone).identifyStatus = "VALIDATED";
    }

    /** The bytes of a picture the server stores at url, null if none. */
    public synchronized byte[] image(String url) {
        return images.get(URI.create(url).getPath());
    }

    // ---- the endpoints ----

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private void serveImage(HttpExchange exchange) throws IOException {
        byte[] image;
        synchronized (this) {
            image = images.get(exchange.getRequestURI().getPath());
            fetched.add(exchange.getRequestURI().getPath());
        }
        send(exchange, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
    }

    private void placeSearch(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String reply;
        try {
            String word = query == null ? "" : query.replaceAll(".*(^|&)query=([^&]*).*", "$2");
            synchronized (this) {
                reply = addresses.placeSearch(java.net.URLDecoder.decode(word, "UTF-8"));
            }
        } catch (JSONException e) {
            reply = "{\"status\":2,\"message\":\"Parameter Invalid\"}";
        }
        send(exchange, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** Puts a company site into a user's address book (type CONSIGNOR_ADDR or CONSIGNEE_ADDR), as the user did before. */
    public synchronized void addToBook(String phone, String organizationAddressId, String type) throws JSONException {
        addresses.handle("insertAddress", new JSONObject().put("organizationAddressId", organizationAddressId)
                .put("status", type), users.get(phone));
    }

    /** Adds a driver to a user's favourites, as the user did before. */
    public synchronized void addFavouriteDriver(String phone, String driverId) {
        drivers.hold(users.get(phone).id, driverId, "CONLLECTION");
    }

    /** The state of an order: its status, type and what was asked, null if there is none. */
    public synchronized Orders.Order order(String consignmentId) {
        return orders.orders.get(consignmentId);
    }

    /** The orders a user placed, oldest first. */
    public synchronized List<Orders.Order> orders(String phone) {
        List<Orders.Order> list = new ArrayList<Orders.Order>();
        for (Orders.Order order : orders.orders.values()) {
            if (order.userId.equals(users.get(phone).id)) {
                list.add(order);
            }
        }
        return list;
    }

    /** A driver takes an order, as the driver's app would; the order then waits for payment. */
    public synchronized void takeOrder(String consignmentId, String driverId) {
        Orders.Order order = orders.orders.get(consignmentId);
        order.driverId = driverId;
        order.status = "ORDERS_STATUS";
        order.log("司机已接单");
    }

    /** A driver rates the user after an order, as the driver's app would. */
    public synchronized void driverRatesUser(String phone, String driverId, int level, String content) {
        drivers.driverRates(users.get(phone), driverId, level, content);
    }

    /** Opens an account of the other platform (车易), as that platform would: it logs in on its own tab, and a phone user can bind it. */
    public synchronized User addB2BAccount(String name, String password) {
        User user = new User(String.valueOf(1000 + users.size()), name, password, name, "Mr", "B2B");
        users.put(name, user);
        return user;
    }

    /** The 车易 account of that name, null if there is none. */
    synchronized User b2bAccount(String name) {
        User user = users.get(name);
        return user != null && user.role.equals("B2B") ? user : null;
    }

    /** The platform's staff credit delivery money (配送金) to a 车易 account. */
    public synchronized void creditDeliveryMoney(String name, double amount) {
        b2bAccount(name).score += amount;
    }

    /** The organisation's business staff give a 车易 account a withdrawal account: type "0" Alipay, "1" a bank card. */
    public synchronized void setOrganizationAccount(String name, String type, String account, String holder, String bankName)
            throws JSONException {
        List<JSONObject> accounts = wallet.account(b2bAccount(name).id).methods;
        accounts.add(new JSONObject().put("organizationAccountId", name + "-" + (accounts.size() + 1)).put("accountType", type)
                .put("account", account).put("accountHolder", holder).put("bankId", type.equals("1") ? bankName : "")
                .put("bankName", type.equals("1") ? bankName : ""));
    }

    /** Whose delivery money a user spends: the bound 车易 account's, else the user's own. */
    synchronized User holder(User user) {
        String bound = wallet.account(user.id).boundAccount;
        return bound == null ? user : users.get(bound);
    }

    /** The balance of a user's account. */
    public synchronized double balance(String phone) {
        return wallet.account(users.get(phone).id).balance();
    }

    /** Answers a request as the endpoint would, for a test that sets up state through the API. */
    public synchronized JSONObject request(JSONObject q) throws JSONException {
        return handle(q.optString("code"), q);
    }

    /** The driver reports the goods arrived at the consignee; the user then confirms receipt. */
    public synchronized void driverArrives(String consignmentId) {
        Orders.Order order = orders.orders.get(consignmentId);
        order.status = "RECEIPT_STATUS";
        order.log("货物已送达卸货点");
    }

    /** Alipay tells the server that an order was paid. */
    public synchronized void alipayPaid(String consignmentId) {
        orders.paid(orders.orders.get(consignmentId), "支付宝");
    }

    /** The entries of a user's address book, as searchAddress answers them. */
    public synchronized List<JSONObject> addressBook(String phone) {
        return new ArrayList<JSONObject>(addresses.book(users.get(phone).id));
    }

    /** Baidu's reverse geocoder as the app calls it: the nearest known city to location=lat,lng. */
    private void geocode(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String reply;
        try {
            String[] at = query.replaceAll(".*location=([^&]*).*", "$1").split(",");
            double lat = Double.parseDouble(at[0]);
            double lng = Double.parseDouble(at[1]);
            Object[] best = CITIES[0];
            for (Object[] city : CITIES) {
                if (Math.hypot(lat - (Double) city[2], lng - (Double) city[3])
                        < Math.hypot(lat - (Double) best[2], lng - (Double) best[3])) {
                    best = city;
                }
            }
            reply = new JSONObject().put("status", "OK").put("result", new JSONObject()
                    .put("formatted_address", best[1] + "" + best[0]).put("business", "")
                    .put("location", new JSONObject().put("lat", lat).put("lng", lng))
                    .put("addressComponent", new JSONObject().put("province", best[1]).put("city", best[0])))
                    .toString();
        } catch (RuntimeException | JSONException e) {
            reply = "{\"status\":\"INVALID_PARAMETERS\"}";
        }
        send(exchange, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            synchronized (this) {
                reply = handle(request.optString("code"), request).toString();
            }
        } catch (JSONException e) {
            reply = fail("请求格式错误").toString();
        }
        send(exchange, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    JSONObject handle(String code, JSONObject q) throws JSONException {
        switch (code) {
            case "getVersion":
                return ok("").put("version", version).put("mustUpdate", mustUpdate).put("url", downloadUrl)
                        .put("msg", "新版本 " + version);
            case "sendCode":
                return sendCode(q);
            case "register":
                return register(q);
            case "userLogin":
                return login(q);
            case "forgetPwd":
                return forgetPwd(q);
            case "changePwd":
                return changePwd(q);
            case "userLogout":
                return logout(q);
            case "searchConsignor":
                return searchConsignor(q);
            case "updateTitle":
                return updateTitle(q);
            case "uploadImage":
                return uploadImage(q);
            case "getEditionApp":
                return ok("").put("version", version).put("url", downloadUrl);
            case "suggest":
                return suggest(q);
            default:
                return domain(code, q);
        }
    }

    /** The operations of a logged-in user that the other parts of the stand-in answer. */
    private JSONObject domain(String code, JSONObject q) throws JSONException {
        // lookDriverEvaluation names the driver as userId and the user as consignorId; bindB2BUser
        // names the user as bindUserId.
        User user = caller(q);
        for (String key : new String[]{"consignorId", "bindUserId"}) {
            user = user != null ? user : byId(q.optString(key));
        }
        if (user != null) {
            for (JSONObject reply : new JSONObject[]{addresses.handle(code, q, user), orders.handle(code, q, user),
                    drivers.handle(code, q, user), wallet.handle(code, q, user)}) {
                if (reply != null) {
                    return reply;
                }
            }
        }
        return fail(user == null ? "请先登录" : "未知操作: " + code);
    }

    private JSONObject sendCode(JSONObject q) throws JSONException {
        String phone = q.optString("mobile");
        String type = q.optString("codeType");
        if ("REGISTER".equals(type) && users.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        if ("BACKPASSWORD".equals(type) && !users.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        String sms = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + phone, sms);
        return ok("验证码已发送");
    }

    /** Takes the code sent for type to phone once: a used or wrong code is refused. */
    private boolean useCode(String type, String phone, String code) {
        String sent = smsCodes.get(type + ":" + phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(type + ":" + phone);
        return true;
    }

    private JSONObject register(JSONObject q) throws JSONException {
        String phone = q.optString("userLoginName");
        if (users.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        if (!q.optString("password").equals(q.optString("confirmPwd"))) {
            return fail("两次输入的密码不一致");
        }
        if (!useCode("REGISTER", phone, q.optString("validateCode"))) {
            return fail("验证码错误");
        }
        User user = addUser(phone, q.optString("password"), q.optString("lastName"));
        user.title = q.optString("title", "Mr");
        return ok("注册成功").put("userId", user.id);
    }

    private JSONObject login(JSONObject q) throws JSONException {
        User user = users.get(q.optString("userLoginName"));
        // The phone tab (accountType sprint) finds phone users, the 车易帐号 tab (b2b) 车易 accounts.
        if (user == null || !user.role.equals("b2b".equals(q.optString("accountType")) ? "B2B" : "MD")) {
            return fail("该帐号不存在");
        }
        if (!user.password.equals(q.optString("password"))) {
            return fail("用户名或密码错误");
        }
        String device = q.optString("deviceNo");
        if (!user.device.isEmpty() && !user.device.equals(device) && !"yes".equals(q.optString("resultMsg"))) {
            return ok("该账号已在其他设备登录").put("resultMsg", "continue");
        }
        user.device = device;
        User holder = holder(user);
        User bound = holder == user ? null : holder;
        return ok("登录成功").put("resultMsg", "success").put("userId", user.id)
                .put("organizationId", "ORG" + user.id).put("isBindUser", bound != null).put("userLoginNole", user.role)
                .put("bindUserId", bound == null ? "" : bound.id).put("bindUserLoginName", bound == null ? "" : bound.phone)
                .put("isBindOrganizationId", bound != null);
    }

    private JSONObject forgetPwd(JSONObject q) throws JSONException {
        User user = users.get(q.optString("mobile"));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!q.optString("newPassword").equals(q.optString("confirmPassword"))) {
            return fail("两次输入的密码不一致");
        }
        if (!useCode("BACKPASSWORD", user.phone, q.optString("validateCode"))) {
            return fail("验证码错误");
        }
        user.password = q.optString("newPassword");
        return ok("密码已重置");
    }

    private User byId(String id) {
        for (User user : users.values()) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject changePwd(JSONObject q) throws JSONException {
        User user = caller(q);
        if (user == null) {
            return fail("请先登录");
        }
        if (!user.password.equals(q.optString("oldPassword"))) {
            return fail("原密码错误");
        }
        if (!q.optString("newPassword").equals(q.optString("confirmPassword"))) {
            return fail("两次输入的密码不一致");
        }
        user.password = q.optString("newPassword");
        return ok("密码修改成功");
    }

    private JSONObject logout(JSONObject q) throws JSONException {
        User user = users.get(q.optString("userLoginName"));
        if (user != null && user.device.equals(q.optString("deviceNo"))) {
            user.device = "";
        }
        return ok("已退出登录");
    }

    /** The logged-in user a request names by userId; null where there is none. */
    private User caller(JSONObject q) {
        return byId(q.optString("userId"));
    }

    private JSONObject searchConsignor(JSONObject q) throws JSONException {
        User user = byId(q.optString("consignor"));
        if (user == null) {
            return fail("用户不存在");
        }
        String level = "0";
        if (!user.ratingsReceived.isEmpty()) {
            int sum = 0;
            for (int rating : user.ratingsReceived) {
                sum += rating;
            }
            level = String.valueOf((float) sum / user.ratingsReceived.size());
        }
        String count = String.valueOf(user.ratingsReceived.size());
        JSONObject entry = new JSONObject().put("avartorImg", user.avatarUrl).put("lastName", user.name)
                .put("title", user.title).put("mobile", user.phone).put("evaluationLevel", level)
                .put("evaluationCount", count).put("identifyStatus", user.identifyStatus)
                .put("identifySidStatus", user.identifyStatus).put("idCardImage1", user.idCardUrl).put("idCardImage2", "null");
        return ok("").put("list", new JSONArray().put(entry)).put("evaluationLevel", level)
                .put("evaluationCount", count).put("consignorApp", version);
    }

    private JSONObject updateTitle(JSONObject q) throws JSONException {
        User user = caller(q);
        if (user == null) {
            return fail("请先登录");
        }
        if (q.optString("lastName").trim().isEmpty()) {
            return fail("称呼不能为空");
        }
        user.name = q.optString("lastName").trim();
        user.title = q.optString("title", user.title);
        return ok("修改成功");
    }

    /** Stores a picture sent as Base64 and answers the URL it is served at. */
    private String store(String name, String base64) {
        String path = "/images/" + name;
        images.put(path, Base64.getMimeDecoder().decode(base64));
        return "http://api.example" + path;
    }

    private JSONObject uploadImage(JSONObject q) throws JSONException {
        User user = caller(q);
        if (user == null) {
            return fail("请先登录");
        }
        String type = q.optString("photoType");
        String picture = "AVATOR".equals(type) ? q.optString("avatorFileStr") : q.optString("sidpFileStr");
        if (picture.isEmpty()) {
            return fail("请选择图片");
        }
        if ("AVATOR".equals(type)) {
            user.avatarUrl = store(user.id + "-avatar-" + images.size() + ".jpg", picture);
            return ok("头像上传成功").put("imgUrl", user.avatarUrl);
        }
        if (user.identifyStatus.equals("VALIDATED")) {
            return fail("身份已认证");
        }
        user.idCardUrl = store(user.id + "-idcard-" + images.size() + ".jpg", picture);
        user.identifyStatus = "UPLOADED";
        return ok("身份证上传成功，请等待审核").put("imgUrl", user.idCardUrl);
    }

    private JSONObject suggest(JSONObject q) throws JSONException {
        User user = caller(q);
        if (user == null) {
            return fail("请先登录");
        }
        if (q.optString("content").trim().isEmpty()) {
            return fail("建议不能为空");
        }
        suggestions.add(new String[]{user.id, q.optString("content")});
        return ok("感谢您的建议");
    }

    static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("ret", true).put("msg", msg);
    }

    static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("ret", false).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
