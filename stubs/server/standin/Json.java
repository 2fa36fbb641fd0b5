// Stand-in for the app's server, which can't be had here: the JSON its HTTP side reads and writes.
// Objects are LinkedHashMaps, arrays Lists, numbers BigDecimals (written back as they came), and
// strings, booleans and null as themselves.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String s;
	private int pos;

	private Json(String s) {
		this.s = s;
	}

	/** One JSON value; IllegalArgumentException when the text is not one. */
	static Object parse(String text) {
		Json p = new Json(text == null ? "" : text);
		Object v = p.value();
		p.space();
		if (p.pos != p.s.length())
			throw p.error();
		return v;
	}

	static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v instanceof Map<?, ?> m) {
			sb.append('{');
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{')
					sb.append(',');
				sb.append('"').append(StandInServer.json(String.valueOf(e.getKey()))).append("\":");
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof List<?> l) {
			sb.append('[');
			for (Object o : l) {
				if (sb.charAt(sb.length() - 1) != '[')
					sb.append(',');
				write(sb, o);
			}
			sb.append(']');
		} else if (v instanceof BigDecimal d) {
			sb.append(d.toPlainString());
		} else if (v instanceof Number || v instanceof Boolean || v == null) {
			sb.append(v);
		} else {
			sb.append('"').append(StandInServer.json(v.toString())).append('"');
		}
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + pos);
	}

	private void space() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
			pos++;
	}

	private boolean take(char c) {
		space();
		if (pos < s.length() && s.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private Object value() {
		space();
		if (pos >= s.length())
			throw error();
		char c = s.charAt(pos);
		if (take('{')) {
			Map<String, Object> m = new LinkedHashMap<>();
			if (take('}'))
				return m;
			do {
				space();
				if (pos >= s.length() || s.charAt(pos) != '"')
					throw error();
				String k = string();
				if (!take(':'))
					throw error();
				m.put(k, value());
			} while (take(','));
			if (!take('}'))
				throw error();
			return m;
		}
		if (take('[')) {
			List<Object> l = new ArrayList<>();
			if (take(']'))
				return l;
			do
				l.add(value());
			while (take(','));
			if (!take(']'))
				throw error();
			return l;
		}
		if (c == '"')
			return string();
		for (String w : new String[] { "true", "false", "null" }) {
			if (s.startsWith(w, pos)) {
				pos += w.length();
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		}
		// A number is any run of sign, digit, point and exponent characters that BigDecimal
		// accepts, so "+1", ".5" and "1." parse here, though the JSON grammar rejects all three.
		int start = pos;
		while (pos < s.length() && "+-.0123456789eE".indexOf(s.charAt(pos)) >= 0)
			pos++;
		try {
			return new BigDecimal(s.substring(start, pos));
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private String string() {
		StringBuilder sb = new StringBuilder();
		pos++;
		while (pos < s.length()) {
			char c = s.charAt(pos++);
			if (c == '"')
				return sb.toString();
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			if (pos >= s.length())
				break;
			char e = s.charAt(pos++);
			switch (e) {
			case 'b' -> sb.append('\b');
			case 'f' -> sb.append('\f');
			case 'n' -> sb.append('\n');
			case 'r' -> sb.append('\r');
			case 't' -> sb.append('\t');
			case 'u' -> {
				if (pos + 4 > s.length())
					throw error();
				sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
				pos += 4;
			}
			// Any other escaped character stands for itself, which matches JSON for quote,
			// backslash and slash; JSON rejects every other escape, such as "\x".
			default -> sb.append(e);
			}
		}
		throw error();
	}
}
