/*
 * Checks MapListActivity, which lists heritage items for a city. The tests cover filtering through
 * the two pop-up tabs, switching city by location through CityChooseActivity, and keeping cities
 * that share a code apart in the cache. names reads the list through the header wrapper, and
 * expect waits for a given list. Both are public and are also used from MapDetailActivityTest.
 */
package com.telvalia.sichuanfeiyi.activity;

import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.locate;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.adapter.MapListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapListActivityTest {

	/** The names the city list shows. */
	public static List<String> names(Activity a) {
		ListView lv = a.findViewById(R.id.listView);
		List<String> out = new ArrayList<String>();
		// The ListView adapter is a HeaderViewListAdapter; names come from the wrapped
		// MapListAdapter's data, so header and footer rows are not counted.
		MapListAdapter ad = (MapListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			out.add(ad.getData().get(i).getIch_name());
		}
		return out;
	}

	/** Waits until the list shows these names, then checks them. */
	public static void expect(Activity a, String... names) {
		List<String> want = Arrays.asList(names);
		// until retries while the data loads; the assertEquals after it repeats the check, so a
		// mismatch shows both lists.
		until(() -> names(a).equals(want));
		assertEquals(want, names(a));
	}

	private static MapListActivity open(int city) {
		// The Integer cast makes Java pick the Serializable overload of putExtra, since that
		// overload needs no unboxing.
		return Robolectric.buildActivity(MapListActivity.class, new Intent().putExtra("id", (Integer) city)).setup().get();
	}

	private static void pick(Activity a, int tab, int item) {
		((LinearLayout) a.findViewById(R.id.top_spinner)).getChildAt(tab).performClick();
		// The pop-up is found through the application shadow as the latest PopupWindow, so it must
		// be the one the tab just opened.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) p.getContentView().findViewById(R.id.listview)).performItemClick(null, item, item);
		idle();
	}

	@Test
	public void filtersByLevelAndCategory() throws Exception {
		MapListActivity a = open(0);
		expect(a, "蜀绣", "川剧", "道明竹编");
		pick(a, 0, 1);// 国家级
		expect(a, "蜀绣", "川剧");
		pick(a, 1, 8);// 传统戏剧
		expect(a, "川剧");
	}

	@Test
	public void switchesCityThroughCityChooseActivity() throws Exception {
		MapListActivity a = open(0);
		expect(a, "蜀绣", "川剧", "道明竹编");
		Address city = new Address(Locale.CHINA);
		city.setLocality("绵阳市");
		// The geocoder will turn any location into 绵阳市, so locate below leads to that city name.
		shadowOf(LocationClient.getGeocoder(a)).setFromLocation(Arrays.asList(city));
		locate(31.46, 104.68);
		a.findViewById(R.id.location_button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CityChooseActivity.class.getName(), next.getComponent().getClassName());
		CityChooseActivity choose = Robolectric.buildActivity(CityChooseActivity.class, next).setup().get();
		assertEquals("绵阳市", ((TextView) choose.findViewById(R.id.txt_city_name)).getText());
		((AdapterView<?>) choose.findViewById(R.id.grid_city)).performItemClick(null, 2, 2);// 自贡市
		// Hands back only the result code from CityChooseActivity, with no data Intent.
		shadowOf(a).receiveResult(next, shadowOf(choose).getResultCode(), null);
		assertEquals("自贡市", ((TextView) a.findViewById(R.id.location_button)).getText());
		expect(a, "自贡灯会");
	}

	@Test
	public void cacheKeepsCitiesThatShareACodeApart() throws Exception {
		// 内江市(8) 与攀枝花市(3) 的城市代码相同；攀枝花市没有项目
		expect(open(8), "资中木雕");
		// Only create() runs, so this reads what the list shows first; a cache keyed by the shared
		// code alone would show 资中木雕 here.
		MapListActivity a = Robolectric.buildActivity(MapListActivity.class, new Intent().putExtra("id", 3)).create().get();
		assertEquals(new ArrayList<String>(), names(a));// 先显示的缓存
	}
}
