// Part of the stand-in for the app's server, written for this project: reads its data file and
// writes its replies. Objects become LinkedHashMaps, arrays ArrayLists; numbers are kept as text.
package com.velvera.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		return new Json(text).value();
	}

	private Object value() {
		ws();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			i++;
			if (ws() == '}') {
				i++;
				return map;
			}
			do {
				ws();
				String key = string();
				ws();
				i++; // ':'
				map.put(key, value());
			} while (ws() == ',' && ++i > 0);
			i++; // '}'
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			i++;
			if (ws() == ']') {
				i++;
				return list;
			}
			do {
				list.add(value());
			} while (ws() == ',' && ++i > 0);
			i++; // ']'
			return list;
		}
		if (c == '"') {
			return string();
		}
		int start = i;
		while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
			i++;
		}
		String word = s.substring(start, i);
		return "null".equals(word) ? null : "true".equals(word) || "false".equals(word) ? Boolean.valueOf(word) : word;
	}

	private String string() {
		StringBuilder sb = new StringBuilder();
		i++;
		for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else {
					c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private char ws() {
		while (Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return s.charAt(i);
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(v, sb);
		return sb.toString();
	}

	private static void write(Object v, StringBuilder sb) {
		if (v instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{') {
					sb.append(',');
				}
				write(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (v instanceof Collection) {
			sb.append('[');
			for (Object o : (Collection<?>) v) {
				if (sb.charAt(sb.length() - 1) != '[') {
					sb.append(',');
				}
				write(o, sb);
			}
			sb.append(']');
		} else if (v instanceof String) {
			sb.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		} else {
			sb.append(v);
		}
	}
}
