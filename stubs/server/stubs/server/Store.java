// Stand-in for the app's own server (its REST API), its data: an in-memory store with seed data that a run can change.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
    public static class User {
        public String id, email, password, provider, uid, nickname, communityNickname, name, phone, mainCarId, areaCodeId, pushToken;
        public boolean termsAgreed = true, auth, pushAllowed = true, partnerRegistered;
        public long points;
        public JSONObject insurance;
        public final List<String> cars = new ArrayList<>();
        public final List<JSONObject> pointLog = new ArrayList<>(), notifications = new ArrayList<>(), coupons = new ArrayList<>();
    }

    public static class Upload {
        public final String id, field, filename, contentType;
        public final byte[] data;

        Upload(String id, String field, String filename, String contentType, byte[] data) {
            this.id = id;
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public static final String[] FUELS = {"가솔린", "가솔린(고급유)", "디젤", "LPG", "전기", "하이브리드"};
    public static final String[] COLORS = {"흰색", "검정색", "은색", "회색", "빨간색", "파란색"};
    static final String[][] POST_TYPES = {{"1", "freetalk"}, {"2", "cast"}, {"9", "notice"}, {"10", "sale"}, {"11", "inquiry"}};
    static final String[] POST_CATEGORIES = {"", "출장정비", "내차팔기", "판금도색", "엔진미션", "기타"};

    public final Map<String, String> config = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>(), tokens = new HashMap<>();
    /** plate without spaces → car data as the official registry gives it */
    public final Map<String, JSONObject> registry = new LinkedHashMap<>();
    public final Map<String, JSONObject> cars = new LinkedHashMap<>(), posts = new LinkedHashMap<>(), comments = new LinkedHashMap<>(),
            receipts = new LinkedHashMap<>(), inquiries = new LinkedHashMap<>(), coupons = new LinkedHashMap<>(), problems = new LinkedHashMap<>(),
            repairCategories = new LinkedHashMap<>(), shops = new LinkedHashMap<>(), areas = new LinkedHashMap<>(), insurers = new LinkedHashMap<>();
    /** car code id → {id, name, parent} */
    public final Map<Integer, JSONObject> carCodes = new LinkedHashMap<>();
    public final List<JSONObject> couponCategories = new ArrayList<>(), stations = new ArrayList<>(), oilPrices = new ArrayList<>(), products = new ArrayList<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** user id → the reason given on withdrawal */
    public final Map<String, String> withdrawals = new LinkedHashMap<>();
    /** phone-auth transaction id → the SMS code sent */
    public final Map<String, String> smsCodes = new HashMap<>();
    public String fileBase = "";
    private int next = 100;
    private final Random random = new Random();

    public Store() {
        seed();
    }

    public synchronized String id(String prefix) {
        return prefix + (next++);
    }

    public static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    public static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONArray arr(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object i : items) a.put(i);
        return a;
    }

    /** a copy without the store's own "_" keys */
    public static JSONObject pub(JSONObject o) {
        JSONObject r = new JSONObject();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.startsWith("_")) put(r, k, o.opt(k));
        }
        return r;
    }

    public User addUser(String provider, String uid, String email, String password, String nickname) {
        User u = new User();
        u.id = id("u");
        u.provider = provider;
        u.uid = uid;
        u.email = email;
        u.password = password;
        u.nickname = nickname;
        u.communityNickname = nickname;
        users.put(u.id, u);
        return u;
    }

    public String login(User u) {
        String token = "tok-" + u.id + "-" + Long.toHexString(random.nextLong());
        tokens.put(token, u);
        return token;
    }

    public User byEmail(String email) {
        for (User u : users.values()) if (email != null && email.equals(u.email)) return u;
        return null;
    }

    public User byUid(String uid) {
        for (User u : users.values()) if (uid != null && uid.equals(u.uid)) return u;
        return null;
    }

    public JSONObject addCar(User u, JSONObject data) {
        JSONObject car = put(pub(data), "id", id("car"));
        put(car, "status", "registered");
        put(car, "inspection_id", id("ins"));
        put(car, "_owner", u.id);
        cars.put(car.optString("id"), car);
        u.cars.add(car.optString("id"));
        if (u.mainCarId == null) u.mainCarId = car.optString("id");
        return car;
    }

    public void addPoints(User u, long amount, String description) {
        u.points += amount;
        u.pointLog.add(0, o("id", id("pt"), "description", description, "amount", (int) amount,
                "action", amount >= 0 ? "deposit" : "withdraw", "created_at", System.currentTimeMillis()));
    }

    /** a notification as the app lists it; target types: problem, inquiry, inspection, post_comment, receipt */
    public JSONObject notify(User u, String targetType, String targetId, String title, String content, JSONObject extra) {
        JSONObject n = o("id", id("n"), "target_type", targetType, "target_id", targetId, "title", title, "content", content,
                "is_new", true, "created_at", System.currentTimeMillis(), "extra", extra);
        u.notifications.add(0, n);
        return n;
    }

    /** review of a photo receipt: status accepted or returned (with a reason) */
    public synchronized void review(String receiptId, String status, String category, long totalPrice, String reason) {
        JSONObject r = receipts.get(receiptId);
        put(r, "status", status);
        put(r, "category", category);
        put(r, "total_price", totalPrice);
        put(r, "reject_reason", reason);
        put(r, "display_status", "returned".equals(status) ? "반려" : "완료");
        User u = users.get(r.optString("_owner"));
        if (u != null) notify(u, "receipt", receiptId, "영수증", "accepted".equals(status) ? "영수증이 등록되었습니다" : "영수증이 반려되었습니다",
                o("status", status, "category", category));
    }

    /** the operator's answer to an inquiry */
    public synchronized void answer(String inquiryId, String title, String text) {
        JSONObject q = inquiries.get(inquiryId);
        put(q, "has_answer", true);
        put(q, "answer", o("title", title, "content", new JSONArray().put(o("type", "text", "content", text))));
        User u = users.get(q.optString("_owner"));
        if (u != null) notify(u, "inquiry", inquiryId, title, text, null);
    }

    public String areaName(String areaId) {
        JSONObject a = areas.get(areaId);
        if (a == null) return null;
        JSONObject p = areas.get(a.optString("_parent"));
        return p == null ? a.optString("name") : p.optString("name") + " " + a.optString("name");
    }

    private JSONObject area(String id, String name, String parent) {
        JSONObject a = o("id", id, "name", name, "_parent", parent);
        areas.put(id, a);
        return a;
    }

    private int code(int id, String name, int parent) {
        carCodes.put(id, o("id", id, "name", name, "_parent", parent));
        return id;
    }

    private JSONObject post(String id, User owner, int type, String title, String content, long time) {
        JSONObject p = o("id", id, "_owner", owner.id, "post_type_id", type, "title", title, "content", content, "read_count", 0,
                "created_at", time, "_likes", new JSONArray(), "pictures", new JSONArray());
        posts.put(id, p);
        return p;
    }

    private static JSONObject registryCar(String plate, String company, String model, String sub, String grade, String year, String color,
                                          String fuel, String displacement, String yearMonth, int[] codes) {
        return o("number", plate, "title", company + " " + sub, "company", company, "model", model, "sub_model", sub, "grade", grade,
                "sub_grade", "", "product_year", year, "color", color, "fuel_type", fuel, "displacement", displacement,
                "registered_year_month", yearMonth, "company_id", codes[0], "model_id", codes[1], "sub_model_id", codes[2],
                "mileage", 0, "regCount", 1, "update_status", 0, "check_start_date", "2027.01.01", "check_end_date", "2027.02.28",
                "options", new JSONArray().put(o("key", "transmission", "value", "자동")).put(o("key", "navigation", "value", "있음")));
    }

    private void seed() {
        long now = System.currentTimeMillis(), day = 86400000L;
        config.put("min_version", "1.3.6");
        config.put("current_version", "1.3.6");

        area("11", "서울특별시", null);
        area("1101", "강남구", "11");
        area("1102", "종로구", "11");
        area("41", "경기도", null);
        area("4101", "성남시", "41");
        area("4102", "수원시", "41");
        area("26", "부산광역시", null);
        area("2601", "해운대구", "26");

        insurers.put("1", o("id", "1", "name", "가나다손해보험", "phone_number", "1588-0001", "logo_url", "http://127.0.0.1/logo1.png"));
        insurers.put("2", o("id", "2", "name", "라마바화재", "phone_number", "1588-0002", "logo_url", "http://127.0.0.1/logo2.png"));
        insurers.put("3", o("id", "3", "name", "사아자다이렉트", "phone_number", "1588-0003", "logo_url", "http://127.0.0.1/logo3.png",
                "ad_url", "https://insurance-mall.example/?pid=1106"));

        int hy = code(1, "현대", 0), kia = code(2, "기아", 0);
        int sonata = code(11, "쏘나타", hy), avante = code(12, "아반떼", hy), k5 = code(21, "K5", kia);
        int dn8 = code(111, "쏘나타 DN8", sonata), cn7 = code(121, "아반떼 CN7", avante), dl3 = code(211, "K5 DL3", k5);
        code(1111, "2.0 프리미엄", dn8);
        code(1112, "2.5 터보", dn8);
        code(1211, "1.6 모던", cn7);
        code(2111, "2.0 노블레스", dl3);
        code(11111, "스마트팩", 1111);

        registry.put("12가3456", registryCar("12가3456", "현대", "쏘나타", "쏘나타 DN8", "2.0 프리미엄", "2020", "흰색", "가솔린", "1999", "2020년 03월", new int[]{hy, sonata, dn8}));
        registry.put("34나5678", registryCar("34나5678", "현대", "아반떼", "아반떼 CN7", "1.6 모던", "2021", "은색", "가솔린", "1598", "2021년 05월", new int[]{hy, avante, cn7}));
        registry.put("56다7890", registryCar("56다7890", "기아", "K5", "K5 DL3", "2.0 노블레스", "2019", "검정색", "LPG", "1999", "2019년 11월", new int[]{kia, k5, dl3}));

        int k = 1;
        for (JSONObject r : registry.values()) put(r, "id", "k" + k++);

        User admin = addUser("email", "email:admin@autocare.example", "admin@autocare.example", "admin-pw", "운영자");
        User user = addUser("email", "email:driver@example.com", "driver@example.com", "pass1234", "드라이버");
        user.auth = true;
        user.name = "홍길동";
        user.phone = "01012345678";
        user.areaCodeId = "1101";
        user.insurance = insurers.get("1");
        addCar(user, registry.get("12가3456"));
        addPoints(user, 30000, "가입 축하 포인트");

        post("8rmlb8a3gq", admin, 9, "제휴 문의 안내", "제휴 문의는 이 글에 댓글로 남겨 주세요.", now - 10 * day);
        post(id("p"), admin, 9, "서비스 점검 안내", "12월 20일 새벽 2시부터 4시까지 점검합니다.", now - 3 * day);
        post(id("p"), admin, 2, "겨울철 타이어 관리", "https://www.youtube.com/watch?v=dQw4w9WgXcQ\n\n겨울철 타이어 공기압 점검법", now - 2 * day);
        post(id("p"), admin, 1, "첫 글입니다", "자유롭게 이야기 나눠요.", now - day);

        JSONObject engineOil = o("id", "rc1", "name", "엔진오일", "description", "엔진오일과 필터 교환", "thumbnail_image_url", "http://127.0.0.1/oil_t.png",
                "cover_image_url", "http://127.0.0.1/oil_c.png", "_subs", new JSONArray()
                        .put(o("id", "rs1", "name", "엔진오일 교환", "description", "합성유 기준",
                                "repair_item", o("id", "ri1", "price", "70,000원", "interval", "10,000km",
                                        "recommended_products", new JSONArray().put(o("name", "합성 엔진오일 4L", "price", "45,000원"))))));
        repairCategories.put("rc1", engineOil);
        repairCategories.put("rc2", o("id", "rc2", "name", "브레이크", "description", "브레이크 패드와 오일", "thumbnail_image_url", "http://127.0.0.1/brake_t.png",
                "cover_image_url", "http://127.0.0.1/brake_c.png", "_subs", new JSONArray().put(o("id", "rs2", "name", "브레이크 패드 교환"))));
        problems.put("pr1", o("id", "pr1", "title", "연료펌프 리콜", "recall", true, "preview", "연료펌프 결함으로 시동 꺼짐", "precursor", "가속 시 울컥거림",
                "average_km", "50,000km", "detail", new JSONArray().put(o("type", "text", "content", "가까운 서비스센터에서 무상 교체")),
                "solution_name", "연료펌프 교체", "solution_price", "0원", "solution_free_period", "2027년 12월까지"));
        problems.put("pr2", o("id", "pr2", "title", "에어컨 냄새", "recall", false, "preview", "에바포레이터 오염", "solution_name", "에바 클리닝",
                "solution_price", "50,000원"));

        shops.put("sh1", o("id", "sh1", "name", "강남 오토서비스", "contact", "02-555-0101", "address", "서울특별시 강남구 테헤란로 1", "area_code_id", "1101",
                "engineer_name", "김정비", "opening_hours", "09:00-18:00", "latitude", 37.4979, "longitude", 127.0276, "map_image_zoom_level", 15, "_category", "service_center"));
        shops.put("sh2", o("id", "sh2", "name", "종로 카센터", "contact", "02-555-0102", "address", "서울특별시 종로구 종로 1", "area_code_id", "1102",
                "latitude", 37.5703, "longitude", 126.9830, "map_image_zoom_level", 15, "_category", "service_center"));
        shops.put("sh3", o("id", "sh3", "name", "분당 서비스", "contact", "031-555-0103", "address", "경기도 성남시 분당구 1", "area_code_id", "4101",
                "latitude", 37.3595, "longitude", 127.1052, "map_image_zoom_level", 15, "_category", "service_center"));
        shops.put("sh4", o("id", "sh4", "name", "강남 자동차검사소", "contact", "02-555-0201", "address", "서울특별시 강남구 도곡로 2", "area_code_id", "1101",
                "latitude", 37.4880, "longitude", 127.0450, "map_image_zoom_level", 15, "_category", "inspection_station"));

        JSONObject coffee = o("id", "cc1", "name", "커피", "image_url", "http://127.0.0.1/coffee.png");
        JSONObject fuel = o("id", "cc2", "name", "주유", "image_url", "http://127.0.0.1/fuel.png");
        couponCategories.add(coffee);
        couponCategories.add(fuel);
        coupons.put("cp1", o("id", "cp1", "_category", "cc1", "name", "아메리카노", "price", 4500, "active", true, "_stock", 100,
                "expire_description", "구매일로부터 30일", "usage_description", "매장에서 쿠폰 번호를 보여 주세요"));
        coupons.put("cp2", o("id", "cp2", "_category", "cc1", "name", "카페라떼", "price", 5000, "active", true, "_stock", 0,
                "expire_description", "구매일로부터 60일", "usage_description", "전국 매장에서 음료 1잔으로 바꿀 수 있습니다"));
        coupons.put("cp3", o("id", "cp3", "_category", "cc2", "name", "주유 1만원권", "price", 10000, "active", true, "_stock", 50,
                "expire_description", "구매일로부터 90일", "usage_description", "제휴 주유소에서 결제할 때 쿠폰 번호를 불러 주세요"));

        oilPrices.add(o("PRODCD", "B027", "PRICE", "1650.50", "DIFF", "-1.20"));
        oilPrices.add(o("PRODCD", "B034", "PRICE", "1910.30", "DIFF", "0.50"));
        oilPrices.add(o("PRODCD", "D047", "PRICE", "1520.10", "DIFF", "-2.10"));
        oilPrices.add(o("PRODCD", "K015", "PRICE", "1010.70", "DIFF", "0.00"));
        // KATEC coordinates around Seoul City Hall (x 309947, y 552092)
        Object[][] st = {{"A0000001", "시청앞 주유소", "SKE", 310247.5, 552392.5, 1640}, {"A0000002", "광화문 셀프주유소", "GSC", 309647.5, 552892.5, 1625},
                {"A0000003", "을지로 주유소", "HDO", 311147.5, 551892.5, 1672}, {"A0000004", "멀리 주유소", "SOL", 330000.5, 560000.5, 1590}};
        for (Object[] s : st)
            stations.add(o("UNI_ID", s[0], "OS_NM", s[1], "POLL_DIV_CD", s[2], "GIS_X_COOR", s[3], "GIS_Y_COOR", s[4], "_price", s[5]));

        for (int i = 1; i <= 20; i++)
            products.add(o("id", "pd" + i, "title", "상품 " + i, "price", String.valueOf(10000 + i * 1000), "salePrice", String.valueOf(9000 + i * 1000),
                    "grade", "A", "summary", "상품 " + i + " 요약", "video", "dQw4w9WgXcQ", "views", i * 10, "commentCount", i % 4,
                    "mainImage", "p" + i + ".jpg", "subImage", "p" + i + "s.jpg", "createdAtText", "2026-12-0" + (1 + i % 9) + " 10:00:00"));
    }

    /** year or month bounds in the default time zone; month is 1-12, or 0 for the whole year */
    public static long[] period(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month == 0 ? 0 : month - 1, 1);
        long from = c.getTimeInMillis();
        c.add(month == 0 ? Calendar.YEAR : Calendar.MONTH, 1);
        return new long[]{from, c.getTimeInMillis()};
    }

    public static int monthOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.MONTH) + 1;
    }
}
