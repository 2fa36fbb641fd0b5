/*
 * Exercises the home map and the place, address and city pickers. Locations, addresses and search
 * answers come from the Area helper and from the system property "standin.location.city", which
 * one test sets and @After clears. Map movement is simulated with touch events, and the map's
 * position is read back through MapView.getMap().getMapStatus(). Each test then checks either the
 * intent a screen starts or the result intent it finishes with.
 */
package com.meltelix.tchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.meltelix.tchy.activity.ChooseCityActivity;
import com.meltelix.tchy.activity.HomeActivity;
import com.meltelix.tchy.activity.QueryAddressActivity;
import com.meltelix.tchy.activity.QueryAddressMapActivity;
import com.meltelix.tchy.activity.QueryPlaceInfoActivity;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.model.City;
import com.meltelix.tchy.module.Order;
import com.meltelix.tchy.module.PlaceInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Area;

/** Version C's home map and its place, address and city pickers, each opened as its caller would. */
public class VersionCMapTest extends ScreenTest {

	@After
	public void backHome() {
		// Clearing the property keeps a city set in one test from changing the location in later
		// tests.
		System.clearProperty("standin.location.city");
	}

	private static MapStatus status(Activity screen, int mapId) {
		return ((MapView) screen.findViewById(mapId)).getMap().getMapStatus();
	}

	/** A finger dragging the map by (dx, dy) pixels. */
	private static void drag(View map, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0));
	}

	private static PlaceInfo guangzhou(String address) {
		// The district is empty and the coordinates are zero, so the picker screens have to fill
		// in real values. With a null address, the memo is null too.
		PlaceInfo place = new PlaceInfo("广东省", "广州市", "", address, 0, 0);
		place.setMemo(address);
		return place;
	}

	@Test
	public void homeMapFollowsTheDeviceAndTheCentre() throws Exception {
		HomeActivity home = open(HomeActivity.class, new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fix asked for again after 500 ms
		View pin = home.findViewById(R.id.map_center_point_tx);
		assertTrue("the device's address", Jobs.waitFor(() -> text(pin).equals(Area.address())));
		// The map centres on the device's latitude, matched to within 1e-9.
		assertEquals(Area.lat(), status(home, R.id.home_mapview).target.latitude, 1e-9);

		// A drag of -300 in x moves the finger left, which brings land further east into view, so
		// the centre's longitude ends up above Area.lng().
		drag(home.findViewById(R.id.home_mapview), -300, 0);
		double east = status(home, R.id.home_mapview).target.longitude;
		assertTrue(east > Area.lng());
		// Locale.US keeps a dot as the decimal separator whatever the JVM's default locale, so the
		// four-decimal longitude matches the pin text.
		assertTrue("the new centre's address", Jobs.waitFor(() -> text(pin).contains(String.format(java.util.Locale.US, "%.4f", east))));

		float zoom = status(home, R.id.home_mapview).zoom;
		home.findViewById(R.id.zoomLevelUp).performClick();
		// Zoom moves in whole steps: one step up gives +1, and two steps down from there give -1
		// relative to the start.
		assertEquals(zoom + 1, status(home, R.id.home_mapview).zoom, 0);
		home.findViewById(R.id.zoomLevelDown).performClick();
		home.findViewById(R.id.zoomLevelDown).performClick();
		assertEquals(zoom - 1, status(home, R.id.home_mapview).zoom, 0);

		home.findViewById(R.id.get_current_location).performClick();
		assertTrue("back at the device", Jobs.waitFor(() -> text(pin).equals(Area.address())));

		pin.performClick();
		Intent places = shadowOf(home).getNextStartedActivity();
		assertEquals(QueryPlaceInfoActivity.class.getName(), places.getComponent().getClassName());
		// The place picker receives the current place in the "choose_place_info" extra, with its
		// city filled in from the device location.
		assertEquals("广州市", ((PlaceInfo) places.getSerializableExtra("choose_place_info")).getCity());

		// The property makes the next lookup report a city where the service is not offered.
		// Clicking the pin then shows a dialog instead of starting an activity.
		System.setProperty("standin.location.city", "拉萨市");
		drag(home.findViewById(R.id.home_mapview), 0, -200);
		assertTrue(Jobs.waitFor(() -> text(pin).contains("拉萨市")));
		pin.performClick();
		Dialog notOpen = ShadowDialog.getLatestDialog();
		assertTrue(notOpen.isShowing());
		assertTrue(text(notOpen.getWindow().getDecorView()).contains("您所在城市尚未开通服务"));
		// Returns null because the refused pin click started nothing.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void startPlaceIsPickedAroundTheCentre() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("choose_place_info", guangzhou("府前路1号"));
		QueryPlaceInfoActivity screen = open(QueryPlaceInfoActivity.class, intent);
		ListView list = (ListView) screen.findViewById(R.id.place_choose_list);
		// Four places around the given centre appear, with the centre itself first.
		assertTrue(Jobs.waitFor(() -> list.isShown() && list.getCount() == 4));
		assertEquals("the centre first", "府前路1号", ((PlaceInfo) list.getItemAtPosition(0)).getMemo());

		type(screen, R.id.place_choose_search, "体育");
		// Typing filters the list to the three places whose address starts with the typed text.
		assertTrue(Jobs.waitFor(() -> list.getCount() == 3));
		for (int i = 0; i < 3; i++) {
			assertTrue(((PlaceInfo) list.getItemAtPosition(i)).getAddress().startsWith("体育"));
		}

		// The item is read before the click because the screen finishes afterwards.
		PlaceInfo picked = (PlaceInfo) list.getItemAtPosition(1);
		list.performItemClick(null, 1, 1);
		assertTrue(Jobs.waitFor(screen::isFinishing));
		Intent order = shadowOf(screen).getNextStartedActivity();
		assertEquals(com.meltelix.tchy.activity.PlaceAnOrderActivity.class.getName(), order.getComponent().getClassName());
		// The picked place becomes the start of a new Order, with its district filled in and its
		// latitude unchanged.
		PlaceInfo start = ((Order) order.getSerializableExtra("order")).getStartPlaceInfo();
		assertEquals("体育路", start.getAddress());
		assertEquals(Area.district(), start.getDistrict());
		assertEquals(picked.getLat(), start.getLat(), 1e-9);
	}

	private QueryAddressActivity queryAddress(boolean namePhone) {
		Intent intent = new Intent();
		intent.putExtra("placeinfo", guangzhou(null));
		// When the flag is true, the contact phone is required, and its hint reads "手机号码(必填)".
		intent.putExtra("NAME_PHONE_NOT_NULL", namePhone);
		return open(QueryAddressActivity.class, intent);
	}

	private static PlaceInfo result(Activity screen) {
		// Fails unless the screen finished with RESULT_OK, then returns the place from the
		// "placeinfo" extra.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return (PlaceInfo) shadowOf(screen).getResultIntent().getSerializableExtra("placeinfo");
	}

	@Test
	public void addressByTextThenFromHistoryPerCity() {
		QueryAddressActivity screen = queryAddress(false);
		assertTrue(text(screen.findViewById(R.id.meltelixActionBar)).contains("广州"));
		type(screen, R.id.selectPlaceSearchEd, "天河城");
		ListView list = (ListView) screen.findViewById(R.id.suggestionListview);
		// Advances the clock two seconds so the delayed search can run before the list is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(Jobs.waitFor(() -> list.isEnabled() && list.getCount() == 3));
		assertEquals("天河城大厦", ((PlaceInfo) list.getItemAtPosition(2)).getAddress());
		list.performItemClick(null, 2, 2);
		assertTrue(screen.isFinishing());
		assertEquals("天河城大厦", result(screen).getAddress());

		// The picked address is saved in this preferences file under the "placeInfos" key. The
		// wait checks that the write happened.
		android.content.SharedPreferences history = screen.getSharedPreferences("search_item_history",
				Context.MODE_PRIVATE);
		assertTrue(Jobs.waitFor(() -> history.getString("placeInfos", "").contains("天河城大厦")));
		QueryAddressActivity again = queryAddress(false);
		// An empty search field shows the saved history instead of suggestions, and it holds the
		// one address picked above.
		type(again, R.id.selectPlaceSearchEd, "");
		ListView historyList = (ListView) again.findViewById(R.id.suggestionListview);
		assertTrue(historyList.isShown());
		assertEquals(1, historyList.getCount());

		find(again.findViewById(R.id.meltelixActionBar), "广州").performClick();
		// peek leaves the intent in place, so the same intent can be answered twice below.
		Intent toCities = shadowOf(again).peekNextStartedActivity();
		assertEquals(ChooseCityActivity.class.getName(), toCities.getComponent().getClassName());
		shadowOf(again).receiveResult(toCities, Activity.RESULT_OK,
				new Intent().putExtra("city_key", ResourceManager.findCity("深圳")));
		assertTrue(text(again.findViewById(R.id.meltelixActionBar)).contains("深圳"));
		// History is kept per city, so switching to another city shows nothing. Switching back to
		// the first city shows its one entry again.
		assertEquals("history of 深圳 only", 0, historyList.getCount());
		shadowOf(again).receiveResult(toCities, Activity.RESULT_OK,
				new Intent().putExtra("city_key", ResourceManager.findCity("广州")));
		assertEquals(1, historyList.getCount());
		historyList.performItemClick(null, 0, 0);
		assertEquals("天河城大厦", result(again).getAddress());
	}

	@Test
	public void addressOnTheMapWithContact() throws Exception {
		QueryAddressActivity screen = queryAddress(true);
		assertEquals("手机号码(必填)", ((android.widget.EditText) screen.findViewById(R.id.linkManPhone)).getHint().toString());
		screen.findViewById(R.id.selectByMapBtn).performClick();
		Intent toMap = shadowOf(screen).peekNextStartedActivity();
		assertEquals(QueryAddressMapActivity.class.getName(), toMap.getComponent().getClassName());
		// The map screen is opened with the exact intent the address screen started.
		QueryAddressMapActivity map = open(QueryAddressMapActivity.class, toMap);
		View edit = map.findViewById(R.id.query_address_map_edit_address);
		// The first fix shows the district followed by the street part of the device's address.
		assertTrue("located", Jobs.waitFor(() -> text(edit).equals(Area.district() + Area.street(Area.address()))));
		drag(map.findViewById(R.id.query_address_map_mapview), 0, 300);
		// After the drag, the text shows the district followed by "坐标", because the new centre has
		// no street address.
		assertTrue("moved", Jobs.waitFor(() -> text(edit).startsWith(Area.district() + "坐标")));
		map.findViewById(R.id.query_address_map_btn_confirm).performClick();
		PlaceInfo onMap = result(map);
		// The confirmed place carries the map centre's latitude at the moment of confirming.
		assertEquals(status(map, R.id.query_address_map_mapview).target.latitude, onMap.getLat(), 1e-9);

		shadowOf(screen).receiveResult(toMap, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals(onMap.getAddress(), text(screen, R.id.selectPlaceSearchEd));
		type(screen, R.id.linkManName, "老王");
		type(screen, R.id.linkManPhone, "1380013");
		screen.findViewById(R.id.selectPlaceSureBtn).performClick();
		// A 7-digit phone is refused with a toast, and the screen stays open. The 11-digit number
		// below is accepted.
		assertTrue(toasted("请输入正确的手机号码"));
		assertFalse(screen.isFinishing());

		type(screen, R.id.linkManPhone, "13800138000");
		screen.findViewById(R.id.selectPlaceSureBtn).performClick();
		PlaceInfo chosen = result(screen);
		assertEquals(onMap.getLat(), chosen.getLat(), 1e-9);
		assertEquals("老王", chosen.getContactMan());
		assertEquals("13800138000", chosen.getContactPhone());
	}

	private static int cities(ListView list) {
		int cities = 0;
		for (int i = 0; i < list.getCount(); i++) {
			// Counts only City items, so any other kind of list item is left out of the total.
			cities += list.getItemAtPosition(i) instanceof City ? 1 : 0;
		}
		return cities;
	}

	@Test
	public void cityIsChosenFromTheList() {
		ChooseCityActivity screen = open(ChooseCityActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.indexableListView);
		assertTrue(text(screen.findViewById(R.id.com_title_bar)).contains("选择城市"));
		int cities = cities(list);
		assertTrue(cities > 3);
		ChooseCityActivity before = open(ChooseCityActivity.class, new Intent());
		// A second screen opened in the same process must show the same number of cities, not the
		// list added twice.
		assertEquals("a second visit lists each city once", cities, cities((ListView) before.findViewById(R.id.indexableListView)));
		before.finish();

		// Typing the pinyin prefix moves the list's selection to the matching city rather than
		// filtering the list.
		type(screen, R.id.switchCitySearchEd, "shenz");
		int position = list.getSelectedItemPosition();
		City found = (City) list.getItemAtPosition(position);
		assertEquals("深圳", found.getName());
		// Clicking the selected city finishes the screen and returns it in the "city_key" extra.
		list.performItemClick(null, position, position);

		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("深圳", ((City) shadowOf(screen).getResultIntent().getSerializableExtra("city_key")).getName());
	}
}
