/*
 * Shows an ActionSheet with two items and a cancel label, then clicks the second item of its list.
 * The test checks that the listener got the list's id and position 1, and that the sheet closed.
 * The id given to setId is expected on the ListView, which is then found by that id.
 */
package com.cd.libs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {
	@Test
	public void reportsItsIdAndChoiceThenDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] got = new int[2];
		ActionSheet sheet = new ActionSheet(activity, 0, 0);
		sheet.setOnItemclickListener(new ActionSheet.OnitemclickListener() {
			public void onItemClick(AdapterView<?> parent, int position) {
				got[0] = parent.getId();
				got[1] = position;
			}

			public void onCancel() {
			}
		});
		sheet.setData(new String[] { "相机", "从相册获取" }, "取消");
		sheet.setId(2);
		sheet.show();
		// Idling the main looper lets the dialog finish showing before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = sheet.findViewById(2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, got[0]);
		assertEquals(1, got[1]);
		assertFalse(sheet.isShowing());
	}
}
