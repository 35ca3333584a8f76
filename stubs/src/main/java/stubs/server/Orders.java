// Part of the server stand-in (see ApiServer): orders and their state, freight worked out from the
// distance between the two addresses, the shuttle lines and express stations, and the timetables
// that the look-ups search.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Orders {
    /** Auto-parts markets the timetables start from: id, name. */
    static final String[][] MARKETS = {{"B1", "上海汽配城"}, {"B2", "浦东汽配城"}};
    /** Shuttle lines: organization, market, line, stage, departure. */
    static final String[][] LINES = {
            {"ORG1", "B1", "沪南线", "上海汽配城A区", "09:00"}, {"ORG1", "B1", "沪南线", "上海汽配城A区", "14:00"},
            {"ORG2", "B2", "浦东线", "浦东汽配城1号门", "10:30"}, {"ORG3", "B1", "徐闵线", "上海汽配城C区", "09:00"},
            {"ORG4", "B2", "闵行线", "浦东汽配城3号门", "16:00"}};

    /** One order. */
    public static class Order {
        public final String id;
        final String userId;
        /** 1 a car, 2 a shuttle, 3 an express parcel. */
        public final String typeId;
        public String status = "CREATED_STATUS";
        public final JSONObject request;
        final JSONObject consignor;
        final JSONObject consignee;
        double kilometer;
        public double amount;
        String driverId;
        String organizationId;
        /** The stars the user gave, 0 before rating. */
        int consignorLevel;
        final String createdAt;
        /** Status history: description and time. */
        final List<String[]> history = new ArrayList<String[]>();

        Order(String id, String userId, String typeId, JSONObject request, JSONObject consignor, JSONObject consignee) {
            this.id = id;
            this.userId = userId;
            this.typeId = typeId;
            this.request = request;
            this.consignor = consignor;
            this.consignee = consignee;
            this.createdAt = now();
        }

        void log(String what) {
            history.add(new String[]{what, now()});
        }
    }

    private final ApiServer server;
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private int nextId = 1;

    Orders(ApiServer server) {
        this.server = server;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * The address an order names, a postal address of the user's book or a company site, as
     * name, address, detail ("null" for none), contact, phone, district, block and position.
     */
    JSONObject address(ApiServer.User user, String id) throws JSONException {
        for (JSONObject entry : server.addresses.book(user.id)) {
            if (id.equals(entry.optString("postalAddressId"))) {
                return new JSONObject().put("name", entry.optString("addressShortName"))
                        .put("address", entry.optString("province") + entry.optString("myAddress"))
                        .put("detail", entry.optString("detailAddress", "null")).put("contactMan", entry.optString("contactMan"))
                        .put("contactTel", entry.optString("contactTel")).put("district", entry.optString("postalName"))
                        .put("block", entry.optString("regionName")).put("latitude", entry.optString("latitude"))
                        .put("longitude", entry.optString("longitude"));
            }
        }
        String[] site = AddressBook.site(id);
        if (site == null) {
            return null;
        }
        return new JSONObject().put("name", site[2]).put("address", site[6] + site[8]).put("detail", "null")
                .put("contactMan", site[4]).put("contactTel", site[5]).put("district", site[6]).put("block", site[7])
                .put("latitude", site[9]).put("longitude", site[10]);
    }

    /** Straight-line kilometres between two addresses, one decimal. */
    static double distance(JSONObject from, JSONObject to) {
        double lat1 = Math.toRadians(from.optDouble("latitude", 31.23));
        double lat2 = Math.toRadians(to.optDouble("latitude", 31.23));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.optDouble("longitude", 121.47) - from.optDouble("longitude", 121.47));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }

    /** A motorbike costs 10 for the first 3 km and 2 a km after; a van 20 and 3. */
    static double freight(String carType, double km) {
        boolean van = "MINI_VAN".equals(carType);
        return (van ? 20 : 10) + Math.max(0, Math.ceil(km - 3)) * (van ? 3 : 2);
    }

    Order order(ApiServer.User user, String id) {
        Order order = orders.get(id);
        return order != null && order.userId.equals(user.id) ? order : null;
    }

    JSONObject handle(String code, JSONObject q, ApiServer.User user) throws JSONException {
        switch (code) {
            case "getFreight":
            case "createConsignment":
            case "appointCreateConsignment":
            case "createTMSConsignment":
                return create(code, q, user);
            case "cancelConsignment":
                return cancel(q, user);
            case "nextSingle": {
                Order order = order(user, q.optString("consignmentId"));
                if (order == null) {
                    return ApiServer.fail("订单不存在");
                }
                boolean open = order.status.equals("CREATED_STATUS");
                if (open) {
                    order.log("重新通知司机");
                }
                return ApiServer.ok(open ? "已重新通知司机" : "订单已被接").put("flag", open);
            }
            case "lookApcOrganizationAddress": {
                JSONArray area = new JSONArray();
                for (String[] market : MARKETS) {
                    area.put(new JSONObject().put("areaId", market[0]).put("areaName", market[1]));
                }
                return ApiServer.ok("").put("area", area);
            }
            case "lookApcCoverageGaps": {
                JSONArray organization = new JSONArray();
                for (String[] site : AddressBook.SITES) {
                    for (String[] line : LINES) {
                        if (line[0].equals(site[1]) && line[1].equals(q.optString("areaId"))) {
                            organization.put(new JSONObject().put("areaId", site[1]).put("areaName", site[2]));
                            break;
                        }
                    }
                }
                return ApiServer.ok("").put("organization", organization);
            }
            case "lookApcLine":
                return lines(q);
            case "countsConsignmentStatus":
                return ApiServer.ok("").put("pendingOrders", count(user, "CREATED_STATUS"))
                        .put("pendingPayment", count(user, "ORDERS_STATUS")).put("pendingDelivery", count(user, "PAID_STATUS"))
                        .put("distribution", count(user, "DELIVERY_STATUS")).put("pendingReceipt", count(user, "RECEIPT_STATUS"));
            case "selectAllConsignment":
                return page(q, user, "consignmentList", STATUS_TABS.get(q.optString("statusId")), null, false);
            case "findTMSCONSIGNOROrderConsignmentBill":
                return page(q, user, "consignmentList", null, q.optString("orderTypeId"), "in".equals(q.optString("orderIn")));
            case "searchConsignment":
                if (q.has("consignmentId")) {
                    Order order = order(user, q.optString("consignmentId"));
                    return order == null ? ApiServer.fail("订单不存在")
                            : ApiServer.ok("").put("list", new JSONArray().put(describe(order)));
                }
                return page(q, user, "list", q.has("statusId") ? q.optString("statusId") : null, null, false);
            case "searchWorkingConsignment":
                return page(q, user, "list", null, null, true);
            case "findConsignmentDetail": {
                Order order = order(user, q.optString("consignmentId"));
                return order == null ? ApiServer.fail("订单不存在")
                        : ApiServer.ok("").put("detailList", new JSONArray().put(describe(order)));
            }
            case "getCirculation":
                return circulation(user, q.optString("consignmentId"));
            case "deliveryConsignment":
                return move(user, q, "PAID_STATUS", "DELIVERY_STATUS", "已确认提货，货物配送中");
            case "comfirmRptConsignment":
                return move(user, q, "RECEIPT_STATUS", "CONFIRM_RECEIPT", "已确认收货");
            case "getScore": {
                double score = server.holder(user).score;
                return ApiServer.ok("").put("score", score).put("status", score >= q.optDouble("money", 0) ? "1" : "0");
            }
            case "payConsignment":
                return pay(user, q);
            case "lookApcOrganization": {
                JSONArray organization = new JSONArray();
                for (String[] site : AddressBook.SITES) {
                    organization.put(new JSONObject().put("organizationId", site[1]).put("shortName", site[2])
                            .put("address", site[6] + site[8]).put("contactTel", site[5]));
                }
                return ApiServer.ok("").put("organization", organization);
            }
            default:
                return null;
        }
    }

    private JSONObject create(String code, JSONObject q, ApiServer.User user) throws JSONException {
        JSONObject consignor = address(user, q.optString("consignorAddr"));
        JSONObject consignee = address(user, q.optString("consigneeAddr"));
        if (consignor == null || consignee == null) {
            return ApiServer.fail("请选择发货地址和收货地址");
        }
        double km = distance(consignor, consignee);
        if (code.equals("getFreight")) {
            return ApiServer.ok("").put("distance", String.valueOf(km))
                    .put("amount", String.valueOf(freight(q.optString("carType"), km)));
        }
        if (!code.equals("createTMSConsignment") && !user.identifyStatus.equals("VALIDATED")) {
            return ApiServer.fail("请先完成身份认证");
        }
        if (code.equals("appointCreateConsignment") && q.optString("identification").isEmpty()) {
            return ApiServer.fail("请选择司机");
        }
        String type = code.equals("createTMSConsignment") ? (q.has("startTime") ? "2" : "3") : "1";
        Order order = new Order("CS" + (10000 + nextId++), user.id, type, q, consignor, consignee);
        order.kilometer = km;
        order.amount = type.equals("1") ? freight(q.optString("carType"), km) : 0;
        order.organizationId = q.optString("organizationId", null);
        order.log("订单已提交");
        orders.put(order.id, order);
        return ApiServer.ok("下单成功").put("consignmentId", order.id);
    }

    /** The status tabs of the order lists, by their number. */
    static final Map<String, String> STATUS_TABS = new LinkedHashMap<String, String>();

    static {
        STATUS_TABS.put("1", "CREATED_STATUS");
        STATUS_TABS.put("2", "ORDERS_STATUS");
        STATUS_TABS.put("3", "PAID_STATUS");
        STATUS_TABS.put("4", "DELIVERY_STATUS");
        STATUS_TABS.put("5", "RECEIPT_STATUS");
    }

    private int count(ApiServer.User user, String status) {
        int n = 0;
        for (Order order : orders.values()) {
            if (order.userId.equals(user.id) && order.status.equals(status)) {
                n++;
            }
        }
        return n;
    }

    /**
     * A page of the user's orders, newest first: of one status, of one type ("4" any), or only
     * those still under way.
     */
    private JSONObject page(JSONObject q, ApiServer.User user, String key, String status, String type, boolean working)
            throws JSONException {
        List<Order> found = new ArrayList<Order>();
        for (Order order : orders.values()) {
            boolean open = !order.status.equals("CANCELLED_STATUS") && !order.status.startsWith("CONFIRM")
                    && !order.status.startsWith("EVALUATED");
            if (order.userId.equals(user.id) && (status == null || order.status.equals(status))
                    && (type == null || type.equals("4") || type.equals(order.typeId)) && (!working || open)) {
                found.add(0, order);
            }
        }
        int size = Math.max(1, q.optInt("pageSize", 10));
        int index = Math.max(1, q.optInt("pageIndex", 1));
        JSONArray list = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            list.put(describe(found.get(i)));
        }
        return ApiServer.ok("").put(key, list).put("totalSize", found.size())
                .put("totalPageSize", (found.size() + size - 1) / size);
    }

    /** An order as the lists and details read it. */
    JSONObject describe(Order order) throws JSONException {
        JSONObject q = order.request;
        String[] driver = order.driverId == null ? null : Drivers.driver(order.driverId);
        String[] site = order.organizationId == null ? null : AddressBook.site(order.organizationId);
        JSONObject json = new JSONObject().put("consignmentId", order.id).put("orderTypeId", order.typeId)
                .put("orderDates", order.createdAt).put("topaytime", order.createdAt).put("statusId", order.status)
                .put("amount", order.amount).put("kilometer", String.valueOf(order.kilometer))
                .put("payer", q.optString("payer", "CONSIGNEE")).put("paymentMethod", q.optString("paymentMethod", "ONLINE"))
                .put("codAmount", q.optDouble("codAmount", 0)).put("comments", q.optString("comments", "null"))
                .put("carType", q.optString("carType", "MOTO")).put("typeCar", q.optString("carType", "MOTO"))
                .put("startTime", q.optString("startTime", "null"));
        for (String side : new String[]{"consignor", "consignee"}) {
            JSONObject address = side.equals("consignor") ? order.consignor : order.consignee;
            json.put(side + "Abbreviation", address.getString("name")).put(side + "AddressAbbreviation", address.getString("address"))
                    .put(side + "Addr", address.getString("address")).put(side + "DetailAddr", address.getString("detail"))
                    .put(side + "DetailAddress", address.getString("detail")).put(side + "ContactMan", address.getString("contactMan"))
                    .put(side + "ContactTel", address.getString("contactTel")).put(side + "AddressName", address.getString("name"))
                    .put(side + "PostalName", address.getString("district")).put(side + "RegionName", address.getString("block"));
        }
        json.put("consignorShortName", order.consignor.getString("name")).put("consignoeeShortName", order.consignee.getString("name"));
        int[] rating = driver == null ? null : server.drivers.rating(driver[0]);
        json.put("driver", driver == null ? "null" : driver[0]).put("driverLastName", driver == null ? "null" : driver[1])
                .put("firstName", driver == null ? "null" : driver[1]).put("driverTitle", driver == null ? "Mr" : driver[2])
                .put("personalTitle", driver == null ? "Mr" : driver[2]).put("driverMobile", driver == null ? "null" : driver[3])
                .put("carNo", driver == null ? "null" : driver[5]).put("driverAvartorImg", "null")
                .put("driverEvaluationLevel", rating == null || rating[1] == 0 ? "null" : String.valueOf(rating[0]))
                .put("driverEvaluationCount", rating == null ? "null" : String.valueOf(rating[1]))
                .put("topaydriver", driver == null ? "" : driver[1] + ("Mr".equals(driver[2]) ? "先生" : "女士") + " " + driver[5]);
        json.put("organizationName", site == null ? (driver == null ? "null" : driver[1]) : site[2])
                .put("organizationShortName", site == null ? "null" : site[2])
                .put("organizationContactTel", site == null ? "null" : site[5]).put("organizationProvince", "上海市")
                .put("organizationContactMan", site == null ? "null" : site[4])
                .put("organizationDistrict", site == null ? "" : site[6]).put("organizationBlock", site == null ? "" : site[7])
                .put("organizationAddress", site == null ? "" : site[8]).put("organizationId", site == null ? "null" : site[1]);
        json.put("consignor", order.userId).put("asseessee", driver == null ? "null" : driver[0]).put("topjphoto", "null")
                .put("topjdriver", driver == null ? "" : driver[1] + ("Mr".equals(driver[2]) ? "先生" : "女士"))
                .put("topjrating", rating == null || rating[1] == 0 ? "null" : String.valueOf(rating[0]))
                .put("topjtimes", rating == null ? "0" : String.valueOf(rating[1]));
        if (order.consignorLevel > 0) {
            json.put("consignorEvaLvl", order.consignorLevel);
        }
        return json;
    }

    private JSONObject circulation(ApiServer.User user, String id) throws JSONException {
        Order order = order(user, id);
        if (order == null) {
            return ApiServer.fail("订单不存在");
        }
        JSONArray steps = new JSONArray();
        for (String[] step : order.history) {
            steps.put(new JSONObject().put("circulationDescription", step[0]).put("createUserTime", step[1]));
        }
        String state = order.history.get(order.history.size() - 1)[0];
        return ApiServer.ok("").put("result", new JSONObject().put("waybillCode", order.id).put("waybillStautsName", state)
                .put("waybillDetailViewList", new JSONArray().put(new JSONObject().put("waybillDetailCode", order.id + "-1")
                        .put("parcelStateName", state).put("circulationDetailViewList", steps))));
    }

    /** Moves an order from one status to the next, refusing any other status. */
    private JSONObject move(ApiServer.User user, JSONObject q, String from, String to, String done) throws JSONException {
        Order order = order(user, q.optString("consignmentId"));
        if (order == null) {
            return ApiServer.fail("订单不存在");
        }
        if (!order.status.equals(from)) {
            return ApiServer.fail("订单状态已变化，请刷新");
        }
        order.status = to;
        order.log(done);
        return ApiServer.ok(done);
    }

    /** Pays with the delivery money (psj) at once, or hands Alipay's order string for alipay. */
    private JSONObject pay(ApiServer.User user, JSONObject q) throws JSONException {
        Order order = order(user, q.optString("consignmentId"));
        if (order == null || !order.status.equals("ORDERS_STATUS")) {
            return ApiServer.fail(order == null ? "订单不存在" : "订单不需要支付");
        }
        if ("alipay".equals(q.optString("payType"))) {
            return ApiServer.ok("").put("param", "out_trade_no=\"" + order.id + "\"&total_fee=\"" + order.amount + "\"");
        }
        ApiServer.User holder = server.holder(user);
        if (holder.score < order.amount) {
            return ApiServer.fail("配送金余额不足");
        }
        holder.score -= order.amount;
        paid(order, "配送金支付");
        return ApiServer.ok("支付成功");
    }

    void paid(Order order, String how) {
        order.status = "PAID_STATUS";
        order.log("已支付（" + how + "）");
        try {
            server.wallet.paid(order);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject cancel(JSONObject q, ApiServer.User user) throws JSONException {
        Order order = order(user, q.optString("consignmentId"));
        if (order == null) {
            return ApiServer.fail("订单不存在");
        }
        if (!order.status.equals("CREATED_STATUS") && !order.status.equals("ORDERS_STATUS")) {
            return ApiServer.fail("订单已在配送中，不能取消");
        }
        order.status = "CANCELLED_STATUS";
        order.log("订单已取消");
        return ApiServer.ok("订单已取消");
    }

    private JSONObject lines(JSONObject q) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String[] line : LINES) {
            String[] site = AddressBook.site(line[0]);
            if ((q.optString("areaId").isEmpty() || q.optString("areaId").equals(line[0]))
                    && (q.optString("blockId").isEmpty() || q.optString("blockId").equals(line[1]))
                    && line[2].contains(q.optString("lineName"))) {
                found.add(new JSONObject().put("lineName", line[2]).put("stageName", line[3]).put("startTime", line[4])
                        .put("organizationId", line[0]).put("organizationName", site[2]).put("contactTel", site[5])
                        .put("address", site[6] + site[8]));
            }
        }
        int size = Math.max(1, q.optInt("pageSize", 20));
        int from = Math.max(0, (q.optInt("pageIndex", 1) - 1) * size);
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.put(found.get(i));
        }
        return ApiServer.ok("").put("totalSize", found.size()).put("pageIndex", q.optInt("pageIndex", 1))
                .put("pageSize", size).put("list", page);
    }
}
