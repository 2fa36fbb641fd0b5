// Stand-in for the online payment partner (a billing service that can't be had here). A charge is known by the
// notify URL that the app's server gave for it. Every charge answers unpaid until a test's own call marks it paid;
// a paid charge is then reported to the server at that URL, as the partner reports a payment made.
package standin;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PayPartner {

	private static final Set<String> PAID = ConcurrentHashMap.newKeySet();

	private PayPartner() {
	}

	/** For a test only: the payer has paid this charge. */
	public static void markPaid(String notifyUrl) {
		PAID.add(notifyUrl);
	}

	/** Asks the partner for this charge; true once it is paid, which the server then hears at its notify URL. */
	public static boolean pay(String notifyUrl) {
		if (!PAID.contains(notifyUrl))
			return false;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
			try (InputStream in = c.getInputStream()) {
				in.readAllBytes();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
