// Stand-in support shared by the Baidu and AMap SDK stand-ins: the one area this machine is taken to be in (from java
// system properties), the place names the search stand-ins have answered, distances, and delivery on the main thread.
package standin;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

public final class Area {

	/** Radius within which a point counts as a named place, in metres. */
	private static final double NEAR = 30;

	/** Endings that make a keyword into a few places: the keyword itself, a road named after it, a building. */
	private static final String[] ENDINGS = { "", "路", "大厦" };

	private static final List<double[]> points = new ArrayList<double[]>();
	private static final List<String> streets = new ArrayList<String>();

	private Area() {
	}

	/** Latitude of the device and of the city centre: "standin.location.lat", default 23.129. */
	public static double lat() {
		return number("standin.location.lat", 23.129);
	}

	/** Longitude: "standin.location.lng", default 113.264. */
	public static double lng() {
		return number("standin.location.lng", 113.264);
	}

	public static String province() {
		return System.getProperty("standin.location.province", "广东省");
	}

	public static String city() {
		return System.getProperty("standin.location.city", "广州市");
	}

	public static String district() {
		return System.getProperty("standin.location.district", "越秀区");
	}

	/** The full address at (lat, lng): "standin.location.address", default province + city + district + "府前路1号". */
	public static String address() {
		return System.getProperty("standin.location.address", province() + city() + district() + "府前路1号");
	}

	private static double number(String key, double def) {
		String v = System.getProperty(key);
		if (v == null)
			return def;
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The street part of an address: the text without the province, city and district names. */
	public static String street(String address) {
		String city = city();
		String s = address.replace(province(), "").replace(city, "").replace(district(), "");
		if (city.endsWith("市"))
			s = s.replace(city.substring(0, city.length() - 1), "");
		return s.trim();
	}

	/** Great-circle distance between two points, in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/**
	 * Where a place name lies: the centre for the city itself, otherwise a point up to about 5 km from the centre
	 * worked out from the name's hash, so one name always gives one point. The name is remembered for that point.
	 */
	public static double[] place(String name) {
		String street = street(name);
		double[] p = { lat(), lng() };
		if (street.length() > 0) {
			int h = street.hashCode();
			p[0] += ((h & 0xffff) / 65535.0 - 0.5) * 0.09;
			p[1] += (((h >>> 16) & 0xffff) / 65535.0 - 0.5) * 0.09;
			synchronized (points) {
				points.add(p.clone());
				streets.add(street);
			}
		}
		return p;
	}

	/** The place names a search for the keyword finds: none for an empty keyword. */
	public static List<String> names(String keyword) {
		keyword = keyword != null ? keyword.trim() : "";
		List<String> names = new ArrayList<String>();
		if (keyword.length() > 0) {
			for (String ending : ENDINGS) {
				if (ending.length() == 0 || !keyword.endsWith(ending))
					names.add(keyword + ending);
			}
		}
		return names;
	}

	/**
	 * The city a search in the given one answers with: the configured city's full name for a part of it (such as
	 * "广州" in "广州市") or for none, else the given one.
	 */
	public static String searchCity(String city) {
		return city == null || city().contains(city) ? city() : city;
	}

	/** The street known at a point (the device's own address at the centre, or a name answered before), else null. */
	public static String streetAt(double lat, double lng) {
		if (distance(lat, lng, lat(), lng()) <= NEAR)
			return street(address());
		String best = null;
		double bestDistance = NEAR;
		synchronized (points) {
			for (int i = 0; i < points.size(); i++) {
				double d = distance(lat, lng, points.get(i)[0], points.get(i)[1]);
				if (d <= bestDistance) {
					bestDistance = d;
					best = streets.get(i);
				}
			}
		}
		return best;
	}

	/** Runs the task later on the main thread, as the SDKs deliver their answers. */
	public static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
