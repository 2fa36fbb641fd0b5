package com.meltelix.tchy.data;

import com.meltelix.tchy.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * The order list as last shown, kept in a file of the app so that it shows at once next time.
 */
public class OrderCache {

	private static File file() {
		return new File(App.getContext().getFilesDir(), "order_cache");
	}

	/** null when nothing is kept or it can't be read */
	@SuppressWarnings("unchecked")
	public static LinkedList<Object> load() {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
			return (LinkedList<Object>) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static void save(LinkedList<Object> orders) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
			out.writeObject(orders);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
