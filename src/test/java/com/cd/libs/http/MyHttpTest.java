/*
 * Checks the failure paths of MyHttp and MultiHttpRequst against localhost port 1, where
 * connecting is refused. Calls records callback names in order in a CopyOnWriteArrayList, since a
 * worker thread may add to it while the test reads. One test expects only a failure, without pre
 * or success, for a refused post and a refused download. The other expects a MultiHttpRequst
 * failure to carry back the code passed to get.
 */
package com.cd.libs.http;

import static com.telvalia.sichuanfeiyi.TestSteps.idle;
import static com.telvalia.sichuanfeiyi.TestSteps.until;
import static org.junit.Assert.assertEquals;

import com.cd.libs.afinal.http.AjaxCallBack;
import com.telvalia.sichuanfeiyi.bean.StateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyHttpTest {
	private static final String REFUSED = "http://127.0.0.1:1/";

	/** Records the callbacks a task makes, in order. */
	static class Calls<T> extends AjaxCallBack<T> {
		final List<String> seen = new CopyOnWriteArrayList<String>();

		@Override public void onSuccessPre(T t) { seen.add("pre"); }
		@Override public void onSuccess(T t) { seen.add("success"); }
		@Override public void onFailure(Throwable t, int errorNo, String strMsg) { seen.add("failure"); }

		List<String> await() throws InterruptedException {
			// Waits for the first callback, then sleeps and idles so that any later callback would
			// show up too.
			until(() -> !seen.isEmpty());
			Thread.sleep(1000);// 任务收尾也回到主线程
			idle();
			return seen;
		}
	}

	@Test
	public void aRefusedUploadOrDownloadReportsOnlyTheFailure() throws Exception {
		Calls<String> up = new Calls<String>();
		new MyHttp().post(REFUSED + "up", new HashMap<String, Object>(), up);
		assertEquals(Arrays.asList("failure"), up.await());

		Calls<File> down = new Calls<File>();
		new MyHttp().downFile(REFUSED + "f", File.createTempFile("down", ".mp3").getPath(), down);
		assertEquals(Arrays.asList("failure"), down.await());
	}

	@Test
	public void aFailedRequestReportsItsOwnCode() {
		int[] code = { 0 };
		MultiHttpRequst<StateBean> m = new MultiHttpRequst<StateBean>(StateBean.class);
		m.setListener(new MultiHttpRequst.RequestListener<StateBean>() {
			public void onResult(int type, StateBean t, int c, boolean iscache) {
			}

			public void onFailure(Throwable t, int errorNo, String strMsg, int c) {
				code[0] = c;
			}
		});
		// 7 is the code that onFailure must hand back; code starts at 0 so until can tell the call
		// came.
		m.get(0, REFUSED, 7);
		until(() -> code[0] != 0);
		assertEquals(7, code[0]);
	}
}
