/*
 * Plays one audio file at a time through a single shared player; stopping, starting a new file or
 * a failed start returns the player to its idle state so it can be reused.
 */
package com.telvalia.sichuanfeiyi.utils;

import java.io.File;

import android.media.MediaPlayer;

/**
 * 全应用共用一个 MediaPlayer 播放录音
 */
public class MusicUtils {
	private static MusicUtils instance;
	private MediaPlayer player = new MediaPlayer();

	public static synchronized MusicUtils getInstance() {
		if (instance == null) {
			instance = new MusicUtils();
		}
		return instance;
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void stop() {
		if (player.isPlaying()) {
			player.stop();
		}
		player.reset();
	}

	public void playMusic(File file) {
		try {
			// setDataSource is accepted only in the idle state, so the player is reset first even
			// if a file is still playing.
			player.reset();
			player.setDataSource(file.getPath());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			player.reset();
		}
	}
}
