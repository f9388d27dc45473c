/*
 * Records from a simulated microphone through AudioRecorder2Mp3Util: ShadowAudioRecord is fed a
 * 440 Hz sine at 8000 samples per second in real time, about 600 ms are recorded, then recording
 * stops and the file is converted. The MP3 is then walked frame by frame so every header is
 * checked and the frames together cover all recorded samples.
 */
package com.telvalia.sichuanfeiyi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorder2Mp3UtilTest {
	private static final int[] BITRATES = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };

	@Test
	public void recordedPcmBecomesMp3Frames() throws Exception {
		// 麦克风送来 440Hz 正弦波，按实时速度
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// Sample counter kept across reads so the wave runs on from one buffer to the next.
			int t;

			public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, t++) {
					buf[offset + i] = (short) (8000 * Math.sin(t * 2 * Math.PI * 440 / 8000));
				}
				try {
					// 8 samples per millisecond, e.g. 1600 samples sleep 200 ms, so data arrives
					// at 8000 Hz real time.
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File raw = new File(dir, "a.raw"), mp3 = new File(dir, "a.mp3");
		AudioRecorder2Mp3Util util = new AudioRecorder2Mp3Util(null, raw.getPath());
		assertTrue(util.startRecording());
		Thread.sleep(600);
		util.stopRecordingAndConvertFile();
		long time = util.getTime();
		assertTrue(time >= 500);
		Thread.sleep(50);
		assertEquals(time, util.getTime());
		// 8 samples of 2 bytes each per millisecond make 16 raw bytes per ms.
		assertEquals(time, raw.length() / 16);
		assertTrue(util.isOk(mp3.getPath()));

		// 逐帧走完整个文件：每帧都是 MPEG 2.5 Layer III、8000Hz、单声道
		byte[] b = Files.readAllBytes(mp3.toPath());
		int pos = 0, frames = 0;
		while (pos < b.length) {
			assertEquals(0xFF, b[pos] & 0xFF);
			assertEquals(0xE2, b[pos + 1] & 0xFE);
			assertEquals(2 << 2, b[pos + 2] & 0x0C);
			assertEquals(3 << 6, b[pos + 3] & 0xC0);
			int bitrate = BITRATES[(b[pos + 2] >> 4) & 0xF];
			// Frame length is 72000 × bitrate / 8000 bytes plus the padding bit, e.g. 16 gives 144
			// or 145.
			pos += 72000 * bitrate / 8000 + ((b[pos + 2] >> 1) & 1);
			frames++;
		}
		// The last frame ends exactly at the end of the file.
		assertEquals(b.length, pos);
		// 每帧 576 个样本
		assertTrue(frames * 576 >= raw.length() / 2);
	}
}
