// Part of the server stand-in (see ApiServer): each user's address book, the company sites that
// findAddress searches, the postal areas and regions the address editor picks from, and the place
// search of Baidu's web API that the map screen calls.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddressBook {
    /** Company sites: id, organization, short name, long name, contact, phone, district, block, street, lat, lng. */
    static final String[][] SITES = {
            {"OA1", "ORG1", "陆家嘴物流站", "上海陆家嘴物流有限公司", "陈经理", "02150000001", "浦东新区", "陆家嘴", "世纪大道100号", "31.235", "121.505"},
            {"OA2", "ORG2", "张江配送中心", "上海张江配送有限公司", "刘经理", "02150000002", "浦东新区", "张江", "科苑路88号", "31.203", "121.590"},
            {"OA3", "ORG3", "徐家汇仓库", "上海徐汇仓储有限公司", "赵经理", "02150000003", "徐汇区", "徐家汇", "漕溪北路18号", "31.193", "121.437"},
            {"OA4", "ORG4", "莘庄货运站", "上海闵行货运有限公司", "孙经理", "02150000004", "闵行区", "莘庄", "莘松路9号", "31.111", "121.385"}};
    /** Postal areas of 上海市 with their regions. */
    static final String[][] AREAS = {{"浦东新区", "陆家嘴", "张江"}, {"徐汇区", "徐家汇", "漕河泾"}, {"闵行区", "莘庄", "七宝"}};

    private final ApiServer server;
    /** Each user's entries, by user id; an entry is the JSON that searchAddress answers. */
    private final Map<String, List<JSONObject>> books = new LinkedHashMap<String, List<JSONObject>>();
    private int nextId = 1;

    AddressBook(ApiServer server) {
        this.server = server;
    }

    List<JSONObject> book(String userId) {
        List<JSONObject> book = books.get(userId);
        if (book == null) {
            book = new ArrayList<JSONObject>();
            books.put(userId, book);
        }
        return book;
    }

    static String[] site(String id) {
        for (String[] site : SITES) {
            if (site[0].equals(id) || site[1].equals(id)) {
                return site;
            }
        }
        return null;
    }

    JSONObject handle(String code, JSONObject q, ApiServer.User user) throws JSONException {
        switch (code) {
            case "searchAddress":
                return search(q, user);
            case "findAddress":
                return find(q);
            case "addressDetail":
                return detail(q);
            case "insertAddress":
                return insert(q, user);
            case "getPostalAndRegion":
                return areas(q);
            case "saveAddress":
                return save(q, user);
            case "deleteAddress":
                return delete(q, user);
            default:
                return null;
        }
    }

    private JSONObject search(JSONObject q, ApiServer.User user) throws JSONException {
        JSONArray list = new JSONArray();
        String name = q.optString("longName");
        for (JSONObject entry : book(user.id)) {
            String title = entry.optString("addressLongName") + entry.optString("longName");
            if (entry.optString("postalAddressType").equals(q.optString("postalAddressType")) && title.contains(name)) {
                list.put(entry);
            }
        }
        return ApiServer.ok("").put("list", list);
    }

    private JSONObject find(JSONObject q) throws JSONException {
        String word = q.optString("status").trim();
        if (word.isEmpty()) {
            return ApiServer.fail("请输入关键字");
        }
        JSONArray found = new JSONArray();
        for (String[] site : SITES) {
            if ((site[2] + site[3] + site[6] + site[7] + site[8]).contains(word)) {
                found.put(new JSONObject().put("shortName", site[2]).put("address", site[8]).put("organizationAddressId", site[0]));
            }
        }
        return ApiServer.ok("").put("addressList", found);
    }

    private JSONObject detail(JSONObject q) throws JSONException {
        String[] site = site(q.optString("organizationAddressId"));
        if (site == null) {
            return ApiServer.fail("地址不存在");
        }
        return ApiServer.ok("").put("address", new JSONObject().put("organizationAddressId", site[0])
                .put("organizationId", site[1]).put("shortName", site[2]).put("longName", site[3]).put("contactMan", site[4])
                .put("contactTel", site[5]).put("district", site[6]).put("block", site[7]).put("address", site[8]));
    }

    private JSONObject insert(JSONObject q, ApiServer.User user) throws JSONException {
        String[] site = site(q.optString("organizationAddressId"));
        String type = q.optString("status");
        if (site == null) {
            return ApiServer.fail("地址不存在");
        }
        for (JSONObject entry : book(user.id)) {
            if (site[0].equals(entry.optString("organizationAddressId")) && type.equals(entry.optString("postalAddressType"))) {
                return ApiServer.fail("地址簿中已有该地址");
            }
        }
        book(user.id).add(new JSONObject().put("postalAddressId", "null").put("postalAddressType", type)
                .put("organizationAddressId", site[0]).put("organizationId", site[1]).put("shortName", site[2])
                .put("longName", site[3]).put("contactMan", site[4]).put("contactTel", site[5]).put("provinceId", "上海市")
                .put("districtId", site[6]).put("block", site[7]).put("address", site[8]));
        return ApiServer.ok("已加入地址簿");
    }

    private JSONObject areas(JSONObject q) throws JSONException {
        JSONArray list = new JSONArray();
        String postal = q.optString("postalName");
        for (int i = 0; i < AREAS.length; i++) {
            if (postal.isEmpty()) {
                list.put(new JSONObject().put("postalName", AREAS[i][0]).put("postalId", "PA" + i).put("provinceId", "310000")
                        .put("cityId", "310100").put("provinceName", "上海市").put("cityName", "上海市"));
            } else if (AREAS[i][0].equals(postal)) {
                for (int j = 1; j < AREAS[i].length; j++) {
                    list.put(new JSONObject().put("regionName", AREAS[i][j]).put("regionId", "RG" + i + j));
                }
            }
        }
        return list.length() == 0 ? ApiServer.fail("没有查询到相关地区") : ApiServer.ok("").put("addressList", list);
    }

    private JSONObject save(JSONObject q, ApiServer.User user) throws JSONException {
        if (q.optString("shortName").isEmpty() || q.optString("contactTel").isEmpty() || q.optString("regionId").isEmpty()) {
            return ApiServer.fail("请填写完整");
        }
        JSONObject entry = null;
        for (JSONObject old : book(user.id)) {
            if (old.optString("postalAddressId").equals(q.optString("postalAddressId", "-"))) {
                entry = old;
            }
        }
        if (entry == null) {
            entry = new JSONObject().put("postalAddressId", "P" + nextId++)
                    .put("postalAddressType", q.optString("postalAddressType", "CONSIGNEE_ADDR"))
                    .put("province", q.optString("province")).put("myAddress", q.optString("address"))
                    .put("latitude", q.optString("latitude")).put("longitude", q.optString("longitude"));
            book(user.id).add(entry);
        }
        entry.put("addressShortName", q.optString("shortName")).put("addressLongName", q.optString("longName"))
                .put("contactMan", q.optString("contactMan")).put("contactManTitle", q.optString("contactManTitle"))
                .put("contactTel", q.optString("contactTel")).put("detailAddress", q.optString("detailAddress"))
                .put("newProvinceId", q.optString("proviceId")).put("newCityId", q.optString("cityId"))
                .put("newPostalId", q.optString("postalId")).put("newRegionId", q.optString("regionId"))
                .put("provinceName", q.optString("provinceName")).put("cityName", q.optString("cityName"))
                .put("postalName", q.optString("postalName")).put("regionName", q.optString("regionName"))
                .put("district", q.optString("postalName")).put("block", q.optString("regionName"));
        return ApiServer.ok("地址已保存");
    }

    private JSONObject delete(JSONObject q, ApiServer.User user) throws JSONException {
        for (JSONObject entry : book(user.id)) {
            boolean postal = !"N".equals(q.optString("postalAddressId"))
                    && entry.optString("postalAddressId").equals(q.optString("postalAddressId"));
            boolean site = !"N".equals(q.optString("organizationAddressId"))
                    && entry.optString("organizationAddressId").equals(q.optString("organizationAddressId"));
            if (postal || site) {
                book(user.id).remove(entry);
                return ApiServer.ok("地址已删除");
            }
        }
        return ApiServer.fail("地址不存在");
    }

    /** Baidu's place search as the map screen calls it: the sites whose name or street holds query. */
    String placeSearch(String query) throws JSONException {
        JSONArray results = new JSONArray();
        for (String[] site : SITES) {
            // Only the four company sites in SITES can match, unlike Baidu's place search, which
            // searches its own place data.
            if (!query.isEmpty() && (site[2] + site[3] + site[8]).contains(query)) {
                results.put(new JSONObject().put("name", site[3]).put("address", site[6] + site[8]).put("province", "上海市")
                        .put("city", "上海市").put("area", site[6]).put("location", new JSONObject()
                                .put("lat", Double.parseDouble(site[9])).put("lng", Double.parseDouble(site[10]))));
            }
        }
        return new JSONObject().put("status", 0).put("message", "ok").put("results", results).toString();
    }
}
