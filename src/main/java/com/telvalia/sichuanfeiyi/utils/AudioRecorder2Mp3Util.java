package com.telvalia.sichuanfeiyi.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

import android.app.Activity;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * 录音：AudioRecord 把 8000Hz 单声道 16 位 PCM（小端）写进 rawPath，停止后在 isOk(mp3Path) 里用 LAME 转成 MP3
 * （要 96kbps，8000Hz 下 LAME 实际用 64kbps）
 */
public class AudioRecorder2Mp3Util {
	private static final int SAMPLE_RATE = 8000;
	private String rawPath;
	private AudioRecord audioRecord;
	private Thread writer;
	private volatile boolean recording;
	/** 已写入的样本数 */
	private volatile long samples;

	public AudioRecorder2Mp3Util(Activity activity, String rawPath) {
		this.rawPath = rawPath;
	}

	public boolean startRecording() {
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, android.media.AudioFormat.CHANNEL_IN_MONO,
				android.media.AudioFormat.ENCODING_PCM_16BIT);
		if (size <= 0) {
			return false;
		}
		final short[] buf = new short[size];
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, size * 2);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			return false;
		}
		audioRecord.startRecording();
		recording = true;
		samples = 0;
		writer = new Thread() {
			public void run() {
				try {
					OutputStream out = new BufferedOutputStream(new FileOutputStream(rawPath));
					try {
						while (recording) {
							int n = audioRecord.read(buf, 0, buf.length);
							for (int i = 0; i < n; i++) {
								out.write(buf[i]);
								out.write(buf[i] >> 8);
							}
							if (n > 0) {
								samples += n;
							}
						}
					} finally {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		writer.start();
		return true;
	}

	/** 停止录音，等写完 raw 文件 */
	public boolean stopRecordingAndConvertFile() {
		if (!recording) {
			return false;
		}
		recording = false;
		try {
			writer.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		audioRecord.stop();
		audioRecord.release();
		return true;
	}

	/** 已录的毫秒数（按样本数算），停止后不再变 */
	public long getTime() {
		return samples * 1000 / SAMPLE_RATE;
	}

	/** 把录好的 raw 转成 mp3Path，成功返回 true */
	public boolean isOk(String mp3Path) {
		LameEncoder encoder = new LameEncoder(new AudioFormat(SAMPLE_RATE, 16, 1, true, false), 96,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[encoder.getPCMBufferSize()];
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		long written = 0;
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(rawPath));
			OutputStream out = new FileOutputStream(mp3Path);
			try {
				int n;
				while ((n = in.read(pcm)) > 0) {
					int m = encoder.encodeBuffer(pcm, 0, n, mp3);
					out.write(mp3, 0, m);
					written += m;
				}
				int m = encoder.encodeFinish(mp3);
				out.write(mp3, 0, m);
				written += m;
			} finally {
				out.close();
				in.close();
				encoder.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return written > 0;
	}
}
