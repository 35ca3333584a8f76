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

    /** The address an order names: a postal address of the user's book or a company site. */
    JSONObject address(ApiServer.User user, String id) throws JSONException {
        for (JSONObject entry : server.addresses.book(user.id)) {
            if (id.equals(entry.optString("postalAddressId"))) {
                return entry;
            }
        }
        String[] site = AddressBook.site(id);
        if (site == null) {
            return null;
        }
        return new JSONObject().put("detailAddress", site[8]).put("addressName", site[2]).put("contactMan", site[4])
                .put("contactTel", site[5]).put("district", site[6]).put("block", site[7]).put("latitude", site[9])
                .put("longitude", site[10]).put("organizationId", site[1]);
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

    private JSONObject cancel(JSONObject q, ApiServer.User user) throws JSONException {
        Order order = order(user, q.optString("consignmentId"));
        if (order == null) {
            return ApiServer.fail("订单不存在");
        }
        if (!order.status.equals("CREATED_STATUS") && !order.status.equals("ORDERS_STATUS")) {
            return ApiServer.fail("订单已在配送中，不能取消");
        }
        order.status = "CANCELLED";
        order.log("订单已取消");
        return ApiServer.ok("订单已取消");
    }

    private JSONObject lines(JSONObject q) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (String[] line : LINES) {
            String[] site = AddressBook.site(line[0]);
            if ((q.optString("areaId").isEmpty() || q.optString("areaId").equals(line[0]))
                    && (q.optString("blockId").isEmpty() || q.optString("blockId").equals(line[1]))) {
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
