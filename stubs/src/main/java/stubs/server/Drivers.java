// Part of the server stand-in (see ApiServer): the drivers, and each user's favourite ("CONLLECTION")
// and blocked ("BLACKLIST") drivers with the default one among the favourites.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Drivers {
    /** Drivers: id, surname, title, mobile, car type, car number, work status. */
    static final String[][] DRIVERS = {
            {"D1", "王", "Mr", "13700000001", "MOTO", "沪A00001", "ON"},
            {"D2", "李", "Mr", "13700000002", "MINI_VAN", "沪A00002", "ON"},
            {"D3", "周", "Miss", "13700000003", "MOTO", "沪A00003", "OFF"},
            {"D4", "吴", "Mr", "13700000004", "MINI_VAN", "沪A00004", "ON"}};

    /** A user's hold on a driver. */
    static class Hold {
        final String id;
        final String driverId;
        String status;
        boolean isDefault;

        Hold(String id, String driverId, String status) {
            this.id = id;
            this.driverId = driverId;
            this.status = status;
        }
    }

    /** The stars each driver was given. */
    final Map<String, List<Integer>> ratings = new LinkedHashMap<String, List<Integer>>();
    private final Map<String, List<Hold>> holds = new LinkedHashMap<String, List<Hold>>();
    private int nextId = 1;
    private final ApiServer server;

    Drivers(ApiServer server) {
        this.server = server;
    }

    static String[] driver(String id) {
        for (String[] driver : DRIVERS) {
            if (driver[0].equals(id)) {
                return driver;
            }
        }
        return null;
    }

    List<Hold> holds(String userId) {
        List<Hold> list = holds.get(userId);
        if (list == null) {
            list = new ArrayList<Hold>();
            holds.put(userId, list);
        }
        return list;
    }

    /** Holds driverId for the user with status, replacing a hold of the other status. */
    Hold hold(String userId, String driverId, String status) {
        for (Hold hold : holds(userId)) {
            if (hold.driverId.equals(driverId)) {
                hold.status = status;
                hold.isDefault = false;
                return hold;
            }
        }
        Hold hold = new Hold("H" + nextId++, driverId, status);
        holds(userId).add(hold);
        return hold;
    }

    /** A driver's rounded average stars and how many ratings it has. */
    int[] rating(String driverId) {
        List<Integer> given = ratings.get(driverId);
        if (given == null || given.isEmpty()) {
            return new int[]{0, 0};
        }
        int sum = 0;
        for (int stars : given) {
            sum += stars;
        }
        return new int[]{Math.round((float) sum / given.size()), given.size()};
    }

    static JSONObject describe(String[] driver) throws JSONException {
        return new JSONObject().put("driverId", driver[0]).put("lastName", driver[1]).put("personalTitle", driver[2])
                .put("mobile", driver[3]).put("carType", driver[4]).put("carNo", driver[5]).put("workStatus", driver[6]);
    }

    JSONObject handle(String code, JSONObject q, ApiServer.User user) throws JSONException {
        switch (code) {
            case "findUserHold": {
                JSONArray list = new JSONArray();
                for (Hold hold : holds(user.id)) {
                    if (hold.status.equals(q.optString("status"))) {
                        list.put(describe(driver(hold.driverId)).put("userHoldId", hold.id).put("showIndex", hold.isDefault ? "1" : "0"));
                    }
                }
                return ApiServer.ok("").put("holdList", list);
            }
            case "addUserHold": {
                String[] driver = driver(q.optString("driverId"));
                if (driver == null) {
                    return ApiServer.fail("司机不存在");
                }
                hold(user.id, driver[0], q.optString("status"));
                return ApiServer.ok("CONLLECTION".equals(q.optString("status")) ? "已收藏" : "已加入黑名单");
            }
            case "delUserHold":
                for (Hold hold : holds(user.id)) {
                    if (hold.driverId.equals(q.optString("driverId"))) {
                        holds(user.id).remove(hold);
                        return ApiServer.ok("已取消");
                    }
                }
                return ApiServer.fail("没有收藏或拉黑该司机");
            case "setDefaultDriver": {
                Hold chosen = null;
                for (Hold hold : holds(user.id)) {
                    if (hold.id.equals(q.optString("userHoldId")) && hold.status.equals("CONLLECTION")) {
                        chosen = hold;
                    }
                }
                if (chosen == null) {
                    return ApiServer.fail("只能把收藏的司机设为默认");
                }
                for (Hold hold : holds(user.id)) {
                    hold.isDefault = hold == chosen;
                }
                return ApiServer.ok("已设为默认司机");
            }
            case "findSpritDriverView": {
                JSONArray list = new JSONArray();
                String mobile = q.optString("moblie").trim();
                for (String[] driver : DRIVERS) {
                    if (!mobile.isEmpty() && driver[3].contains(mobile)) {
                        list.put(new JSONObject().put("mobile", driver[3]).put("lastName", driver[1])
                                .put("firstName", "Mr".equals(driver[2]) ? "师傅" : "女士").put("userId", driver[0]));
                    }
                }
                return ApiServer.ok("").put("list", list);
            }
            case "lookDriverEvaluation": {
                String[] driver = driver(q.optString("userId"));
                if (driver == null) {
                    return ApiServer.fail("司机不存在");
                }
                String status = "null";
                for (Hold hold : holds(user.id)) {
                    if (hold.driverId.equals(driver[0])) {
                        status = hold.status;
                    }
                }
                return evaluations(driver[0]).put("status", status).put("personalTitle", driver[2]).put("lastName", driver[1])
                        .put("carType", driver[4]).put("carNo", driver[5]).put("avatorImage", "null")
                        .put("imagePath", "null").put("imagePath1", "null");
            }
            case "lookTmsDriverEvaluation": {
                String[] site = AddressBook.site(q.optString("asOrganizationId"));
                if (site == null) {
                    return ApiServer.fail("承运企业不存在");
                }
                return evaluations(site[1]).put("organizationName", site[2]).put("isTrack", 1).put("isTimeOutCompensate", 0)
                        .put("contactTel", site[5]).put("contactMan", site[4]).put("moblie", site[5])
                        .put("address", site[6] + site[8]);
            }
            case "saveEvaluate":
                return evaluate(q, user);
            case "giveConsignorEvaluation":
            case "getConsignorEvaluation": {
                JSONArray view = new JSONArray();
                for (Rating rating : given) {
                    boolean mine = code.equals("giveConsignorEvaluation") ? rating.fromUser.equals(user.id) : rating.to.equals(user.id);
                    if (mine) {
                        view.put(rating.describe(code.equals("giveConsignorEvaluation") ? rating.to : rating.from));
                    }
                }
                return ApiServer.ok("").put("evaluationView", view);
            }
            default:
                return null;
        }
    }

    /** One rating: who gave it (a user, or a driver rating the user), of whom, the stars and text. */
    static class Rating {
        final String fromUser;
        final String from;
        final String to;
        final int level;
        final int speed;
        final int attitude;
        final int quality;
        final String content;
        final String date = Orders.now();

        Rating(String fromUser, String from, String to, int level, int speed, int attitude, int quality, String content) {
            this.fromUser = fromUser;
            this.from = from;
            this.to = to;
            this.level = level;
            this.speed = speed;
            this.attitude = attitude;
            this.quality = quality;
            this.content = content;
        }

        /** The rating as a list shows it, with the other side's name: a driver or a company. */
        JSONObject describe(String other) throws JSONException {
            String[] driver = driver(other);
            String[] site = AddressBook.site(other);
            return new JSONObject().put("evaluationDates", date).put("evaluationDate", date).put("level", level)
                    .put("speed", speed).put("attitude", attitude).put("quality", quality).put("content", content)
                    .put("personalTitle", driver == null ? "Mr" : driver[2])
                    .put("lastName", driver == null ? (site == null ? "" : site[4]) : driver[1])
                    .put("carType", driver == null ? "null" : driver[4]).put("carNo", driver == null ? "null" : driver[5])
                    .put("imagePath", "null").put("shortName", site == null ? "null" : site[2])
                    .put("mobile", driver == null ? (site == null ? "" : site[5]) : driver[3]).put("userType", "CONSIGNOR");
        }
    }

    final List<Rating> given = new ArrayList<Rating>();

    /** The ratings a driver or company received, with their rounded average and count. */
    private JSONObject evaluations(String of) throws JSONException {
        JSONArray list = new JSONArray();
        for (Rating rating : given) {
            if (rating.to.equals(of)) {
                list.put(rating.describe(rating.from).put("lastName", "用户").put("mobile", "***"));
            }
        }
        int[] average = rating(of);
        return ApiServer.ok("").put("evaluation", list).put("evaluationLevel", average[0]).put("evaluationCount", average[1]);
    }

    private JSONObject evaluate(JSONObject q, ApiServer.User user) throws JSONException {
        Orders.Order order = server.orders.order(user, q.optString("consignmentId"));
        if (order == null) {
            return ApiServer.fail("订单不存在");
        }
        if (!order.status.equals("CONFIRM_RECEIPT") && !order.status.equals("EVALUATED_DRIVER")) {
            return ApiServer.fail("确认收货后才能评价");
        }
        int level = (int) q.optDouble("level", 0);
        if (level < 1) {
            return ApiServer.fail("请给出星级评价");
        }
        String to = q.optString("asseessee");
        given.add(new Rating(user.id, user.id, to, level, (int) q.optDouble("speed", 0), (int) q.optDouble("attitude", 0),
                (int) q.optDouble("quality", 0), q.optString("content")));
        List<Integer> stars = ratings.get(to);
        if (stars == null) {
            stars = new ArrayList<Integer>();
            ratings.put(to, stars);
        }
        stars.add(level);
        order.status = "EVALUATED_CONSIGNOR";
        order.consignorLevel = level;
        order.log("发货人已评价");
        return ApiServer.ok("评价成功");
    }

    /** A driver rates the user after an order, as the driver's app would. */
    void driverRates(ApiServer.User user, String driverId, int level, String content) {
        given.add(new Rating("", driverId, user.id, level, level, level, level, content));
        user.ratingsReceived.add(level);
    }
}
