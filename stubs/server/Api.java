// Stand-in for the app's backend (not the real server): every "module.action" the app calls, as one table.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Store.dec;
import static server.Store.money;
import static server.Store.num;
import static server.Store.str;

/**
 * The dispatch on {@code method}: each route takes the request's parameters (a {@link Call}) and
 * returns the reply's data, or throws {@link Fail} with the reply's code. Sessions, SMS codes,
 * signing nonces and object-store tokens live here too.
 */
final class Api {
    /** A failed call: the reply's code, message and (for 107) extend. */
    static final class Fail extends RuntimeException {
        final int code;
        final Map<String, Object> extend;

        Fail(int code, String message) {
            this(code, message, null);
        }

        Fail(int code, String message, Map<String, Object> extend) {
            super(message);
            this.code = code;
            this.extend = extend;
        }
    }

    /** One request: its parameters and, after the token check, its user and company. */
    static final class Call {
        final Store mStore;
        final Map<String, String> mParams;
        Map<String, Object> mUser;
        String mCompany;
        String mMessage = "操作成功";

        Call(Store store, Map<String, String> p) {
            mStore = store;
            mParams = p;
        }

        String s(String key) {
            String v = mParams.get(key);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        String need(String key) {
            String v = s(key);
            if (v == null) throw new Fail(1, "缺少参数" + key);
            return v;
        }

        int i(String key, int def) {
            String v = s(key);
            if (v == null) return def;
            if ("true".equals(v) || "false".equals(v)) return "true".equals(v) ? 1 : 0;
            return (int) dec(v);
        }

        Set<String> ids(String key) {
            return Query.idSet(s(key));
        }

        /** A parameter holding JSON text (objects and arrays travel so), parsed; null when absent. */
        Object json(String key) {
            String v = s(key);
            if (v == null) return null;
            try {
                return Store.JSON.readValue(v, Object.class);
            } catch (Exception e) {
                throw new Fail(1, "参数格式错误" + key);
            }
        }

        String uid() {
            return str(mUser.get("id"));
        }

        /** Own rows only where a row has an owner; the session's company unless global. */
        boolean sees(Map<String, Object> row, boolean global) {
            Object owner = row.get("_userId");
            if (owner != null && (mUser == null || !str(owner).equals(uid()))) return false;
            return global || mUser == null || mStore.companyOf(row).equals(mCompany);
        }
    }

    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("operation.getNowTimestamp",
            "user.getSmsCode", "user.appLogin", "user.forgetPassword", "user.getSInfo", "user.regAndLogin",
            "user.logout", "country.listCountry", "company.getSalePhone", "appUpdate.getLatestApp"));
    private static final Set<String> PLAIN = new HashSet<>(Arrays.asList("method", "token", "id", "type",
            "extend", "maintenanceRepair", "maintenanceWork", "nonce", "timestamp", "appId", "sign"));
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] TYPE_TABLE = {null, null, "expense", null, "leave", null, null, null, "maintenance"};
    private static final String[] STATUS_FIELD = {null, null, "isSettled", null, "leaveStatus", null, null, null, "maintenanceStatus"};

    private final Store mStore;
    private final String mBase;
    private final Map<String, Function<Call, Object>> mRoutes = new HashMap<>();
    /** token -> {user id, company id} */
    private final Map<String, String[]> mSessions = new HashMap<>();
    private final Map<String, String> mNonces = new HashMap<>();
    private final Map<String, String> mSms = new HashMap<>();
    private final Set<String> mSpentCodes = new HashSet<>();
    final Set<String> mOssTokens = new HashSet<>();
    private final SecureRandom mRandom = new SecureRandom();
    BiConsumer<String, String> mOnSms = (phone, code) -> { };

    Api(Store store, String base) {
        mStore = store;
        mBase = base;
        for (String t : new String[]{"scheduling", "grab"}) {
            for (Map<String, Object> row : mStore.table(t)) {
                points(row);
                if (row.get("jobFee") == null) fee(row);
            }
        }
        accounts();
        schedulings();
        cargo();
        lists();
        approvals();
        others();
    }

    /** The whole reply envelope for one call. */
    synchronized Map<String, Object> call(Map<String, String> params) {
        String method = params.get("method");
        Function<Call, Object> route = mRoutes.get(method);
        Call c = new Call(mStore, params);
        try {
            if (route == null) throw new Fail(404, "未知接口" + method);
            String[] session = mSessions.get(params.get("token"));
            if (session != null) {
                c.mUser = mStore.find("user", session[0]);
                c.mCompany = session[1];
            } else if (!OPEN.contains(method)) {
                throw new Fail(-1, "请重新登录");
            }
            Object data = route.apply(c);
            return reply(0, c.mMessage, data, null);
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), null, f.extend);
        } catch (RuntimeException e) {
            return reply(500, "服务器错误：" + e, null, null);
        }
    }

    private static Map<String, Object> reply(int code, String message, Object data, Map<String, Object> extend) {
        Map<String, Object> out = map("code", code, "message", message, "data", Store.view(data));
        if (extend != null) out.put("extend", extend);
        return out;
    }

    synchronized String smsCode(String phone) {
        return mSms.get(phone);
    }

    private void on(String method, Function<Call, Object> route) {
        mRoutes.put(method, route);
    }

    private void list(String method, Query query) {
        on(method, query::page);
    }

    // ---------------------------------------------------------------- accounts

    private void accounts() {
        on("operation.getNowTimestamp", c -> {
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            mNonces.put(nonce, timestamp);
            return map("nonce", nonce, "timestamp", timestamp, "appId", cfg("appId"), "appSecret", cfg("appSecret"));
        });
        on("user.getSmsCode", c -> {
            checkSign(c);
            String phone = c.need("phone");
            int type = c.i("smsType", 0);
            if ((type == 2 || type == 9) && user(phone, c.s("countryCode")) == null) throw new Fail(104, "该手机号未注册");
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mSms.put(phone, code);
            mOnSms.accept(phone, code);
            c.mMessage = c.i("voice", 0) == 1 ? "语音验证码已发送" : "验证码已发送";
            return null;
        });
        on("user.appLogin", c -> {
            checkSign(c);
            Map<String, Object> user = user(c.need("phone"), c.s("countryCode"));
            if (user == null) throw new Fail(104, "该手机号未注册");
            if (c.s("code") != null) {
                checkCode(c.need("phone"), c.s("code"));
            } else {
                int failed = num(user.get("_failed"));
                if (failed >= 10) throw new Fail(107, "密码错误次数过多，账号已锁定，请找回密码", map("failedLoginTimes", failed));
                if (!c.need("password").equals(str(user.get("_password")))) {
                    user.put("_failed", ++failed);
                    throw new Fail(107, failed >= 10 ? "密码错误次数过多，账号已锁定，请找回密码" : "密码错误", map("failedLoginTimes", failed));
                }
            }
            user.put("_failed", 0);
            return login(c, user);
        });
        // The phone-auth stand-in's token is "phone:" + the device's own number; it turns back into that number here.
        on("user.regAndLogin", c -> {
            String token = c.need("accessToken");
            if (!token.startsWith("phone:") || token.length() == 6) throw new Fail(102, "本机号码认证失败");
            String phone = token.substring(6);
            Map<String, Object> user = user(phone, null);
            if (user == null) {
                user = mStore.add("user", map("userName", phone, "phone", phone, "countryCode", "CHN", "module", "1",
                        "useGrab", "0", "driverApplet", 0, "applet", 0, "needChangePasswd", 0, "userStatus", 0,
                        "driverCanRejectScheduling", "0", "canEditFinishScheduling", "0",
                        "_companyIds", new ArrayList<>(Arrays.asList(mStore.mFirstCompany))));
            }
            return login(c, user);
        });
        on("user.updateToken", c -> me(c));
        on("user.loginByLoginToken", c -> {
            String company = c.need("companyId");
            if (!companies(c.mUser).contains(company)) throw new Fail(1, "您不属于该公司");
            mSessions.put(c.mParams.get("token"), new String[]{c.uid(), company});
            c.mUser.put("_lastCompanyId", company);
            c.mCompany = company;
            return me(c);
        });
        on("user.logout", c -> {
            mSessions.remove(c.mParams.get("token"));
            c.mMessage = "已退出登录";
            return null;
        });
        on("user.changePassword", c -> {
            if (c.s("code") != null) checkCode(str(c.mUser.get("phone")), c.s("code"));
            setPassword(c.mUser, c.need("password"));
            c.mMessage = "密码修改成功";
            return null;
        });
        on("user.forgetPassword", c -> {
            if (c.s("sign") != null) checkSign(c);
            Map<String, Object> user = user(c.need("phone"), c.s("countryCode"));
            if (user == null) throw new Fail(104, "该手机号未注册");
            checkCode(c.need("phone"), c.need("code"));
            setPassword(user, c.need("password"));
            c.mMessage = "密码重置成功";
            return null;
        });
        on("user.updatePhone", c -> {
            String phone = c.need("phone");
            checkCode(phone, c.need("code"));
            if (user(phone, null) != null) throw new Fail(1, "该手机号已被使用");
            c.mUser.put("phone", phone);
            c.mMessage = "手机号修改成功";
            return null;
        });
        on("user.getSInfo", c -> cfg("authSecret"));
        on("company.listCompanyByUser", c -> {
            List<Object> out = new ArrayList<>();
            for (String id : companies(c.mUser)) {
                Map<String, Object> company = new LinkedHashMap<>(mStore.find("company", id));
                company.put("isLatestLogin", id.equals(c.mCompany) ? "1" : "0");
                out.add(company);
            }
            return out;
        });
        on("company.getSalePhone", c -> mStore.mConfig.get("salePhones"));
        on("driver.updateDriverStatus", c -> set(c.mUser, "userStatus", c.i("userStatus", 0)));
    }

    private Map<String, Object> user(String phone, String countryCode) {
        for (Map<String, Object> u : mStore.table("user")) {
            if (phone.equals(u.get("phone")) && (countryCode == null || countryCode.equals(u.getOrDefault("countryCode", "CHN")))) return u;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<String> companies(Map<String, Object> user) {
        List<String> ids = new ArrayList<>();
        for (Object id : (List<Object>) user.getOrDefault("_companyIds", Arrays.asList(mStore.mFirstCompany))) ids.add(str(id));
        return ids;
    }

    private Object login(Call c, Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Object last = user.get("_lastCompanyId");
        String company = last != null ? str(last) : companies(user).get(0);
        mSessions.put(token, new String[]{str(user.get("id")), company});
        c.mUser = user;
        c.mCompany = company;
        c.mParams.put("token", token);
        c.mMessage = "登录成功";
        return me(c);
    }

    /** The User record as the app reads it: the session's token and company name in it. */
    @SuppressWarnings("unchecked")
    private Object me(Call c) {
        Map<String, Object> me = (Map<String, Object>) Store.view(c.mUser);
        me.put("token", c.mParams.get("token"));
        me.put("company", mStore.find("company", c.mCompany).get("publicName"));
        return me;
    }

    private void setPassword(Map<String, Object> user, String password) {
        user.put("_password", password);
        user.put("_failed", 0);
        user.put("needChangePasswd", 0);
    }

    /** sign = SHA-256 (lower-case hex) of "appId=..&timestamp=..&nonce=..&appSecret=.." for a nonce handed out once. */
    private void checkSign(Call c) {
        String nonce = c.s("nonce");
        String timestamp = nonce == null ? null : mNonces.remove(nonce);
        String appId = cfg("appId");
        if (timestamp == null || !timestamp.equals(c.s("timestamp")) || !appId.equals(c.s("appId"))
                || !sha256("appId=" + appId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&appSecret=" + cfg("appSecret"))
                .equalsIgnoreCase(String.valueOf(c.s("sign")))) {
            throw new Fail(101, "签名校验失败");
        }
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(mSms.get(phone)) || !mSpentCodes.add(phone + ":" + code)) throw new Fail(105, "验证码错误");
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- schedulings and grab orders

    private void schedulings() {
        list("driver.getSchedulings", new Query("scheduling").mask("schedulingStatus").sort(false, "startDate", "startTime"));
        on("driver.getSchedulingDetail", c -> own(c, "scheduling", c.need("schedulingId")));
        on("scheduling.getSchedulingFromId", c -> own(c, "scheduling", c.need("id")));
        on("driver.updateSchedulingStatus", c -> {
            Map<String, Object> row = own(c, "scheduling", c.need("schedulingId"));
            int status = c.i("schedulingStatus", 0);
            if (!Arrays.asList(4, 8, 16, 32, 64).contains(status)) throw new Fail(1, "状态不正确");
            Map<String, Object> vehicle = mStore.find("vehicle", row.get("vehicleId"));
            if (vehicle != null && vehicle.get("_inspectionDue") instanceof List && ((List<?>) vehicle.get("_inspectionDue")).contains(status)) {
                throw new Fail(1001, "车辆" + vehicle.get("plateNo") + "需要先完成验车");
            }
            return set(row, "schedulingStatus", status);
        });
        on("driver.startScheduling", c -> set(own(c, "scheduling", c.need("schedulingId")), "started", 1));
        // A rejected dispatch goes back to the dispatcher with status 2 (in no list's mask) and the reason.
        on("driver.rejectScheduling", c -> {
            Map<String, Object> row = own(c, "scheduling", c.need("schedulingId"));
            row.put("rejectReason", c.s("rejectReason"));
            return set(row, "schedulingStatus", 2);
        });
        on("driver.updateScheduling", this::updateScheduling);
        on("driver.noticeContacts", this::notice);
        on("driver.noticePhone", this::notice);
        on("scheduling.computeFee", c -> {
            Map<String, Object> row = c.s("id") == null ? new LinkedHashMap<>() : own(c, "scheduling", c.s("id"));
            Map<String, Object> quote = new LinkedHashMap<>(row);
            for (String k : new String[]{"startDate", "startTime", "endDate", "endTime", "orderTypeId", "mileage"}) {
                if (c.s(k) != null) quote.put(k, c.s(k));
            }
            fee(quote);
            Object extend = row.get("openExtend");
            return map("id", row.get("id"), "mileage", quote.get("mileage"), "jobFee", quote.get("jobFee"),
                    "driverFee", quote.get("driverFee"), "openExtend", extend != null ? extend : map("customize", new ArrayList<>()));
        });
        on("driver.profile", c -> {
            // the income report sends no status: its trips are the finished ones
            if (c.i("schedulingStatus", 0) == 0) c.mParams.put("schedulingStatus", "64");
            double amount = 0;
            List<Map<String, Object>> done = new Query("scheduling").mask("schedulingStatus").rows(c);
            for (Map<String, Object> row : done) amount += dec(row.get("driverFee"));
            double[] sums = new double[4];  // all, agreed, vetoed, in approval
            for (Map<String, Object> row : new Query("expense").rows(c)) {
                int settled = num(row.get("isSettled"));
                sums[0] += dec(row.get("amount"));
                sums[settled >= 1 && settled <= 3 ? 1 : settled == 4 ? 2 : 3] += dec(row.get("amount"));
            }
            return map("scheduling", map("count", String.valueOf(done.size()), "amount", money(amount)),
                    "expense", map("7", money(sums[0]), "3", money(sums[1]), "4", money(sums[2]), "0", money(sums[3])));
        });

        list("driver.listGrab", new Query("grab").sort(false, "startDate", "startTime"));
        on("driver.countGrab", c -> new Query("grab").rows(c).size());
        list("scheduling.listByGroupSchId", new Query("grab").eq("groupSchId", "groupSchId").sort(false, "startDate", "startTime"));
        // Grabbing one order of a group takes the whole group.
        on("driver.grabScheduling", c -> {
            String id = c.s("schedulingId") != null ? c.s("schedulingId") : c.need("id");
            Map<String, Object> grab = mStore.find("grab", id);
            if (grab == null || !c.sees(grab, false)) throw new Fail(1, "手慢了，该订单已被抢");
            String group = str(grab.get("groupSchId"));
            for (Map<String, Object> row : new ArrayList<>(mStore.table("grab"))) {
                if (row == grab || (group != null && !"0".equals(group) && group.equals(str(row.get("groupSchId"))) && c.sees(row, false))) {
                    mStore.table("grab").remove(row);
                    row.put("_userId", c.uid());
                    row.put("schedulingStatus", 8);
                    if (mStore.find("scheduling", row.get("id")) == null) mStore.table("scheduling").add(row);
                    else mStore.add("scheduling", row);
                }
            }
            c.mMessage = "抢单成功";
            return null;
        });
    }

    private Object updateScheduling(Call c) {
        Map<String, Object> row = own(c, "scheduling", c.need("schedulingId"));
        // A field the driver must fill (isRequired bit 2) may not come back empty.
        Object sent = c.json("extend");
        if (sent instanceof Map && ((Map<?, ?>) sent).get("customize") instanceof List) {
            for (Object o : (List<?>) ((Map<?, ?>) sent).get("customize")) {
                Map<String, Object> f = cast(o);
                if ((num(f.get("isRequired")) & 2) != 0 && blank(f.get("value")) && blank(f.get("image"))) throw new Fail(1, "请先填写" + f.get("name"));
            }
        }
        String[][] fields = {{"startName", "startStop"}, {"startLat", "startLat"}, {"startLng", "startLng"},
                {"endName", "endStop"}, {"endLat", "endLat"}, {"endLng", "endLng"}, {"startDate", "startDate"},
                {"startTime", "startTime"}, {"endDate", "endDate"}, {"endTime", "endTime"}};
        for (String[] f : fields) {
            if (c.mParams.containsKey(f[0])) row.put(f[1], c.s(f[0]));
        }
        mergeExtend(row, sent);
        if (c.mParams.containsKey("file")) {
            mStore.table("file").removeIf(f -> "scheduling".equals(f.get("_table")) && str(row.get("id")).equals(str(f.get("_recordId"))));
            Object files = c.json("file");
            if (files instanceof Map && ((Map<?, ?>) files).get("data") instanceof List) {
                for (Object f : (List<?>) ((Map<?, ?>) files).get("data")) {
                    Map<String, Object> file = new LinkedHashMap<>(cast(f));
                    file.remove("id");
                    file.put("_table", "scheduling");
                    file.put("_recordId", row.get("id"));
                    mStore.add("file", file);
                }
            }
        }
        Object route = c.json("routeJson");
        if (route instanceof Map) {
            Map<String, Object> r = cast(route);
            List<Object> path = new ArrayList<>();
            String[] lats = String.valueOf(r.getOrDefault("pathLats", "")).split(",");
            String[] lngs = String.valueOf(r.getOrDefault("pathLngs", "")).split(",");
            for (int k = 0; k < Math.min(lats.length, lngs.length); k++) {
                if (!lats[k].trim().isEmpty() && !lngs[k].trim().isEmpty()) path.add(map("lat", dec(lats[k]), "lng", dec(lngs[k])));
            }
            row.put("routeDetail", map("waysPoints", r.getOrDefault("wayPoints", new ArrayList<>()), "pathPoints", path,
                    "estTime", r.get("estTime"), "estMile", r.get("estMile"), "price", r.get("price") == null ? null : str(r.get("price"))));
            if (dec(r.get("estMile")) > 0) row.put("mileage", money(dec(r.get("estMile")) / 1000));
        }
        points(row);
        fee(row);
        c.mMessage = "保存成功";
        return null;
    }

    private Object notice(Call c) {
        Map<String, Object> row = own(c, "scheduling", c.need("schedulingId"));
        List<String> phones = new ArrayList<>();
        if (c.s("phone") != null) {
            phones.add(c.s("phone"));
        } else {
            Matcher m = Pattern.compile("1\\d{10}").matcher(row.get("contactsPhone") + " " + row.get("driverMessage"));
            while (m.find()) if (!phones.contains(m.group())) phones.add(m.group());
        }
        for (String phone : phones) {
            mStore.add("notice", map("schedulingId", row.get("id"), "phone", phone, "schedulingStatus", c.s("schedulingStatus"),
                    "customizeId", c.s("id"), "time", now(), "_userId", c.uid()));
        }
        c.mMessage = "已通知" + phones.size() + "位联系人";
        return null;
    }

    /** allPoints: the start, each waypoint, the end (what the navigation picker indexes). */
    private void points(Map<String, Object> row) {
        List<Object> all = new ArrayList<>();
        all.add(map("stopName", row.get("startStop"), "address", row.get("startStop"), "lat", row.get("startLat"), "lng", row.get("startLng")));
        Object route = row.get("routeDetail");
        if (route instanceof Map && ((Map<?, ?>) route).get("waysPoints") instanceof List) all.addAll((List<?>) ((Map<?, ?>) route).get("waysPoints"));
        all.add(map("stopName", row.get("endStop"), "address", row.get("endStop"), "lat", row.get("endLat"), "lng", row.get("endLng")));
        row.put("allPoints", all);
    }

    /** jobFee = start fee + km fee x mileage + hour fee x hours of the order type; driverFee = jobFee x driver rate. */
    private void fee(Map<String, Object> row) {
        Map<String, Object> type = mStore.find("orderType", row.get("orderTypeId"));
        double hours = 0;
        try {
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm");
            hours = Duration.between(LocalDateTime.parse(row.get("startDate") + " " + row.get("startTime"), f),
                    LocalDateTime.parse(row.get("endDate") + " " + row.get("endTime"), f)).toMinutes() / 60.0;
        } catch (RuntimeException ignored) {
        }
        double job = type == null ? 0 : dec(type.get("startFee")) + dec(type.get("kmFee")) * dec(row.get("mileage"))
                + dec(type.get("hourFee")) * Math.max(0, hours);
        row.put("jobFee", money(job));
        row.put("driverFee", money(type == null ? 0 : job * dec(type.get("driverRate"))));
    }

    /** The customize fields sent back only change their values; the stored definitions stay. */
    @SuppressWarnings("unchecked")
    private void mergeExtend(Map<String, Object> row, Object sent) {
        if (!(sent instanceof Map) || !(((Map<?, ?>) sent).get("customize") instanceof List)) return;
        Map<String, Object> extend = row.get("openExtend") instanceof Map ? cast(row.get("openExtend")) : map("customize", new ArrayList<>());
        row.put("openExtend", extend);
        List<Object> stored = (List<Object>) extend.computeIfAbsent("customize", k -> new ArrayList<>());
        for (Object o : (List<?>) ((Map<?, ?>) sent).get("customize")) {
            Map<String, Object> field = cast(o);
            Map<String, Object> old = null;
            for (Object s : stored) if (str(cast(s).get("id")) != null && str(cast(s).get("id")).equals(str(field.get("id")))) old = cast(s);
            if (old == null) {
                stored.add(field);
            } else {
                for (String k : new String[]{"value", "image", "relName"}) if (field.containsKey(k)) old.put(k, field.get(k));
            }
        }
    }

    // ---------------------------------------------------------------- cargo: goods tasks and goods

    private void cargo() {
        list("goodsTask.listGoodsTask", new Query("goodsTask").mask("taskStatus").sort(false, "date", "taskNumber"));
        on("goodsTask.updateTaskStatusByDriver", c -> set(own(c, "goodsTask", c.need("id")), "taskStatus", c.i("taskStatus", 0)));
        list("goods.listGoodsByTask", new Query("goods").eq("taskId", "managerTaskId"));
        on("goods.getGoodsFromId", c -> own(c, "goods", c.need("id")));
        on("goods.getGoodsFromCode", c -> {
            Map<String, Object> task = own(c, "goodsTask", c.need("driverTaskId"));
            for (Map<String, Object> goods : mStore.table("goods")) {
                if (c.need("code").equals(goods.get("goodsCode")) && str(task.get("managerTaskId")).equals(str(goods.get("managerTaskId")))) return goods;
            }
            throw new Fail(1, "该任务中没有此货物");
        });
        on("goods.getGoodsProfileByDriverTaskId", c -> {
            Map<String, Object> task = own(c, "goodsTask", c.need("driverTaskId"));
            double weight = 0, quantity = 0;
            for (Map<String, Object> goods : mStore.table("goods")) {
                if (str(task.get("managerTaskId")).equals(str(goods.get("managerTaskId")))) {
                    weight += dec(goods.get("weight"));
                    quantity += dec(goods.get("quantity"));
                }
            }
            return map("id", task.get("id"), "weight", plain(weight), "quantity", plain(quantity));
        });
        // Delivering (64) needs every field the driver must fill (isRequired bit 2) filled.
        on("goods.updateStatus", c -> {
            Map<String, Object> goods = own(c, "goods", c.need("id"));
            int status = c.i("goodsStatus", 0);
            if (status == 64 && goods.get("openExtend") instanceof Map && cast(goods.get("openExtend")).get("customize") instanceof List) {
                for (Object o : (List<?>) cast(goods.get("openExtend")).get("customize")) {
                    Map<String, Object> f = cast(o);
                    if ((num(f.get("isRequired")) & 2) != 0 && blank(f.get("value")) && blank(f.get("image"))) {
                        throw new Fail(1, "请先填写" + f.get("name"));
                    }
                }
            }
            c.mMessage = status == 16 ? "提货成功" : status == 64 ? "送达成功" : "操作成功";
            return set(goods, "goodsStatus", status);
        });
        on("goods.updateGoodsByDriver", c -> {
            Map<String, Object> goods = own(c, "goods", c.need("goodsId"));
            for (String k : new String[]{"goodsName", "goodsCode", "quantity", "weight", "startName", "endName", "contactsTaskId"}) {
                if (c.mParams.containsKey(k)) goods.put(k, c.s(k));
            }
            mergeExtend(goods, c.json("extend"));
            c.mMessage = "保存成功";
            return null;
        });
    }

    // ---------------------------------------------------------------- plain lists

    private void lists() {
        list("country.listCountry", new Query("country").global());
        list("adminBroadCast.listBroadCast", new Query("broadcast").day());
        list("stop.listStop", new Query("stop"));
        list("maintenanceManufactor.list", new Query("manufactor"));
        list("file.ListFile", new Query("file").eq("id", "_recordId").eq("tableName", "_table"));
        list("expenseType.listExpenseType", new Query("expenseType"));
        list("leave.listLeaveType", new Query("leaveType"));
        list("oilCard.listOilCard", new Query("oilCard"));
        list("manager.listManager", new Query("manager").mask("module"));
        list("workTime.listWorkTime", new Query("workTime"));
        list("message.listMessage", new Query("message").sort(true, "gmtCreated"));
        on("manager.getWorkflowUserList", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : new Query("manager").rows(c)) {
                if (m.get("_types") instanceof List && ((List<?>) m.get("_types")).contains(c.i("type", 0))) out.add(m);
            }
            return out;
        });
        // Drivers, contacts and vehicles by their name's pinyin initial (_initial), the letter the app groups them under.
        on("driver.listDriver", c -> paged(c, new Query("driver").sort(false, "_initial"), false));
        on("contacts.listContacts", c -> paged(c, new Query("contacts").eq("customerName", "customerName").eq("customerId", "customerId").sort(false, "_initial"), false));
        // The legacy vehicle list (no paging: length absent or -1) reads a plain array.
        on("vehicle.listVehicle", c -> c.i("length", -1) == -1 ? new Query("vehicle").sort(false, "_initial").rows(c) : paged(c, new Query("vehicle").sort(false, "_initial"), true));

        on("message.countMsg", c -> {
            int unread = 0;
            for (Map<String, Object> m : new Query("message").rows(c)) if (num(m.get("hasRead")) == 1) unread++;
            return unread;
        });
        on("message.getMessageFromId", c -> {
            Map<String, Object> m = own(c, "message", c.need("id"));
            m.put("hasRead", 2);
            return m;
        });
        Function<Call, Object> read = c -> {
            Set<String> ids = c.ids("ids") != null ? c.ids("ids") : Query.idSet(c.s("id"));
            for (Map<String, Object> m : new Query("message").rows(c)) if (ids == null || ids.contains(str(m.get("id")))) m.put("hasRead", 2);
            return null;
        };
        on("message.readMessages", read);
        on("message.readMessage", read);
        on("message.removeMessage", c -> {
            mStore.table("message").remove(own(c, "message", c.need("id")));
            c.mMessage = "已删除";
            return null;
        });

        on("workDetail.addWorkDetail", c -> {
            int type = c.i("type", 0);
            if (type != 1 && type != 2) throw new Fail(1, "打卡类型不正确");
            own(c, "workTime", c.need("workTimeId"));
            mStore.add("workDetail", map("workTimeId", c.s("workTimeId"), "type", type, "time", now(),
                    "lat", c.s("lat"), "lng", c.s("lng"), "address", c.s("address"), "_userId", c.uid()));
            c.mMessage = type == 1 ? "上班打卡成功" : "下班打卡成功";
            return null;
        });
        // One row a day: the first clock-in, the last clock-out and the hours between.
        on("workDetail.listWorkDetail", c -> {
            TreeMap<String, Map<String, Object>> days = new TreeMap<>();
            for (Map<String, Object> d : new Query("workDetail").eq("workTimeId", "workTimeId").rows(c)) {
                String time = str(d.get("time"));
                if ((c.s("startTime") != null && time.compareTo(c.s("startTime")) < 0) || (c.s("endTime") != null && time.compareTo(c.s("endTime")) > 0)) continue;
                Map<String, Object> day = days.computeIfAbsent(time.substring(0, 10), k -> map("id", k, "workDetailTime", k, "workTimeId", d.get("workTimeId")));
                if (num(d.get("type")) == 1 && day.get("toWorkId") == null) { day.put("toWorkId", d.get("id")); day.put("_in", time); }
                if (num(d.get("type")) == 2) { day.put("outWorkId", d.get("id")); day.put("_out", time); }
            }
            List<Map<String, Object>> out = new ArrayList<>(days.descendingMap().values());
            for (Map<String, Object> day : out) {
                if (day.get("_in") != null && day.get("_out") != null) {
                    long minutes = Duration.between(LocalDateTime.parse(str(day.get("_in")), TIME), LocalDateTime.parse(str(day.get("_out")), TIME)).toMinutes();
                    day.put("totalWorkHours", String.format(java.util.Locale.ROOT, "%.1f", minutes / 60.0));
                }
                day.put("type", day.get("_in") == null ? "上班未打卡" : day.get("_out") == null ? "下班未打卡" : "正常");
            }
            return Query.page(c, out);
        });
    }

    private Object paged(Call c, Query query, boolean textTotal) {
        List<Map<String, Object>> rows = query.rows(c);
        return map("items", Query.page(c, rows), "total", textTotal ? String.valueOf(rows.size()) : rows.size());
    }

    // ---------------------------------------------------------------- expenses, leave, maintenance and their approvals

    private void approvals() {
        list("expense.getExpenseByUser", new Query("expense").sort(true, "date"));
        on("expense.getExpenseFromId", c -> own(c, "expense", c.need("id")));
        list("leave.getLeaveByUser", new Query("leave").sort(true, "startDate", "startTime"));
        on("leave.getLeaveFromId", c -> own(c, "leave", c.need("id")));
        list("maintenance.getMaintenanceByCreator", new Query("maintenance").sort(true, "startDate", "startTime"));
        on("maintenance.getMaintenanceFromId", c -> own(c, "maintenance", c.need("id")));
        list("maintenance.listRepairs", new Query("maintenanceRepair").eq("maintenanceId", "_maintenanceId"));
        list("maintenance.listWorks", new Query("maintenanceWork").eq("maintenanceId", "_maintenanceId"));
        list("approval.getApproval", new Query("approval").eq("id", "_recordId").eq("type", "type"));
        on("approval.addExpense", c -> apply(c, 2, null));
        on("approval.addLeave", c -> apply(c, 4, null));
        on("approval.addMaintenance", c -> apply(c, 8, null));
        on("approval.resubmitApproval", c -> apply(c, c.i("type", 0), own(c, table(c.i("type", 0)), c.need("id"))));
        // Cancelling withdraws the request: it leaves the lists and its approval steps stop (16).
        on("approval.cancelApproval", c -> {
            int type = c.i("type", 0);
            Map<String, Object> row = own(c, table(type), c.need("id"));
            mStore.table(table(type)).remove(row);
            for (Map<String, Object> a : mStore.table("approval")) {
                if (num(a.get("type")) == type && str(row.get("id")).equals(str(a.get("_recordId")))) a.put("approvalStatus", 16);
            }
            c.mMessage = "已撤销";
            return null;
        });
    }

    private String table(int type) {
        String table = type > 0 && type < TYPE_TABLE.length ? TYPE_TABLE[type] : null;
        if (table == null) throw new Fail(1, "审批类型不正确");
        return table;
    }

    /** A new request (row null) or a resubmitted one: its fields, its names looked up, in approval again. */
    private Object apply(Call c, int type, Map<String, Object> row) {
        String table = table(type);
        boolean added = row == null;
        if (added) row = map("_userId", c.uid(), "_companyId", c.mCompany, "date", LocalDate.now().toString());
        for (Map.Entry<String, String> e : c.mParams.entrySet()) if (!PLAIN.contains(e.getKey())) row.put(e.getKey(), e.getValue());
        Map<String, Object> vehicle = mStore.find("vehicle", row.get("vehicleId"));
        row.put("plateNo", vehicle == null ? null : vehicle.get("plateNo"));
        if (type == 2) {
            Map<String, Object> expenseType = mStore.find("expenseType", row.get("typeId"));
            Map<String, Object> card = mStore.find("oilCard", row.get("oilCardId"));
            row.put("typeName", expenseType == null ? null : expenseType.get("typeName"));
            row.put("cardNumber", card == null ? null : card.get("cardNumber"));
            row.put("cardType", card == null ? null : card.get("cardType"));
            row.put("driverName", c.mUser.get("userName"));
        } else if (type == 4) {
            Map<String, Object> leaveType = mStore.find("leaveType", row.get("leaveTypeId"));
            row.put("leaveTypeName", leaveType == null ? null : leaveType.get("typeName"));
        } else {
            row.put("maintenanceType", num(row.get("maintenanceType")));
        }
        row.put(STATUS_FIELD[type], 0);
        if (added) mStore.add(table, row);
        String id = str(row.get("id"));
        if (type == 8) {
            String[][] parts = {{"maintenanceRepair", "maintenanceRepair", "repairs"}, {"maintenanceWork", "maintenanceWork", "works"}};
            for (String[] part : parts) {
                Object sent = c.json(part[0]);
                if (sent == null) continue;
                mStore.table(part[1]).removeIf(r -> id.equals(str(r.get("_maintenanceId"))));
                Object lines = sent instanceof Map ? ((Map<?, ?>) sent).get(part[2]) : sent;
                if (lines instanceof List) {
                    for (Object line : (List<?>) lines) {
                        Map<String, Object> copy = new LinkedHashMap<>(cast(line));
                        copy.put("_maintenanceId", id);
                        mStore.add(part[1], copy);
                    }
                }
            }
        }
        mStore.table("approval").removeIf(a -> num(a.get("type")) == type && id.equals(str(a.get("_recordId"))));
        Object extend = c.json("extend");
        Object chain = extend instanceof Map ? ((Map<?, ?>) extend).get("approval") : null;
        List<Object> steps = new ArrayList<>();
        if (chain instanceof List && !((List<?>) chain).isEmpty()) {
            steps.addAll((List<?>) chain);
        } else {
            for (Map<String, Object> m : mStore.table("manager")) {
                if (m.get("_types") instanceof List && ((List<?>) m.get("_types")).contains(type)) steps.add(map("managerId", m.get("id"), "name", m.get("name")));
            }
        }
        for (Object o : steps) {
            Map<String, Object> step = cast(o);
            mStore.add("approval", map("type", type, "_recordId", id, "_userId", c.uid(), "managerId", step.get("managerId"),
                    "managerName", step.get("name"), "approvalStatus", 2, "remark", ""));
        }
        c.mMessage = added ? "提交成功" : "已重新提交";
        return null;
    }

    // ---------------------------------------------------------------- the rest

    private void others() {
        on("carCircleType.list", c -> map("totalSch", new Query("circle").rows(c).size()));
        on("activityLog.add", c -> {
            mStore.add("activityLog", map("activityName", c.s("activityName"), "button", c.s("button"), "time", now(), "_userId", c.uid()));
            return null;
        });
        on("feedback.addFeedback", c -> {
            Map<String, Object> row = map("time", now(), "_userId", c.uid());
            for (String k : c.mParams.keySet()) if (!PLAIN.contains(k)) row.put(k, c.s(k));
            mStore.add("feedback", row);
            c.mMessage = "感谢您的反馈";
            return null;
        });
        // The address of the nearest known stop.
        on("oilCost.getAddressesSingle", c -> {
            double lat = dec(c.need("lats").split(",")[0]), lng = dec(c.need("lngs").split(",")[0]);
            Map<String, Object> best = null;
            double bestDistance = Double.MAX_VALUE;
            for (Map<String, Object> stop : new Query("stop").rows(c)) {
                double d = Math.pow(dec(stop.get("lat")) - lat, 2) + Math.pow(dec(stop.get("lng")) - lng, 2);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = stop;
                }
            }
            return Arrays.asList(map("lat", String.valueOf(lat), "lng", String.valueOf(lng),
                    "address", best == null ? lat + "," + lng : best.get("address")));
        });
        on("monitor.getMapKey", c -> cfg("mapKey"));
        on("jPush.getPushKey", c -> cfg("pushKey"));
        on("monitor.updateLngLat", c -> {
            Map<String, Object> vehicle = own(c, "vehicle", c.need("vehicleId"));
            vehicle.put("lat", c.s("lat"));
            return set(vehicle, "lng", c.s("lng"));
        });
        on("appUpdate.getLatestApp", c -> mStore.mConfig.get("latestApp"));
        // Short-lived object-store credentials pointing the OSS client at this server.
        on("operation.getImageConfig", c -> {
            String token = "sts-" + UUID.randomUUID();
            mOssTokens.add(token);
            return map("endPoint", mBase, "keyId", cfg("ossKeyId"), "keySecret", cfg("ossKeySecret"), "token", token,
                    "expiration", System.currentTimeMillis() / 1000 + 3600, "bucket", cfg("bucket"));
        });
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> own(Call c, String table, String id) {
        Map<String, Object> row = mStore.find(table, id);
        if (row == null || !c.sees(row, false)) throw new Fail(1, "记录不存在或已删除");
        return row;
    }

    private String cfg(String key) {
        return str(mStore.mConfig.get(key));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    private static Object set(Map<String, Object> row, String key, Object value) {
        row.put(key, value);
        return null;
    }

    private static boolean blank(Object o) {
        return o == null || String.valueOf(o).trim().isEmpty();
    }

    private static String plain(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : money(value);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
