// Stand-in for the app's backend (not the real server): the one list rule all list endpoints share.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A list endpoint: the table's rows that the caller may see (own rows by "_userId", the session's
 * company), then filtered by the request: equal fields, status bit masks (schedulingStatus 120 =
 * 8|16|32|64; 0 or absent = no filter), the date (date, or fromDate..toDate, against the row's
 * startDate/date..endDate), keyword (in any text field), ids; then sorted and paged
 * (offset, length; a length of 0, -1 or none = all).
 */
final class Query {
    private final String mTable;
    private final Map<String, String> mEq = new LinkedHashMap<>();
    private final List<String> mMasks = new ArrayList<>();
    private boolean mGlobal;
    private boolean mDay;
    private String[] mSort;
    private boolean mDesc;

    Query(String table) {
        mTable = table;
    }

    /** Request parameter {@code param} must equal the row's {@code field}. */
    Query eq(String param, String field) {
        mEq.put(param, field);
        return this;
    }

    /** Request parameter {@code param} is a bit mask over the row's field of the same name. */
    Query mask(String param) {
        mMasks.add(param);
        return this;
    }

    /** Rows of every company (lists a logged-out app reads). */
    Query global() {
        mGlobal = true;
        return this;
    }

    /** A lone toDate names one day (the rows in force that day), not an open range. */
    Query day() {
        mDay = true;
        return this;
    }

    /** Sorted by the fields' text joined (e.g. startDate, startTime), optionally last first. */
    Query sort(boolean descending, String... fields) {
        mSort = fields;
        mDesc = descending;
        return this;
    }

    List<Map<String, Object>> rows(Api.Call c) {
        Store s = c.mStore;
        String from = c.s("fromDate"), to = c.s("toDate");
        if (c.s("date") != null) from = to = c.s("date");
        if (mDay && from == null) from = to;
        String keyword = c.s("keyword");
        Set<String> ids = c.ids("ids");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : s.table(mTable)) {
            if (!c.sees(row, mGlobal)) continue;
            if (!matches(c, row)) continue;
            String start = start(row), end = row.get("endDate") != null ? Store.str(row.get("endDate")) : start;
            if (start != null && ((to != null && start.compareTo(to) > 0) || (from != null && end.compareTo(from) < 0))) continue;
            if (keyword != null && !contains(row, keyword)) continue;
            if (ids != null && !ids.contains(Store.str(row.get("id")))) continue;
            out.add(row);
        }
        if (mSort != null) {
            Comparator<Map<String, Object>> order = Comparator.comparing(r -> {
                StringBuilder key = new StringBuilder();
                for (String f : mSort) key.append(r.get(f)).append(' ');
                return key.toString();
            });
            out.sort(mDesc ? order.reversed() : order);
        }
        return out;
    }

    private boolean matches(Api.Call c, Map<String, Object> row) {
        for (Map.Entry<String, String> e : mEq.entrySet()) {
            String want = c.s(e.getKey());
            if (want != null && !want.equals(Store.str(row.get(e.getValue())))) return false;
        }
        for (String m : mMasks) {
            int mask = c.i(m, 0);
            if (mask != 0 && row.containsKey(m) && (Store.num(row.get(m)) & mask) == 0) return false;
        }
        return true;
    }

    static String start(Map<String, Object> row) {
        for (String key : new String[]{"startDate", "date", "gmtCreated", "time"}) {
            Object v = row.get(key);
            if (v != null && v.toString().length() >= 10) return v.toString().substring(0, 10);
        }
        return null;
    }

    private static boolean contains(Map<String, Object> row, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!e.getKey().startsWith("_") && e.getValue() instanceof String
                    && ((String) e.getValue()).toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    /** One page of rows: offset, then length (0, -1 or none = all that remain). */
    static <T> List<T> page(Api.Call c, List<T> rows) {
        int offset = Math.max(0, c.i("offset", 0)), length = c.i("length", -1);
        if (offset >= rows.size()) return new ArrayList<>();
        int end = length <= 0 ? rows.size() : Math.min(rows.size(), offset + length);
        return new ArrayList<>(rows.subList(offset, end));
    }

    List<Map<String, Object>> page(Api.Call c) {
        return page(c, rows(c));
    }

    static Set<String> idSet(String text) {
        if (text == null) return null;
        Set<String> ids = new HashSet<>();
        for (String id : text.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!id.isEmpty()) ids.add(id);
        }
        return ids;
    }
}
