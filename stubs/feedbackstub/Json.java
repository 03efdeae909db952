/*
 * Tiny JSON writer and reader for FeedbackServer. write: Map, Collection, String, Number, Boolean, null.
 * read (for the `data` form fields that carry JSON arrays): LinkedHashMap, ArrayList, String, Double, Boolean, null.
 */
package feedbackstub;

import java.util.*;

final class Json {
  private final String s;
  private int i;

  private Json(String s) { this.s = s; }

  static String write(Object o) {
    StringBuilder b = new StringBuilder();
    write(b, o);
    return b.toString();
  }

  private static void write(StringBuilder b, Object o) {
    if (o instanceof Map || o instanceof Collection) {
      boolean map = o instanceof Map;
      b.append(map ? '{' : '[');
      int n = 0;
      for (Object x : map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
        if (n++ > 0) b.append(',');
        if (map) { write(b, String.valueOf(((Map.Entry<?, ?>) x).getKey())); b.append(':'); x = ((Map.Entry<?, ?>) x).getValue(); }
        write(b, x);
      }
      b.append(map ? '}' : ']');
    } else if (o == null || o instanceof Number || o instanceof Boolean) {
      b.append(text(o).isEmpty() ? "null" : text(o));
    } else {
      b.append('"');
      for (char c : o.toString().toCharArray()) {
        if (c == '"' || c == '\\') b.append('\\').append(c);
        else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
        else b.append(c);
      }
      b.append('"');
    }
  }

  /** A value as plain text: whole doubles lose their ".0", null becomes "". */
  static String text(Object o) {
    if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < 1e15) return Long.toString(((Double) o).longValue());
    return o == null ? "" : o.toString();
  }

  /** Parses a whole JSON text; throws IllegalArgumentException when it is not JSON. */
  static Object read(String text) {
    try {
      Json j = new Json(text);
      Object v = j.value();
      if (j.more()) throw new IllegalArgumentException("trailing text");
      return v;
    } catch (RuntimeException e) {
      throw new IllegalArgumentException("not JSON: " + e.getMessage());
    }
  }

  private Object value() {
    more();
    char c = s.charAt(i);
    if (c == '{' || c == '[') {
      i++;
      Map<String, Object> m = new LinkedHashMap<>();
      List<Object> l = new ArrayList<>();
      char end = c == '{' ? '}' : ']';
      if (!eat(end)) {
        do {
          if (c == '[') { l.add(value()); continue; }
          more();
          String k = string();
          if (!eat(':')) throw new IllegalArgumentException("':' expected");
          m.put(k, value());
        } while (eat(','));
        if (!eat(end)) throw new IllegalArgumentException(end + " expected");
      }
      return c == '{' ? m : l;
    }
    if (c == '"') return string();
    for (String w : new String[]{"true", "false", "null"}) {
      if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
    }
    int start = i;
    while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
    return Double.valueOf(s.substring(start, i));
  }

  private String string() {
    if (s.charAt(i++) != '"') throw new IllegalArgumentException("string expected");
    StringBuilder b = new StringBuilder();
    for (char c; (c = s.charAt(i++)) != '"'; ) {
      if (c == '\\') {
        c = s.charAt(i++);
        int k = "bfnrt".indexOf(c);
        if (k >= 0) c = "\b\f\n\r\t".charAt(k);
        else if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
      }
      b.append(c);
    }
    return b.toString();
  }

  private boolean eat(char c) {
    boolean hit = more() && s.charAt(i) == c;
    if (hit) i++;
    return hit;
  }

  /** Skips white space; answers whether text is left. */
  private boolean more() {
    while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    return i < s.length();
  }
}
