// Stand-in for the app's server, which can't be had here: the byte layer of its TCP protocol
// (frame: I length = 7 + body, B type, S msgId, I sequence, body; big-endian; strings as an
// unsigned 16-bit byte count followed by modified UTF-8).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class Wire {

	/** Largest body accepted (head image uploads can be tens of KB). */
	static final int MAX_BODY = 8 << 20;

	private Wire() {
	}

	/** Thrown when a request body is shorter than its layout. */
	static final class Underflow extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Underflow() {
			super("body too short");
		}
	}

	/** A received message, read field by field. */
	static final class In {
		final byte type;
		final short id;
		final int seq;
		final byte[] body;
		int pos;

		In(byte type, short id, int seq, byte[] body) {
			this.type = type;
			this.id = id;
			this.seq = seq;
			this.body = body;
		}

		private void need(int n) {
			if (n < 0 || pos + n > body.length)
				throw new Underflow();
		}

		int left() {
			return body.length - pos;
		}

		byte b() {
			need(1);
			return body[pos++];
		}

		short s() {
			need(2);
			short v = (short) (((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff));
			pos += 2;
			return v;
		}

		int i() {
			need(4);
			int v = 0;
			for (int k = 0; k < 4; k++)
				v = (v << 8) | (body[pos++] & 0xff);
			return v;
		}

		long l() {
			need(8);
			long v = 0;
			for (int k = 0; k < 8; k++)
				v = (v << 8) | (body[pos++] & 0xff);
			return v;
		}

		String u() {
			need(2);
			int n = ((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff);
			pos += 2;
			need(n);
			String s = decode(body, pos, n);
			pos += n;
			return s;
		}

		byte[] raw(int n) {
			need(n);
			byte[] r = new byte[n];
			System.arraycopy(body, pos, r, 0, n);
			pos += n;
			return r;
		}
	}

	/** A message body under construction. */
	static final class Out {
		private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(buf);

		Out b(int v) {
			buf.write(v);
			return this;
		}

		Out s(int v) {
			try {
				out.writeShort(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		Out i(int v) {
			try {
				out.writeInt(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		Out f(float v) {
			return i(Float.floatToIntBits(v));
		}

		Out l(long v) {
			try {
				out.writeLong(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		/** Modified UTF-8 as DataOutputStream.writeUTF writes it; null goes out as "". */
		Out u(String v) {
			String s = v == null ? "" : v;
			while (true) {
				try {
					out.writeUTF(s);
					return this;
				} catch (java.io.UTFDataFormatException e) {
					s = s.substring(0, s.length() / 2);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		Out raw(byte[] v) {
			buf.write(v, 0, v.length);
			return this;
		}

		byte[] bytes() {
			return buf.toByteArray();
		}
	}

	static byte[] frame(byte type, short id, int seq, byte[] body) {
		byte[] f = new byte[11 + body.length];
		int len = 7 + body.length;
		f[0] = (byte) (len >>> 24);
		f[1] = (byte) (len >>> 16);
		f[2] = (byte) (len >>> 8);
		f[3] = (byte) len;
		f[4] = type;
		f[5] = (byte) (id >>> 8);
		f[6] = (byte) id;
		f[7] = (byte) (seq >>> 24);
		f[8] = (byte) (seq >>> 16);
		f[9] = (byte) (seq >>> 8);
		f[10] = (byte) seq;
		System.arraycopy(body, 0, f, 11, body.length);
		return f;
	}

	/**
	 * Decodes modified UTF-8 (C0 80 for U+0000, surrogates as 3-byte sequences) and plain UTF-8
	 * (4-byte sequences too). A byte that starts no valid sequence becomes U+FFFD.
	 */
	static String decode(byte[] b, int off, int len) {
		StringBuilder sb = new StringBuilder(len);
		int i = off, end = off + len;
		while (i < end) {
			int c = b[i] & 0xff;
			int n, cp;
			if (c < 0x80) {
				n = 0;
				cp = c;
			} else if ((c & 0xe0) == 0xc0) {
				n = 1;
				cp = c & 0x1f;
			} else if ((c & 0xf0) == 0xe0) {
				n = 2;
				cp = c & 0x0f;
			} else if ((c & 0xf8) == 0xf0) {
				n = 3;
				cp = c & 0x07;
			} else {
				sb.append('\ufffd');
				i++;
				continue;
			}
			if (i + n >= end)
				break;
			boolean ok = true;
			for (int k = 1; k <= n; k++) {
				int cc = b[i + k] & 0xff;
				if ((cc & 0xc0) != 0x80) {
					ok = false;
					break;
				}
				cp = (cp << 6) | (cc & 0x3f);
			}
			if (!ok) {
				sb.append('\ufffd');
				i++;
				continue;
			}
			sb.appendCodePoint(cp);
			i += n + 1;
		}
		return sb.toString();
	}
}
