/*
 * Builds the map tab inside a bare activity and checks it shows 21 city tiles split over two
 * columns. Tapping the tile tagged 2 must start the city list for that city. The list screen is
 * then built from that same intent, and it must show the city's name and its expected item.
 */
package com.telvalia.sichuanfeiyi.tabview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.activity.MapListActivity;
import com.telvalia.sichuanfeiyi.activity.MapListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

	@Test
	public void showsTwentyOneTilesAndATapOpensThatCity() throws Exception {
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		MapView view = new MapView(main);// 如 MainActivity
		ViewGroup map = (ViewGroup) view.findViewById(R.id.linear_map);
		// The map holds two columns, and their tile counts together make 21.
		ViewGroup left = (ViewGroup) map.getChildAt(0), right = (ViewGroup) map.getChildAt(1);
		assertEquals(21, left.getChildCount() + right.getChildCount());
		// Tiles are found by an integer tag, and tag 2 is the tile checked here.
		View tile = map.findViewWithTag(2);
		assertEquals("自贡市", ((TextView) tile.findViewById(R.id.txt_location_waterfall)).getText());
		tile.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MapListActivity.class.getName(), next.getComponent().getClassName());
		// Building the list from the captured intent passes it the same extras the tap set.
		MapListActivity list = Robolectric.buildActivity(MapListActivity.class, next).setup().get();
		assertEquals("自贡市", ((TextView) list.findViewById(R.id.location_button)).getText());
		MapListActivityTest.expect(list, "自贡灯会");
	}
}
