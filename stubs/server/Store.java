// Stand-in for the app's backend (not the real server): the in-memory tables loaded from data.json.
package server;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * data.json holds "config" (app keys), "objects" (seed files for the object store: text, or
 * "base64:..." bytes) and one array per table. At load a string "@N..." becomes the date today+N
 * days (followed by the rest of the string, e.g. "@-1 08:30:00") and "{base}" becomes this server's
 * root URL. Keys starting with "_" are the server's own (owner, company, password...) and never
 * leave it; a row without "_companyId" belongs to the first company.
 */
final class Store {
    static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern DAY = Pattern.compile("^@([+-]?\\d+)(.*)$", Pattern.DOTALL);

    final Map<String, Object> mConfig;
    final Map<String, List<Map<String, Object>>> mTables = new LinkedHashMap<>();
    final Map<String, byte[]> mObjects = new ConcurrentHashMap<>();
    final String mFirstCompany;
    private final Map<String, Long> mLastIds = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    Store(File file, String base) throws IOException {
        Map<String, Object> root = (Map<String, Object>) resolve(JSON.readValue(file, Map.class), LocalDate.now(), base);
        mConfig = (Map<String, Object>) root.remove("config");
        Map<String, Object> seed = (Map<String, Object>) root.remove("objects");
        if (seed != null) {
            seed.forEach((key, value) -> {
                String text = (String) value;
                mObjects.put(key, text.startsWith("base64:") ? Base64.getDecoder().decode(text.substring(7))
                        : text.getBytes(StandardCharsets.UTF_8));
            });
        }
        root.forEach((name, rows) -> mTables.put(name, (List<Map<String, Object>>) rows));
        mFirstCompany = str(table("company").get(0).get("id"));
    }

    @SuppressWarnings("unchecked")
    private static Object resolve(Object value, LocalDate today, String base) {
        if (value instanceof Map) {
            ((Map<String, Object>) value).replaceAll((k, v) -> resolve(v, today, base));
        } else if (value instanceof List) {
            ((List<Object>) value).replaceAll(v -> resolve(v, today, base));
        } else if (value instanceof String) {
            String text = ((String) value).replace("{base}", base);
            Matcher m = DAY.matcher(text);
            return m.matches() ? today.plusDays(Integer.parseInt(m.group(1))) + m.group(2) : text;
        }
        return value;
    }

    List<Map<String, Object>> table(String name) {
        return mTables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Map<String, Object> find(String table, Object id) {
        if (id == null) return null;
        for (Map<String, Object> row : table(table)) {
            if (str(id).equals(str(row.get("id")))) return row;
        }
        return null;
    }

    /** Appends the row under the next numeric id (never one used before) and returns it. */
    Map<String, Object> add(String table, Map<String, Object> row) {
        long max = mLastIds.getOrDefault(table, 0L);
        for (Map<String, Object> r : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(r.get("id"))));
            } catch (NumberFormatException ignored) {
            }
        }
        mLastIds.put(table, max + 1);
        row.put("id", String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }

    String companyOf(Map<String, Object> row) {
        Object company = row.get("_companyId");
        return company == null ? mFirstCompany : str(company);
    }

    /** A copy for the wire: the server's own "_" keys left out, at every depth. */
    @SuppressWarnings("unchecked")
    static Object view(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> {
                if (!k.startsWith("_")) copy.put(k, view(v));
            });
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object v : (List<Object>) value) copy.add(view(v));
            return copy;
        }
        return value;
    }

    static String str(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    static int num(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double dec(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            return value == null ? 0 : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }
}
