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
            default:
                return null;
        }
    }
}
