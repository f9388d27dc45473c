/*
 * Checks ScreenConfig and LayoutUtils scaling from a 720-wide design on a 360x640 dp xxhdpi
 * device. ScreenConfig.INIT is cleared after each test so that setup state does not carry over.
 */
package com.cd.libs.layout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LayoutUtilsTest {
	@After
	public void reset() {
		ScreenConfig.INIT = false;
	}

	@Test
	public void scalesDesignPixelsOf720WideDesign() {
		Context c = RuntimeEnvironment.getApplication();
		ScreenConfig.init(c);
		// 1080x1920 屏，状态栏 72px：宽比例 1.5，高比例 1848/1280
		assertEquals(1080, ScreenConfig.SCRREN_W);
		// getRate4px(144) is 216 at a width ratio of 1.5, and five of those make 1080.
		assertEquals(1080, 5 * LayoutUtils.getRate4px(144));
		assertEquals(1848 / 1280f, ScreenConfig.MINRATE, 1e-6);

		TextView tv = new TextView(c);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(100,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.leftMargin = 20;
		tv.setLayoutParams(lp);
		LayoutUtils.rateScale(c, tv, true);
		// Size and margin scale by MINRATE, about 1.444, so 100 gives 144 and 20 gives 28.875,
		// rounded to 29; MATCH_PARENT stays as is.
		assertEquals(144, lp.width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.height);
		assertEquals(29, lp.leftMargin);

		// 28 design px at the width ratio of 1.5 gives 42 px.
		LayoutUtils.setTextSize(tv, 28);
		assertEquals(42f, tv.getTextSize(), 1e-3);
	}
}
