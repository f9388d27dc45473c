package com.telvalia.sichuanfeiyi;

import backend.FeiyiServer;

/** Starts the replacement backend once per JVM and points the app at it (feiyi.server). */
public final class TestBackend {

	public static synchronized String ensure() {
		String url = System.getProperty("feiyi.server");
		if (url == null) {
			url = FeiyiServer.start(0).url();
			System.setProperty("feiyi.server", url);
		}
		return url;
	}
}
