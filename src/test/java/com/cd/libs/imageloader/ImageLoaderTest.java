/*
 * Feeds one ImageLoader four requests and checks what each ImageView ends with. A local PNG is
 * decoded at reduced size, and a missing file or a refused URL shows the placeholder. A null url
 * with -1 leaves the view's own drawable untouched. Native graphics mode lets Bitmap really
 * compress and decode the test image.
 */
package com.cd.libs.imageloader;

import static org.junit.Assert.assertEquals;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
	@Test
	public void showsLocalFileAndPlaceholderForMissingOrFailedImage() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		File png = File.createTempFile("img", ".png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A color resource as placeholder, so the views can be checked for a black ColorDrawable.
		int placeholder = android.R.color.black;
		ImageLoader loader = new ImageLoader(c.getCacheDir().getPath());
		ImageView missing = new ImageView(c), failed = new ImageView(c), kept = new ImageView(c),
				local = new ImageView(c);
		Drawable own = new ColorDrawable(Color.RED);
		kept.setImageDrawable(own);

		loader.displayImage(png.getPath() + ".none", missing, placeholder);
		loader.displayImage("http://127.0.0.1:1/a.png", failed, 0, 0, placeholder);
		// A null url with -1 is expected to leave the view's own red drawable in place.
		loader.displayImage(null, kept, 0, 0, -1);
		loader.displayImage(png.getPath(), local, 4, 3, placeholder);
		// 8x6 的图按 4x3 取样解码；一个线程按顺序加载：本地图显示时，前面的请求都已回到主线程
		until(() -> local.getDrawable() instanceof BitmapDrawable);

		// A width of 4 shows the 8-wide image was sampled down by 2.
		assertEquals(4, ((BitmapDrawable) local.getDrawable()).getBitmap().getWidth());
		assertEquals(Color.BLACK, ((ColorDrawable) missing.getDrawable()).getColor());
		assertEquals(Color.BLACK, ((ColorDrawable) failed.getDrawable()).getColor());
		assertSame(own, kept.getDrawable());
	}
}
