// Stand-in for the app's server, which can't be had here: freight prices from the app's own
// truck data (src/main/assets/trucktypes.xml: startPrice for the first startMileage km, then
// price per further km; a city's list is Guangzhou's with the city's own trucks in their places;
// TruckType's defaults 45/10/4 when there is no such file) and great-circle distances between
// the order's points.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Pricing {

	static final class Truck {
		int cartType, order, startPrice = 45, startMileage = 10, price = 4;
		String cityId = "", carName = "";
	}

	private static final String DEFAULT_CITY = "440100";

	private final List<Truck> trucks = new ArrayList<>();

	Pricing() {
		String path = System.getProperty("standin.trucktypes", "src/main/assets/trucktypes.xml");
		File f = new File(path);
		if (!f.isFile())
			return;
		try {
			NodeList models = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
					.getElementsByTagName("models");
			for (int i = 0; i < models.getLength(); i++) {
				Truck t = new Truck();
				for (Node n = models.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
					if (!(n instanceof Element))
						continue;
					String v = n.getTextContent().trim();
					switch (n.getNodeName()) {
					case "cartType" -> t.cartType = Integer.parseInt(v);
					case "order" -> t.order = Integer.parseInt(v);
					case "startPrice" -> t.startPrice = Integer.parseInt(v);
					case "startMileage" -> t.startMileage = Integer.parseInt(v);
					case "price" -> t.price = Integer.parseInt(v);
					case "cityId" -> t.cityId = v;
					case "carName" -> t.carName = v;
					default -> {
					}
					}
				}
				trucks.add(t);
			}
			System.out.println("[standin] " + trucks.size() + " truck types from " + f);
		} catch (Exception e) {
			System.out.println("[standin] cannot read " + f + ": " + e);
		}
	}

	/**
	 * The truck of that type as the client lists it for the city: Guangzhou's (440100) trucks,
	 * each replaced by the city's own truck at the same list position; null if there is none.
	 */
	Truck find(int cityId, int truckType) {
		if (trucks.isEmpty()) {
			Truck t = new Truck();
			t.cartType = truckType;
			return t;
		}
		Map<Integer, Truck> byOrder = new TreeMap<>();
		for (Truck t : trucks)
			if (DEFAULT_CITY.equals(t.cityId))
				byOrder.put(t.order, t);
		for (Truck t : trucks)
			if (t.cityId.equals(String.valueOf(cityId)))
				byOrder.put(t.order, t);
		for (Truck t : byOrder.values())
			if (t.cartType == truckType)
				return t;
		return null;
	}

	static int price(Truck t, int metres) {
		double km = metres / 1000.0;
		if (km <= t.startMileage)
			return t.startPrice;
		return t.startPrice + (int) Math.ceil(km - t.startMileage) * t.price;
	}

	static String mileageText(int metres) {
		return String.format("%.1f公里", metres / 1000.0);
	}

	/** Metres along the points given as lat,lng pairs; NumberFormatException if one is no number. */
	static int metres(List<String[]> points) {
		double sum = 0;
		for (int i = 1; i < points.size(); i++) {
			double la1 = Math.toRadians(Double.parseDouble(points.get(i - 1)[0].trim()));
			double lo1 = Math.toRadians(Double.parseDouble(points.get(i - 1)[1].trim()));
			double la2 = Math.toRadians(Double.parseDouble(points.get(i)[0].trim()));
			double lo2 = Math.toRadians(Double.parseDouble(points.get(i)[1].trim()));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
					+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
			sum += 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
		}
		return (int) Math.round(sum);
	}
}
