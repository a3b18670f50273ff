// Stand-in for the app's own server (its REST API), its endpoints: the route table and the JSON the app's model converters read.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer.Err;
import stubs.server.StandInServer.Req;
import stubs.server.Store.User;

import static stubs.server.StandInServer.num;
import static stubs.server.StandInServer.page;
import static stubs.server.Store.arr;
import static stubs.server.Store.o;
import static stubs.server.Store.pub;
import static stubs.server.Store.put;

/**
 * Registers handlers on the shared server for five hosts: the app's API, coupons, web pages,
 * Opinet and the partner shop. Each handler reads its request through Req and works on the one
 * Store that all routes share, so a post, car or receipt made through one route is seen by every
 * later call. Handlers signal failures by throwing Err with an HTTP status, a code and a message.
 * Routes that change an item first pass it through own, which answers 404 for an unknown id and
 * 403 for another user's item. JSON is built with o, put and pub, shaped as the app's converters
 * read it.
 */
class Routes {
    private static final String API = "api";
    private static final Comparator<JSONObject> NEWEST = (a, b) -> Long.compare(b.optLong("created_at"), a.optLong("created_at"));
    private final StandInServer server;

    private Routes(StandInServer server) {
        this.server = server;
    }

    private Store st() {
        return server.store;
    }

    private static Err notFound() {
        return new Err(404, -4040, "찾을 수 없습니다");
    }

    private static Err denied() {
        return new Err(403, -4032, "권한이 없습니다");
    }

    private static <T> T found(T item) {
        if (item == null) throw notFound();
        return item;
    }

    private static JSONObject empty() {
        return new JSONObject();
    }

    private JSONObject own(Map<String, JSONObject> items, String id, User u) {
        JSONObject item = found(items.get(id));
        if (!u.id.equals(item.optString("_owner"))) throw denied();
        return item;
    }

    // ---- JSON as the converters read it

    private JSONObject mainCar(User u) {
        return u == null || u.mainCarId == null ? null : st().cars.get(u.mainCarId);
    }

    private JSONObject userJson(User u) {
        JSONArray cars = new JSONArray(), posts = new JSONArray();
        for (String id : u.cars) cars.put(pub(st().cars.get(id)));
        for (JSONObject p : sorted(st().posts.values())) if (u.id.equals(p.optString("_owner"))) posts.put(postJson(p, u));
        JSONObject area = st().areas.get(u.areaCodeId), parent = area == null ? null : st().areas.get(area.optString("_parent"));
        JSONObject car = mainCar(u);
        JSONObject extra = o("total_point", u.points, "mileage", car == null ? 0 : car.optLong("mileage"), "area_code_id", u.areaCodeId,
                "area_main_name", parent != null ? parent.optString("name") : area == null ? null : area.optString("name"),
                "area_sub_name", parent != null ? area.optString("name") : null, "insurance_company", u.insurance, "opinet", arr(st().oilPrices));
        return o("id", u.id, "login_provider", u.provider, "login_uid", u.uid, "nickname", u.nickname, "community_nickname", u.communityNickname,
                "terms_agreed", u.termsAgreed, "auth", u.auth, "name", u.name, "phone", u.phone, "main_car_id", u.mainCarId,
                "car_data", cars, "post_data", posts, "max_car_count", 2, "extra_data", extra);
    }

    private JSONObject loginResult(Req r, User u) {
        r.setToken = st().login(u);
        JSONObject car = mainCar(u);
        return o("user", userJson(u), "car", car == null ? null : pub(car));
    }

    private static List<JSONObject> sorted(Iterable<JSONObject> items) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject i : items) list.add(i);
        list.sort(NEWEST);
        return list;
    }

    private List<JSONObject> commentsOf(String postId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : st().comments.values()) if (postId.equals(c.optString("_post"))) list.add(c);
        return list;
    }

    private String nickname(String userId) {
        User u = st().users.get(userId);
        return u == null ? "탈퇴회원" : u.communityNickname;
    }

    private JSONObject commentJson(JSONObject c, User me) {
        return put(put(pub(c), "nickname", nickname(c.optString("_owner"))), "is_mine", me != null && me.id.equals(c.optString("_owner")));
    }

    /** comments oldest first; a cursor asks for the ones before it */
    private JSONObject commentList(String postId, Req r, User me) {
        List<JSONObject> all = commentsOf(postId);
        int end = all.size();
        String cursor = r == null ? null : r.p("cursor_id");
        for (int i = 0; cursor != null && i < all.size(); i++) if (cursor.equals(all.get(i).optString("id"))) end = i;
        int start = Math.max(0, end - (r == null ? 20 : r.i("count", 20)));
        JSONArray out = new JSONArray();
        for (JSONObject c : all.subList(start, end)) out.put(commentJson(c, me));
        return o("total_count", all.size(), "has_more", start > 0, "comments", out);
    }

    private JSONObject postJson(JSONObject p, User me) {
        JSONObject r = pub(p);
        JSONArray likes = p.optJSONArray("_likes"), pics = p.optJSONArray("pictures");
        boolean liked = false;
        for (int i = 0; me != null && i < likes.length(); i++) liked |= me.id.equals(likes.optString(i));
        String type = null;
        for (String[] t : Store.POST_TYPES) if (t[0].equals(String.valueOf(p.optInt("post_type_id")))) type = t[1];
        put(r, "nickname", nickname(p.optString("_owner")));
        put(r, "is_mine", me != null && me.id.equals(p.optString("_owner")));
        put(r, "is_liked_by_me", liked);
        put(r, "like_count", likes.length());
        put(r, "comment_count", commentsOf(p.optString("id")).size());
        put(r, "has_pictures", pics.length() > 0);
        put(r, "picture", pics.optJSONObject(0));
        put(r, "post_type", type);
        JSONObject inq = p.optJSONObject("inquiry");
        if (inq != null) {
            put(r, "inquiry_category", inq.optInt("category_id"));
            put(r, "inquiry_price", inq.optInt("price"));
            put(r, "area_main", inq.optString("area_main", null));
            put(r, "area_sub", inq.optString("area_sub", null));
            JSONObject car = inq.optJSONObject("car");
            if (car != null) {
                for (String k : new String[]{"car_id", "company", "model", "submodel", "grade", "subgrade", "reg_date", "fuel_type"})
                    put(r, k.startsWith("car_") ? k : "car_" + k, car.optString(k, null));
                put(r, "car_mileage", inq.optInt("mileage"));
            }
        }
        return r;
    }

    private JSONObject postResult(JSONObject p, User me) {
        return o("post", postJson(p, me), "comment_list", commentList(p.optString("id"), null, me));
    }

    private JSONObject picture(Store.Upload up) {
        return o("id", up.id, "url", st().fileBase + up.id);
    }

    private JSONArray pictures(Req r) {
        JSONArray a = new JSONArray();
        for (Store.Upload up : r.files) a.put(picture(up));
        return a;
    }

    /** the sale/repair details of a post: category, price, accident, mileage, area and a snapshot of the car */
    private JSONObject inquiryOf(Req r, JSONObject inq) {
        String cat = r.p("category");
        if (cat != null && cat.matches("\\d+")) {
            int id = Integer.parseInt(cat);
            put(inq, "category_id", id);
            put(inq, "category", id < Store.POST_CATEGORIES.length ? Store.POST_CATEGORIES[id] : cat);
        }
        for (String k : new String[]{"price", "accident", "mileage"}) if (r.p(k) != null) put(inq, k, (int) num(r.p(k)));
        if (r.p("repair_item") != null) put(inq, "repair_item", r.p("repair_item"));
        JSONObject area = st().areas.get(r.p("area_code_id"));
        if (area != null) {
            JSONObject parent = st().areas.get(area.optString("_parent"));
            put(inq, "area_main", parent == null ? area.optString("name") : parent.optString("name"));
            put(inq, "area_sub", parent == null ? null : area.optString("name"));
        }
        JSONObject car = st().cars.get(r.p("car_id"));
        if (car != null) {
            String ym = car.optString("registered_year_month").replaceAll("[^0-9]", "");
            put(inq, "car", o("car_id", car.optString("id"), "company", car.optString("company"), "model", car.optString("model"),
                    "submodel", car.optString("sub_model"), "grade", car.optString("grade"), "subgrade", car.optString("sub_grade"),
                    "year", car.optString("product_year"), "color", car.optString("color"), "plate_number", car.optString("number"),
                    "reg_date", ym, "fuel_type", car.optString("fuel_type"), "displacement", car.optString("displacement")));
            if (!inq.has("mileage")) put(inq, "mileage", car.optInt("mileage"));
        }
        return inq;
    }

    private JSONObject unaccepted(JSONObject rc) {
        return o("id", rc.optString("id"), "status", rc.optString("status"), "display_status", rc.optString("display_status", null),
                "reject_reason", rc.optString("reject_reason", null), "image_url", rc.optString("image_url", null), "created_at", rc.optLong("created_at"));
    }

    private void receiptFields(Req r, JSONObject rc) {
        for (String k : new String[]{"category", "store_name", "custom_field", "memo"}) if (r.p(k) != null) put(rc, k, r.p(k));
        if (r.p("receipt_time") != null) put(rc, "receipt_time", num(r.p("receipt_time")));
        if (r.p("mileage") != null) put(rc, "mileage", (int) num(r.p("mileage")));
        if (r.p("line_item_names") != null || r.p("line_item_prices") != null) {
            String[] names = r.p("line_item_names", "").split(",", -1), prices = r.p("line_item_prices", "").split(",", -1);
            JSONArray items = new JSONArray();
            long total = 0;
            for (int i = 0; i < prices.length; i++) {
                if (prices[i].trim().isEmpty()) continue;
                long price = num(prices[i]);
                total += price;
                items.put(o("name", i < names.length ? names[i] : "", "total_price", price));
            }
            // single-total categories send their total as one item; only these keep line items
            put(rc, "line_items", Arrays.asList("repair", "accessory", "other").contains(rc.optString("category")) ? items : null);
            put(rc, "total_price", total);
        }
        put(rc, "title", rc.optString("store_name", RECEIPT_LABELS.get(rc.optString("category"))));
        JSONObject car = st().cars.get(rc.optString("_car"));
        if (car != null && rc.optInt("mileage") > car.optInt("mileage")) put(car, "mileage", rc.optInt("mileage"));
    }

    private JSONObject upload(Req r, JSONObject rc) {
        for (Store.Upload up : r.files) {
            put(rc, "image_url", st().fileBase + up.id);
            put(rc, "cover_image_url", st().fileBase + up.id);
        }
        put(rc, "status", "requested");
        put(rc, "display_status", "검토중");
        rc.remove("reject_reason");
        return rc;
    }

    private List<JSONObject> accepted(String carId, long[] period) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rc : st().receipts.values())
            if (carId.equals(rc.optString("_car")) && "accepted".equals(rc.optString("status"))
                    && rc.optLong("receipt_time") >= period[0] && rc.optLong("receipt_time") < period[1]) list.add(rc);
        list.sort((a, b) -> Long.compare(b.optLong("receipt_time"), a.optLong("receipt_time")));
        return list;
    }

    private JSONArray months(List<JSONObject> receipts, String category) {
        long[] sums = new long[12];
        for (JSONObject rc : receipts)
            if (category == null || category.equals(rc.optString("category"))) sums[Store.monthOf(rc.optLong("receipt_time")) - 1] += rc.optLong("total_price");
        JSONArray a = new JSONArray();
        for (int m = 0; m < 12; m++) a.put(o("label", (m + 1) + "월", "value", sums[m]));
        return a;
    }

    /** the categories' names as the app's user sees them in the chart legend */
    private static final Map<String, String> RECEIPT_LABELS = Map.of("gas", "주유", "repair", "정비", "park", "주차", "wash", "세차",
            "insurance", "보험", "fine", "과태료", "accessory", "용품", "other", "기타");

    private Map<String, Long> byCategory(List<JSONObject> receipts) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (JSONObject rc : receipts) sums.merge(rc.optString("category", "other"), rc.optLong("total_price"), Long::sum);
        return sums;
    }

    private JSONObject carOf(Req r, String carId) {
        if ("@mine".equals(carId)) {
            JSONObject car = mainCar(r.me());
            if (car == null) throw new Err(400, -4042, "차량을 먼저 등록해 주세요");
            return car;
        }
        return found(st().cars.get(carId));
    }

    private JSONObject couponJson(JSONObject c) {
        JSONObject cat = null;
        for (JSONObject k : st().couponCategories) if (k.optString("id").equals(c.optString("_category"))) cat = k;
        return put(put(pub(c), "category_name", cat.optString("name")), "category_image_url", cat.optString("image_url"));
    }

    /** an inquiry as Inquiry2 reads it: the strings it reads are empty where there is no value (a carless owner's model name) */
    private static JSONObject inquiryJson(JSONObject q) {
        JSONObject r = pub(q);
        for (String k : new String[]{"user_id", "content", "area", "repair_item", "mileage", "accident", "model_name"}) if (r.isNull(k)) put(r, k, "");
        return r;
    }

    /**
     * A page holds only its title, as the page title and as a heading, with no other text.
     */
    private String html(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
    }

    private static JSONObject ok(Object data) {
        return o("status", "OK", "data", data);
    }

    // ---- the route table

    static void add(StandInServer s) {
        new Routes(s).table(s);
    }

    private void table(StandInServer s) {
        // config and account
        s.on(API, "GET", "/lanlalor/config/v1/info", r -> {
            JSONArray a = new JSONArray();
            int id = 1;
            for (Map.Entry<String, String> e : st().config.entrySet())
                a.put(o("id", id++, "name", e.getKey(), "value", e.getValue(), "os", "android", "createdAt", 0L, "updatedAt", 0L));
            return a;
        });
        s.on(API, "PUT", "/a/config/v1/allow_push", r -> {
            User u = r.me();
            u.pushAllowed = Boolean.parseBoolean(r.need("allow"));
            return o("push_allowed", u.pushAllowed);
        });
        s.on(API, "POST", "/a/account/v1/login/email", r -> {
            User u = st().byEmail(r.need("email"));
            if (u == null || !u.password.equals(r.need("password"))) throw new Err(401, -4010, "이메일 또는 비밀번호가 틀립니다");
            return loginResult(r, u);
        });
        s.on(API, "POST", "/a/account/v1/login/social", r -> {
            String provider = r.need("provider"), uid = provider + ":" + r.need("access_token");
            User u = st().byUid(uid);
            if (u == null) u = st().addUser(provider, uid, null, null, provider + "사용자" + st().users.size());
            return loginResult(r, u);
        });
        s.on(API, "POST", "/a/account/v1/register/email", r -> {
            String email = r.need("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err(400, -4000, "이메일 형식이 올바르지 않습니다");
            if (st().byEmail(email) != null) throw new Err(409, -4001, "이미 가입된 이메일입니다");
            return loginResult(r, st().addUser("email", "email:" + email, email, r.need("password"), email.substring(0, email.indexOf('@'))));
        });
        s.on(API, "GET", "/account/v1/get_info", r -> userJson(r.me()));
        s.on(API, "GET", "/b/account/v1/extra_data", r -> userJson(r.me()).getJSONObject("extra_data"));
        s.on(API, "POST", "/a/account/v1/agree_terms", r -> {
            r.me().termsAgreed = true;
            return empty();
        });
        s.on(API, "POST", "/account/v1/deregister", r -> {
            User u = r.me();
            st().withdrawals.put(u.id, r.p("reason", ""));
            st().users.remove(u.id);
            st().tokens.values().removeIf(u::equals);
            for (String c : u.cars) st().cars.remove(c);
            return empty();
        });
        s.on(API, "PUT", "/a/account/v1/community_nickname/{community_nickname}", r -> {
            User u = r.me();
            String name = r.v(0).trim();
            if (name.isEmpty() || name.length() > 12) throw new Err(400, -4000, "닉네임은 1~12자로 입력해 주세요");
            for (User o : st().users.values()) if (o != u && name.equals(o.communityNickname)) throw new Err(409, -4001, "이미 사용 중인 닉네임입니다");
            u.communityNickname = name;
            return empty();
        });
        s.on(API, "POST", "/a/user/v1/auth/send", r -> {
            r.me();
            for (String k : new String[]{"name", "birthday", "nation", "sex", "tel_com_cd", "mbphn_no"}) r.need(k);
            String seq = r.p("svc_tx_seqno");
            if ("Y".equals(r.p("sms_re_snd_yn")) && st().smsCodes.containsKey(seq)) {
                int sent = (int) num(st().smsCodes.getOrDefault(seq + ":sent", "1"));
                if (sent >= 3) return o("code", "B120", "msg", "재전송 한도를 넘었습니다", "svcTxSeqno", seq);
                st().smsCodes.put(seq + ":sent", String.valueOf(sent + 1));
            } else {
                seq = st().id("tx");
            }
            // The code is kept only in smsCodes, and nothing here sends it to the phone.
            st().smsCodes.put(seq, String.format("%06d", (int) (Math.random() * 1000000)));
            st().smsCodes.put(seq + ":name", r.p("name"));
            return o("code", "B000", "msg", "인증번호를 보냈습니다", "svcTxSeqno", seq, "telecom", r.p("tel_com_cd"));
        });
        s.on(API, "POST", "/a/user/v1/auth/confirm", r -> {
            User u = r.me();
            String seq = r.need("svc_tx_seqno");
            if (!r.need("sms_cert_no").equals(st().smsCodes.get(seq))) return o("code", "B131", "msg", "인증번호가 일치하지 않습니다");
            u.auth = true;
            u.name = st().smsCodes.get(seq + ":name");
            u.phone = r.p("mbphn_no");
            st().smsCodes.remove(seq);
            return o("code", "B000", "msg", "인증되었습니다", "svcTxSeqno", seq, "di", "DI" + u.id, "ci", "CI" + u.id);
        });
        s.on(API, "PUT", "/a/user/v1/area/{area_code_id}", r -> {
            r.me().areaCodeId = found(st().areas.get(r.v(0))).optString("id");
            return empty();
        });
        s.on(API, "GET", "/b/config/v1/area_codes", r -> {
            JSONArray a = new JSONArray();
            String parent = r.p("parent_id", "");
            for (JSONObject area : st().areas.values()) if (parent.equals(area.optString("_parent"))) a.put(pub(area));
            return o("area_codes", a);
        });
        s.on(API, "GET", "/b/config/v1/insurance_companies", r -> o("insurance_companies", arr(st().insurers.values())));

        // cars
        s.on(API, "GET", "/b/car/v1/lookup", r -> {
            // Plates are looked up only in the registry held by Store, after whitespace is
            // removed.
            JSONObject car = st().registry.get(r.need("car_number").replaceAll("\\s", ""));
            if (car == null) throw new Err(404, -4040, "조회된 차량이 없습니다");
            return put(pub(car), "status", "registered");
        });
        s.on(API, "POST", "/a/car/v1/register", r -> {
            User u = r.me();
            JSONObject found = null;
            for (JSONObject car : st().registry.values()) if (car.optString("id").equals(r.need("car_id"))) found = car;
            if (u.cars.size() >= 2) throw new Err(400, -4002, "차량은 2대까지 등록할 수 있습니다");
            return pub(st().addCar(u, found(found)));
        });
        s.on(API, "POST", "/a/car/v1/register/manual", r -> {
            User u = r.me();
            if (u.cars.size() >= 2) throw new Err(400, -4002, "차량은 2대까지 등록할 수 있습니다");
            List<JSONObject> chain = new ArrayList<>();
            for (JSONObject c = st().carCodes.get((int) num(r.p("car_submodel_id", "0"))); c != null; c = st().carCodes.get(c.optInt("_parent")))
                chain.add(0, c);
            String[] names = new String[3];
            int[] ids = new int[3];
            for (int i = 0; i < 3 && i < chain.size(); i++) {
                names[i] = chain.get(i).optString("name");
                ids[i] = chain.get(i).optInt("id");
            }
            String ym = r.p("reg_year_month", "");
            JSONObject car = o("number", r.need("car_number"), "title", names[0] == null ? r.p("car_number") : names[0] + " " + names[2],
                    "company", names[0], "model", names[1], "sub_model", names[2], "grade", r.p("grade_name"), "sub_grade", r.p("subgrade_name"),
                    "product_year", r.p("product_year"), "color", r.p("color"), "fuel_type", r.p("fuel"), "displacement", r.p("displacement"),
                    "registered_year_month", ym.length() == 6 ? ym.substring(0, 4) + "년 " + ym.substring(4) + "월" : ym,
                    "company_id", ids[0], "model_id", ids[1], "sub_model_id", ids[2], "mileage", 0, "options", new JSONArray());
            return pub(st().addCar(u, car));
        });
        s.on(API, "GET", "/b/car/v1/register/formdata", r -> {
            JSONArray companies = new JSONArray();
            for (JSONObject c : st().carCodes.values()) if (c.optInt("_parent") == 0) companies.put(pub(c));
            return o("data", o("company", companies, "color", new JSONArray(Arrays.asList(Store.COLORS)), "fuelType", new JSONArray(Arrays.asList(Store.FUELS))));
        });
        s.on(API, "GET", "/b/car/v1/fuel/formdata", r -> {
            JSONArray fuels = new JSONArray(Arrays.asList(Store.FUELS));
            return o("fuelType", fuels, "data", o("fuelType", fuels));
        });
        StandInServer.Handler carCodes = r -> {
            int parent = r.vars.size() > 1 ? (int) num(r.v(1)) : 0;
            JSONArray a = new JSONArray();
            for (JSONObject c : st().carCodes.values()) if (c.optInt("_parent") == parent) a.put(pub(c));
            return a;
        };
        s.on(API, "GET", "/b/carcode/v1/{path}", carCodes);
        s.on(API, "GET", "/b/carcode/v1/{level}/{id}", carCodes);
        s.on(API, "PUT", "/a/car/v1/reload/{car_id}", r -> {
            JSONObject car = own(st().cars, r.v(0), r.me());
            put(car, "last_updated_at", System.currentTimeMillis());
            return o("refresh_msg", "차량 정보를 새로 불러왔습니다");
        });
        s.on(API, "PUT", "/a/user/v1/car/{car_id}", r -> {
            own(st().cars, r.v(0), r.me());
            r.me().mainCarId = r.v(0);
            return empty();
        });
        s.on(API, "DELETE", "/a/user/v1/car/{car_id}", r -> {
            User u = r.me();
            own(st().cars, r.v(0), u);
            st().cars.remove(r.v(0));
            u.cars.remove(r.v(0));
            if (r.v(0).equals(u.mainCarId)) u.mainCarId = u.cars.isEmpty() ? null : u.cars.get(0);
            return empty();
        });
        s.on(API, "PUT", "/a/car/v1/mileage/{car_id}/{mileage}", r -> {
            put(own(st().cars, r.v(0), r.me()), "mileage", (int) num(r.v(1)));
            return empty();
        });
        s.on(API, "PUT", "/a/car/v1/fuel/{car_id}/{fuel_type}", r -> {
            if (!Arrays.asList(Store.FUELS).contains(r.v(1))) throw new Err(400, -4000, "알 수 없는 유종입니다");
            put(own(st().cars, r.v(0), r.me()), "fuel_type", r.v(1));
            return empty();
        });
        s.on(API, "PUT", "/a/car/v1/displacement/{car_id}/{displacement}", r -> {
            put(own(st().cars, r.v(0), r.me()), "displacement", String.valueOf(num(r.v(1))));
            return empty();
        });
        s.on(API, "PUT", "/a/car/v1/insurance/{car_id}/{insurance_company_id}", r -> {
            User u = r.me();
            JSONObject ins = found(st().insurers.get(r.v(1)));
            put(own(st().cars, r.v(0), u), "insurance_company", ins);
            u.insurance = ins;
            return empty();
        });
        s.on(API, "GET", "/b/car/v1/inspection/{car_id}/{inspection_id}", r -> {
            JSONObject car = found(st().cars.get(r.v(0)));
            // the expiry is the last day of the car's check period; a car without one (entered by hand) has no inspection
            if (car.optString("check_end_date").isEmpty()) throw notFound();
            String area = st().areaName(r.p("area_code_id", r.user() == null ? null : r.user().areaCodeId));
            return o("id", car.optString("inspection_id"), "car_id", car.optString("id"), "area_code_name", area,
                    "message", car.optString("number") + " 차량의 정기검사 기간은 " + car.optString("check_start_date") + " ~ " + car.optString("check_end_date") + " 입니다",
                    "expire_date", new SimpleDateFormat("yyyy.MM.dd").parse(car.optString("check_end_date")).getTime());
        });
        s.on(API, "GET", "/search/v1/lookup", r -> {
            String plate = r.need("car_number").replaceAll("\\s", "");
            JSONObject car = null;
            for (JSONObject c : st().cars.values()) if (c.optString("number").replaceAll("\\s", "").equals(plate)) car = c;
            if (car == null) car = st().registry.get(plate);
            JSONArray sale = new JSONArray(), repair = new JSONArray();
            for (JSONObject p : sorted(st().posts.values())) {
                JSONObject inq = p.optJSONObject("inquiry"), c = inq == null ? null : inq.optJSONObject("car");
                if (c == null || !plate.equals(c.optString("plate_number").replaceAll("\\s", ""))) continue;
                (p.optInt("post_type_id") == 10 ? sale : repair).put(postJson(p, r.user()));
            }
            if (car == null && sale.length() == 0 && repair.length() == 0) throw new Err(404, -4040, "조회된 차량이 없습니다");
            return o("car_entity", car == null ? null : put(pub(car), "status", car.optString("status", "registered")), "sale_post", sale, "repair_post", repair);
        });

        // receipts
        s.on(API, "GET", "/b/receipt/v1/receipts/{car_id}", r -> {
            String carId = found(st().cars.get(r.v(0))).optString("id"), cat = r.p("category", "all");
            List<JSONObject> month = accepted(carId, Store.period(r.i("year", 0), r.i("month", 0))), items = new ArrayList<>();
            for (JSONObject rc : month) if (cat.equals("all") || cat.equals(rc.optString("category"))) items.add(pub(rc));
            JSONObject out = page(items, r, 25, "receipts");
            if ("true".equals(r.p("include_summary"))) {
                JSONArray chart = new JSONArray();
                long total = 0;
                for (Map.Entry<String, Long> e : byCategory(month).entrySet()) {
                    if (!cat.equals("all") && !cat.equals(e.getKey())) continue;
                    chart.put(o("label", RECEIPT_LABELS.get(e.getKey()), "value", e.getValue()));
                    total += e.getValue();
                }
                put(out, "summary", o("total_value", total, "category", cat.equals("all") ? null : cat, "chart_data", chart));
            }
            if ("true".equals(r.p("include_unaccepted"))) {
                JSONArray un = new JSONArray();
                for (JSONObject rc : sorted(st().receipts.values()))
                    if (carId.equals(rc.optString("_car")) && !"accepted".equals(rc.optString("status"))) un.put(unaccepted(rc));
                put(out, "unaccepted_receipts", un);
            }
            return out;
        });
        s.on(API, "POST", "/a/receipt/v1/receipts/text", r -> {
            User u = r.me();
            JSONObject car = mainCar(u);
            if (car == null) throw new Err(400, -4042, "차량을 먼저 등록해 주세요");
            try {
                Receipt.valueOf(r.need("category"));
            } catch (IllegalArgumentException e) {
                throw new Err(400, -4000, "알 수 없는 분류입니다");
            }
            JSONObject rc = o("id", st().id("r"), "status", "accepted", "_owner", u.id, "_car", car.optString("id"),
                    "created_at", System.currentTimeMillis(), "receipt_time", System.currentTimeMillis(), "total_price", 0L);
            receiptFields(r, rc);
            st().receipts.put(rc.optString("id"), rc);
            return pub(rc);
        });
        s.on(API, "POST", "/a/receipt/v1/receipts/photo", r -> {
            User u = r.me();
            JSONObject car = mainCar(u);
            if (car == null) throw new Err(400, -4042, "차량을 먼저 등록해 주세요");
            if (r.files.isEmpty()) throw new Err(400, -4000, "사진이 없습니다");
            JSONObject rc = o("id", st().id("r"), "_owner", u.id, "_car", car.optString("id"), "created_at", System.currentTimeMillis());
            st().receipts.put(rc.optString("id"), upload(r, rc));
            return empty();
        });
        s.on(API, "PUT", "/a/receipt/v1/receipts/{receipt_id}", r -> {
            JSONObject rc = own(st().receipts, r.v(0), r.me());
            receiptFields(r, rc);
            return pub(rc);
        });
        s.on(API, "PUT", "/a/receipt/v1/receipts/photo/{receipt_id}", r -> pub(upload(r, own(st().receipts, r.v(0), r.me()))));
        s.on(API, "DELETE", "/a/receipt/v1/receipts/{receipt_id}", r -> {
            own(st().receipts, r.v(0), r.me());
            st().receipts.remove(r.v(0));
            return empty();
        });
        s.on(API, "GET", "/b/receipt/v1/get/{receipt_id}", r -> pub(found(st().receipts.get(r.v(0)))));
        s.on(API, "GET", "/b/receipt/v1/get/unaccepted/{receipt_id}", r -> unaccepted(found(st().receipts.get(r.v(0)))));
        s.on(API, "GET", "/b/receipt/v1/statistics/year/{car_id}", r -> {
            int year = r.i("year", 0);
            List<JSONObject> list = accepted(found(st().cars.get(r.v(0))).optString("id"), Store.period(year, 0));
            JSONArray cats = new JSONArray();
            long total = 0;
            for (Map.Entry<String, Long> e : byCategory(list).entrySet()) {
                cats.put(o("total_value", e.getValue(), "category", e.getKey(), "chart_data", months(list, e.getKey())));
                total += e.getValue();
            }
            return o("total_value", total, "year", year, "chart_data", months(list, null), "category_data", cats);
        });

        // community
        s.on(API, "GET", "/lanlalor/talk/v1/home", r -> {
            JSONArray home = new JSONArray();
            for (String[] t : new String[][]{{"10", "sale"}, {"11", "inquiry"}, {"1", "freetalk"}, {"9", "notice"}, {"2", "cast"}}) {
                JSONArray posts = new JSONArray();
                for (JSONObject p : sorted(st().posts.values()))
                    if (t[0].equals(p.optString("post_type_id")) && posts.length() < 5) posts.put(postJson(p, r.user()));
                home.put(o("type", t[1], "posts", posts));
            }
            return home;
        });
        s.on(API, "GET", "/b/talk/v1/posts", r -> {
            String type = r.p("post_type"), q = r.p("q"), carId = r.p("car_id");
            JSONObject car = carId == null ? null : st().cars.get(carId);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject p : sorted(st().posts.values())) {
                JSONObject inq = p.optJSONObject("inquiry"), c = inq == null ? null : inq.optJSONObject("car");
                if (type != null && !type.equals(p.optString("post_type_id"))) continue;
                if (q != null && !(p.optString("title") + "\n" + p.optString("content")).contains(q)) continue;
                if (carId != null && (c == null || !(carId.equals(c.optString("car_id"))
                        || car != null && car.optString("number").equals(c.optString("plate_number"))))) continue;
                items.add(postJson(p, r.user()));
            }
            return page(items, r, 20, "posts");
        });
        s.on(API, "GET", "/b/talk/v1/post/{post_id}", r -> {
            JSONObject p = found(st().posts.get(r.v(0)));
            put(p, "read_count", p.optInt("read_count") + 1);
            return postResult(p, r.user());
        });
        s.on(API, "POST", "/a/talk/v1/post", r -> {
            User u = r.me();
            int type = (int) num(r.p("post_type", "1"));
            JSONObject p = o("id", st().id("p"), "_owner", u.id, "post_type_id", type, "title", r.need("title"), "content", r.p("content", ""),
                    "read_count", 0, "created_at", System.currentTimeMillis(), "_likes", new JSONArray(), "pictures", pictures(r));
            // only the car forms (WriteInquiry) send the details; a plain post of these types has none
            if ((type == 10 || type == 11) && r.p("category") != null) put(p, "inquiry", inquiryOf(r, new JSONObject()));
            st().posts.put(p.optString("id"), p);
            return postResult(p, u);
        });
        s.on(API, "PUT", "/a/talk/v1/post/{post_id}", r -> {
            User u = r.me();
            JSONObject p = own(st().posts, r.v(0), u);
            for (String k : new String[]{"title", "content"}) if (r.p(k) != null) put(p, k, r.p(k));
            if (r.p("post_type") != null) put(p, "post_type_id", (int) num(r.p("post_type")));
            JSONArray pics = new JSONArray(), old = p.optJSONArray("pictures");
            List<String> keep = Arrays.asList(r.p("picture_ids", "").split(","));
            for (int i = 0; i < old.length(); i++) if (r.p("picture_ids") == null || keep.contains(old.optJSONObject(i).optString("id"))) pics.put(old.optJSONObject(i));
            for (Store.Upload up : r.files) pics.put(picture(up));
            put(p, "pictures", pics);
            if (p.has("inquiry")) inquiryOf(r, p.optJSONObject("inquiry"));
            return postResult(p, u);
        });
        s.on(API, "DELETE", "/a/talk/v1/post/{post_id}", r -> {
            own(st().posts, r.v(0), r.me());
            st().posts.remove(r.v(0));
            st().comments.values().removeIf(c -> r.v(0).equals(c.optString("_post")));
            return empty();
        });
        s.on(API, "POST", "/talk/v1/like/{post_id}", r -> {
            JSONArray likes = found(st().posts.get(r.v(0))).optJSONArray("_likes");
            String me = r.me().id;
            boolean has = false;
            for (int i = 0; i < likes.length(); i++) has |= me.equals(likes.optString(i));
            if (!has) likes.put(me);
            return ok(likes.length());
        });
        s.on(API, "DELETE", "/talk/v1/unlike/{post_id}", r -> {
            JSONArray likes = found(st().posts.get(r.v(0))).optJSONArray("_likes");
            String me = r.me().id;
            for (int i = likes.length() - 1; i >= 0; i--) if (me.equals(likes.optString(i))) likes.remove(i);
            return ok(likes.length());
        });
        s.on(API, "GET", "/b/talk/v1/comments/{post_id}", r -> commentList(found(st().posts.get(r.v(0))).optString("id"), r, r.user()));
        s.on(API, "POST", "/a/talk/v1/comment/{post_id}", r -> {
            User u = r.me();
            JSONObject p = found(st().posts.get(r.v(0)));
            JSONObject c = o("id", st().id("c"), "_post", p.optString("id"), "_owner", u.id, "content", r.need("content"), "created_at", System.currentTimeMillis());
            st().comments.put(c.optString("id"), c);
            User owner = st().users.get(p.optString("_owner"));
            if (owner != null && owner != u) st().notify(owner, "post_comment", p.optString("id"), "새 댓글", u.communityNickname + ": " + r.p("content"), null);
            return postResult(p, u);
        });
        s.on(API, "DELETE", "/a/talk/v1/comment/{comment_id}", r -> {
            User u = r.me();
            JSONObject c = own(st().comments, r.v(0), u);
            st().comments.remove(r.v(0));
            return postResult(found(st().posts.get(c.optString("_post"))), u);
        });
        s.on(API, "PUT", "/a/talk/v1/comment/{comment_id}", r -> {
            User u = r.me();
            return commentJson(put(own(st().comments, r.v(0), u), "content", r.need("content")), u);
        });

        // inquiries and repair
        s.on(API, "POST", "/a/inquiry/v1/register", r -> {
            User u = r.me();
            JSONObject car = mainCar(u);
            JSONObject q = o("id", st().id("q"), "_owner", u.id, "user_id", u.id, "category", r.need("category"), "title", r.need("title"),
                    "created_at", System.currentTimeMillis(), "has_answer", false, "content", r.p("content"), "area", st().areaName(r.p("area_code_id")),
                    "area_code_id", r.p("area_code_id") == null ? null : (int) num(r.p("area_code_id")),
                    "repair_item", r.p("repair_item_name", r.p("problem_name")), "mileage", r.p("mileage"), "accident", r.p("accident"),
                    "model_name", car == null ? null : car.optString("title"), "pictures", pictures(r), "_params", new JSONObject(r.params));
            st().inquiries.put(q.optString("id"), q);
            return inquiryJson(q);
        });
        s.on(API, "GET", "/b/inquiry/v1/inquiries", r -> {
            JSONArray a = new JSONArray();
            User u = r.user();
            for (JSONObject q : sorted(st().inquiries.values())) if (u != null && u.id.equals(q.optString("_owner"))) a.put(inquiryJson(q));
            return o("inquiries", a);
        });
        s.on(API, "GET", "/b/inquiry/v1/inquiry/{inquiry_id}", r -> inquiryJson(found(st().inquiries.get(r.v(0)))));
        s.on(API, "DELETE", "/a/inquiry/v1/inquiry/{inquiry_id}", r -> {
            own(st().inquiries, r.v(0), r.me());
            st().inquiries.remove(r.v(0));
            return empty();
        });
        s.on(API, "POST", "/a/inquiry/v1/from/{post_id}", r -> {
            User u = r.me();
            JSONObject p = own(st().posts, r.v(0), u), inq = p.optJSONObject("inquiry");
            JSONObject q = o("id", st().id("q"), "_owner", u.id, "user_id", u.id, "category", "price", "title", p.optString("title"),
                    "created_at", System.currentTimeMillis(), "has_answer", false, "content", p.optString("content"),
                    "mileage", inq == null ? null : String.valueOf(inq.optInt("mileage")), "accident", inq == null ? null : String.valueOf(inq.optInt("accident")),
                    "pictures", p.optJSONArray("pictures"), "_post", p.optString("id"));
            st().inquiries.put(q.optString("id"), q);
            return empty();
        });
        s.on(API, "GET", "/repair/v1/info/{car_id}", r -> {
            carOf(r, r.v(0));
            JSONArray cats = new JSONArray();
            for (JSONObject c : st().repairCategories.values()) cats.put(pub(c));
            return o("problems", arr(st().problems.values()), "item_categories", cats);
        });
        s.on(API, "GET", "/repair/v1/problem/{car_id}/{problem_id}", r ->
                put(new JSONObject(found(st().problems.get(r.v(1))).toString()), "model_name", carOf(r, r.v(0)).optString("sub_model")));
        s.on(API, "GET", "/repair/v1/category/{car_id}/{category_id}", r -> {
            JSONObject c = found(st().repairCategories.get(r.v(1)));
            return o("category", pub(c), "sub_categories", c.optJSONArray("_subs"), "car_model_name", carOf(r, r.v(0)).optString("sub_model"));
        });
        s.on(API, "GET", "/repair/v1/shop/list", r -> {
            String cat = r.p("category", "service_center"), area = r.p("area_code_id");
            List<JSONObject> items = shops(cat, area, false);
            if (items.isEmpty() && area != null && "true".equals(r.p("fallback_to_siblings"))) items = shops(cat, area, true);
            JSONObject out = page(items, r, 25, "repair_shops");
            return put(out, "area_code_name", st().areaName(area));
        });

        // notifications, points, partner key
        s.on(API, "GET", "/b/notifications/v1/pagelist", r -> {
            User u = r.user();
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject n : u == null ? Collections.<JSONObject>emptyList() : u.notifications) items.add(new JSONObject(n.toString()));
            JSONObject out = page(items, r, 20, "notifications");
            if (u != null) for (JSONObject n : u.notifications) put(n, "is_new", false);
            return out;
        });
        s.on(API, "GET", "/b/notifications/v1/summary", r -> {
            int count = 0;
            if (r.user() != null) for (JSONObject n : r.user().notifications) if (n.optBoolean("is_new")) count++;
            return o("badge_count", count);
        });
        s.on(API, "DELETE", "/a/notifications/v1/delete/{notification_id}", r -> {
            if (!r.me().notifications.removeIf(n -> r.v(0).equals(n.optString("id")))) throw notFound();
            return empty();
        });
        s.on(API, "GET", "/b/point/v1/info", r -> o("community_nickname", r.me().communityNickname, "point", r.me().points));
        s.on(API, "GET", "/point/v1/list", r -> page(r.me().pointLog, r, 25, "points"));
        s.on(API, "POST", "/lanlalor/point/v1/add", r -> {
            User u = r.me();
            long amount = num(r.need("point"));
            if (u.points + amount < 0) throw new Err(400, -4003, "포인트가 부족합니다");
            st().addPoints(u, amount, r.p("message", amount >= 0 ? "포인트 적립" : "포인트 사용"));
            return empty();
        });
        s.on(API, "POST", "/auth/v1/register", r -> {
            r.me().partnerRegistered = true;
            return o("status", "OK");
        });
        s.on(API, "GET", "/auth/v1/generatekey", r -> {
            User u = r.me();
            if (!u.partnerRegistered) throw new Err(400, -4002, "제휴몰 가입이 필요합니다");
            return ok(st().id("key-") + "-" + u.id);
        });
        s.on(API, "GET", "/files/{id}", r -> found(st().uploads.get(r.v(0))));

        // coupons (the coupon host)
        s.on("coupon", "GET", "/deprecated/api/v2/coupons/by_category", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject cat : st().couponCategories) {
                JSONArray coupons = new JSONArray();
                for (JSONObject c : st().coupons.values()) if (cat.optString("id").equals(c.optString("_category"))) coupons.put(couponJson(c));
                a.put(put(pub(cat), "coupons", coupons));
            }
            return o("coupon_categories", a);
        });
        s.on("coupon", "POST", "/deprecated/api/v2/coupons/{coupon_id}/purchase", r -> {
            User u = r.me();
            JSONObject c = found(st().coupons.get(r.v(0)));
            if (!c.optBoolean("active") || c.optInt("_stock") <= 0) throw new Err(400, -4004, "쿠폰이 모두 팔렸습니다");
            if (u.points < c.optInt("price")) throw new Err(400, -4003, "포인트가 부족합니다");
            put(c, "_stock", c.optInt("_stock") - 1);
            st().addPoints(u, -c.optInt("price"), c.optString("name") + " 쿠폰 구매");
            // Each coupon number is three random four-digit groups, and it is not checked against
            // numbers issued before.
            JSONObject number = o("coupon", couponJson(c), "number", String.format("%04d-%04d-%04d", (int) (Math.random() * 10000),
                    (int) (Math.random() * 10000), (int) (Math.random() * 10000)), "created_at", System.currentTimeMillis());
            u.coupons.add(0, number);
            return o("total_point", u.points, "coupon_number", number);
        });
        s.on("coupon", "GET", "/deprecated/api/v2/account/coupon_numbers", r -> {
            JSONArray fresh = new JSONArray(), used = new JSONArray();
            for (JSONObject n : r.me().coupons) (n.has("used_at") ? used : fresh).put(n);
            return o("coupon_numbers", fresh, "used_coupon_numbers", used);
        });

        // web pages
        List<String> pages = Arrays.asList("terms.htm", "privacy.htm", "company.htm");
        s.on("web", "GET", "/app_pages/{page}", r -> {
            if (!pages.contains(r.v(0))) throw notFound();
            return html(r.v(0).replace(".htm", ""));
        });
        s.on("web", "GET", "/app_pages/auth/{page}", r -> {
            if (!r.v(0).matches("policy[1-4]\\.htm")) throw notFound();
            return html(r.v(0).replace(".htm", ""));
        });

        // Opinet
        s.on("opinet", "GET", "/api/aroundAll.do", r -> {
            double x = Double.parseDouble(r.need("x")), y = Double.parseDouble(r.need("y")), radius = num(r.p("radius", "5000"));
            int offset = Arrays.asList("B027", "B034", "D047", "K015").indexOf(r.p("prodcd", "B027"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject station : st().stations) {
                double d = Math.hypot(station.optDouble("GIS_X_COOR") - x, station.optDouble("GIS_Y_COOR") - y);
                // Every product's price is the station's single _price plus a fixed offset for the
                // product code, and an unknown code gets no offset. Real Opinet reports each
                // station's own price for each product.
                if (d <= radius) list.add(put(put(pub(station), "DISTANCE", Math.round(d * 10) / 10.0),
                        "PRICE", station.optInt("_price") + new int[]{0, 270, -120, -630}[Math.max(offset, 0)]));
            }
            list.sort(Comparator.comparingDouble(j -> "1".equals(r.p("sort", "1")) ? j.optInt("PRICE") : j.optDouble("DISTANCE")));
            return o("RESULT", o("OIL", arr(list)));
        });
        s.on("opinet", "GET", "/api/avgAllPrice.do", r -> o("RESULT", o("OIL", arr(st().oilPrices))));

        // partner shop
        s.on("partner", "GET", "/user/v1/check/vehicleapp", r -> {
            User u = st().byUid(r.need("uid"));
            return o("status", u != null && u.partnerRegistered ? "OK" : "KO", "data", u == null ? "unknown user" : "not registered");
        });
        s.on("partner", "GET", "/partner/v1/product/list/{channel_id}/{rows}/{page}", r -> {
            int rows = (int) num(r.v(1)), from = ((int) num(r.v(2)) - 1) * rows;
            List<JSONObject> all = st().products;
            return o("recordsTotal", all.size(), "data", arr(all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(Math.max(from, 0) + rows, all.size()))));
        });
    }

    private List<JSONObject> shops(String category, String area, boolean siblings) {
        JSONObject a = st().areas.get(area);
        String parent = a == null ? null : a.optString("_parent", null);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject shop : st().shops.values()) {
            if (!category.equals(shop.optString("_category"))) continue;
            JSONObject sa = st().areas.get(shop.optString("area_code_id"));
            String shopParent = sa == null ? null : sa.optString("_parent", null);
            boolean in = area == null || area.equals(shop.optString("area_code_id")) || area.equals(shopParent)
                    || siblings && parent != null && parent.equals(shopParent);
            if (in) list.add(pub(shop));
        }
        return list;
    }

    private enum Receipt {gas, repair, park, wash, insurance, fine, accessory, other}
}
