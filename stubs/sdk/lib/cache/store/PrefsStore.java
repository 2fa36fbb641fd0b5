// Stand-in for an in-house cache library's key-value store: named SharedPreferences of the app.
package lib.cache.store;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	private final SharedPreferences prefs;

	private PrefsStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static PrefsStore get(Context context, String name) {
		return new PrefsStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/** null when nothing is stored under the key */
	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
