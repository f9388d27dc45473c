package com.telvalia.sichuanfeiyi;

import backend.FeiyiServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the replacement backend once per JVM and points the app at it (feiyi.server). Surefire
 * runs it as a listener, so the setting is in place before any test loads an app class.
 */
public final class TestBackend extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		ensure();
	}

	/**
	 * Synchronized so two callers cannot start two servers.
	 */
	public static synchronized String ensure() {
		String url = System.getProperty("feiyi.server");
		// A URL already set, by either the command line or an earlier call, is kept. Otherwise a
		// server starts on a free port.
		if (url == null) {
			url = FeiyiServer.start(0).url();
			System.setProperty("feiyi.server", url);
		}
		return url;
	}
}
