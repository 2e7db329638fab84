package standin.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The inventory store of one stand-in server, shared by the inventory write service (which fills it) and the
 * inventory query service (which reads it): inventory rows by resource type and res_ins_id, relation rows by
 * resource type and (SRC_UUID, DST_UUID, SERVICETYPE). Also evaluates the query criteria over named conditions.
 */
public class InventoryStore {
    private static final Pattern TOKEN = Pattern.compile("\\(|\\)|[^\\s()]+");

    private final Map<String, Map<String, Map<String, Object>>> invs = new LinkedHashMap<>();

    private final Map<String, Map<String, Map<String, Object>>> rels = new LinkedHashMap<>();

    /**
     * Applies one write: inventory add upserts (a new row is live, status "0", unless it says otherwise), update
     * merges into the stored row, delete removes; relation add puts, delete removes.
     */
    public synchronized void write(String action, String resType, String dataType, List<Map<String, Object>> datas) {
        boolean relation = "relation".equals(dataType);
        Map<String, Map<String, Object>> rows = (relation ? rels : invs)
                .computeIfAbsent(resType, type -> new LinkedHashMap<>());
        for (Map<String, Object> data : datas) {
            String key = relation ? data.get("SRC_UUID") + "|" + data.get("DST_UUID") + "|" + data.get("SERVICETYPE")
                    : String.valueOf(data.get("res_ins_id"));
            if ("delete".equals(action)) {
                rows.remove(key);
            } else if ("update".equals(action) && !relation) {
                rows.computeIfPresent(key, (k, row) -> {
                    row.putAll(data);
                    return row;
                });
            } else {
                Map<String, Object> row = new LinkedHashMap<>(data);
                if (!relation) {
                    row.putIfAbsent("status", "0");
                }
                rows.put(key, row);
            }
        }
    }

    public synchronized List<Map<String, Object>> invRows(String resType) {
        return copy(invs.get(resType));
    }

    public synchronized List<Map<String, Object>> relRows(String resType) {
        return copy(rels.get(resType));
    }

    private static List<Map<String, Object>> copy(Map<String, Map<String, Object>> rows) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (rows != null) {
            rows.values().forEach(row -> result.add(new LinkedHashMap<>(row)));
        }
        return result;
    }

    /**
     * Whether a value matches an operator (=, in, !=, not in) and its values; values compare as strings.
     */
    public static boolean test(Object actual, String op, List<String> values) {
        boolean in = actual != null && values != null && values.contains(String.valueOf(actual));
        String operator = op == null ? "=" : op.trim().toLowerCase(Locale.ROOT);
        return "!=".equals(operator) || "<>".equals(operator) || "not in".equals(operator) ? !in : in;
    }

    /**
     * Evaluates criteria such as "(cond1 and cond2) or cond3" over the named conditions; an empty criteria holds.
     */
    public static boolean matches(String criteria, Predicate<String> condition) {
        if (criteria == null || criteria.isBlank()) {
            return true;
        }
        List<String> tokens = new ArrayList<>();
        Matcher matcher = TOKEN.matcher(criteria);
        while (matcher.find()) {
            tokens.add(matcher.group());
        }
        Iterator<String> iterator = tokens.iterator();
        return orExpr(new Cursor(iterator), condition);
    }

    private static boolean orExpr(Cursor cursor, Predicate<String> condition) {
        boolean value = andExpr(cursor, condition);
        while ("or".equalsIgnoreCase(cursor.peek())) {
            cursor.next();
            value = andExpr(cursor, condition) | value;
        }
        return value;
    }

    private static boolean andExpr(Cursor cursor, Predicate<String> condition) {
        boolean value = atom(cursor, condition);
        while ("and".equalsIgnoreCase(cursor.peek())) {
            cursor.next();
            value = atom(cursor, condition) & value;
        }
        return value;
    }

    private static boolean atom(Cursor cursor, Predicate<String> condition) {
        String token = cursor.next();
        if ("(".equals(token)) {
            boolean value = orExpr(cursor, condition);
            if (!")".equals(cursor.next())) {
                throw new IllegalArgumentException("unbalanced criteria");
            }
            return value;
        }
        if (token == null || ")".equals(token)) {
            throw new IllegalArgumentException("bad criteria");
        }
        return condition.test(token);
    }

    private static final class Cursor {
        private final Iterator<String> tokens;

        private String head;

        Cursor(Iterator<String> tokens) {
            this.tokens = tokens;
            this.head = tokens.hasNext() ? tokens.next() : null;
        }

        String peek() {
            return head;
        }

        String next() {
            String current = head;
            head = tokens.hasNext() ? tokens.next() : null;
            return current;
        }
    }
}
