// A stand-in for the enterprise's servers, written for tests and the app's start: its small JSON
// reader and writer.
package com.beltador.qy.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into Map (keys in order), List, String, Long, Double, Boolean and null, and writes
 * those back. The input is trusted to be valid JSON.
 */
final class Json {

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    static Object parse(String s) {
        return new Json(s).value();
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private Object value() {
        ws();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            if (!close('}')) {
                do {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
            }
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            if (!close(']')) {
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
            }
            return l;
        }
        if (c == '"') return string();
        for (Object lit : new Object[]{true, false, null}) {
            if (s.startsWith(String.valueOf(lit), i)) {
                i += String.valueOf(lit).length();
                return lit;
            }
        }
        int start = i;
        while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        // An integer literal outside the long range makes Long.valueOf throw NumberFormatException
        // here, though the JSON standard sets no bound on the size of an integer.
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    /** Steps over the opening bracket, and over the closing one too when the container is empty. */
    private boolean close(char end) {
        i++;
        ws();
        if (s.charAt(i) != end) return false;
        i++;
        return true;
    }

    private String string() {
        StringBuilder b = new StringBuilder();
        i++;
        for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
            if (c != '\\') continue;
            c = s.charAt(i++);
            if (c == 'u') {
                c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                i += 4;
            } else if ("bfnrt".indexOf(c) >= 0) {
                c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
            }
        }
        return b.toString();
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                quote(b, e.getKey().toString());
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object o : (List<?>) v) {
                b.append(sep);
                write(b, o);
                sep = ",";
            }
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (v instanceof String) {
            quote(b, (String) v);
        } else {
            // A non-finite Double is appended as NaN or Infinity, which JSON has no token for, and
            // any other object is written through its toString without quotes.
            b.append(v);
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
