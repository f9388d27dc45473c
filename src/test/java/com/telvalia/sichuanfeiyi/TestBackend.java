package com.telvalia.sichuanfeiyi;

import backend.FeiyiServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the replacement backend once per JVM and points the app at it (feiyi.server). Surefire
 * runs it as a listener, so the setting is in place before any test loads an app class.
 */
public final class TestBackend extends RunListener {
	private static FeiyiServer server;

	@Override
	public void testRunStarted(Description description) {
		ensure();
	}

	public static synchronized String ensure() {
		String url = System.getProperty("feiyi.server");
		if (url == null) {
			server = FeiyiServer.start(0);
			url = server.url();
			System.setProperty("feiyi.server", url);
		}
		return url;
	}

	/** Takes the backend down, or brings it up again with its state, for tests of offline paths. */
	public static void setDown(boolean down) throws Exception {
		ClassLoader sys = ClassLoader.getSystemClassLoader();
		if (TestBackend.class.getClassLoader() != sys) {// Robolectric 的类加载器里：交给启动服务器的那一份
			sys.loadClass(TestBackend.class.getName()).getMethod("setDown", boolean.class).invoke(null, down);
		} else if (down) {
			server.stop();
		} else {
			server.restart();
		}
	}
}
