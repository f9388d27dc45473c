/*
 * Records a short camera clip into a timestamped mp4 file, plays it back and hands its path to an
 * OnVideo listener. Building the dialog opens the camera, puts a CameraPreview into the frame
 * layout and picks the output file. The start button toggles between startVideo and stopVideo
 * behind a two-second lockout. While recording, a task ticks once per second from 10 down, posting
 * progress to the handler, and asks it to stop when the count runs out. After stopping, play
 * creates a looping player and surfaceCreated loads the saved file into it. Delete and ok release
 * camera, recorder and player through destroy and then close the dialog.
 */
package com.telvalia.sichuanfeiyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cd.libs.layout.AdaptiveScreen;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.view.CameraPreview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoDialog extends Dialog implements View.OnClickListener,
		View.OnTouchListener, SurfaceHolder.Callback {

	private Context context;
	private OnVideo onVideo;

	private FrameLayout videolayout;
	private CameraPreview preview;
	private SurfaceView surface;
	private SurfaceHolder holder;
	private TextView startbtn, deletbtn, okbtn, timeTextview;
	private ProgressBar progressBar;
	private AdaptiveScreen as;

	private Camera camera;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	/**
	 * True while recording, so the start button toggles between startVideo and stopVideo.
	 */
	private boolean isTaking;// 按钮状态
	private File videoroot, saveFile;
	/**
	 * Tap-to-focus runs only while this is true; initCamera clears it before Ice Cream Sandwich,
	 * where continuous video focus is used instead.
	 */
	private boolean isVideoAuto = true;
	/**
	 * Cleared on each start-button press and set again by handler message 0 two seconds later;
	 * presses in between only show a toast.
	 */
	private boolean isControlEnable = true; // 开关，防止快速点击

	/**
	 * second counts down from 10 once per second while recording; minute is only ever reset to 0,
	 * so the timer reads 00:10 down to 00:00.
	 */
	private int minute = 0, second = 10;
	/**
	 * When false, a pending run of task does nothing and posts nothing further.
	 */
	private boolean countingDown;

	private Camera.Parameters cameraParams;

	public VideoDialog(Context context) {
		super(context, R.style.mydialog);
		this.context = context;
		init();
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/* 初始化 */
	private void init() {
		// 设置创建视图
		setContentView(initViews());
		// 设置dialog大小
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		lay.width = WindowManager.LayoutParams.FILL_PARENT;
		lay.height = lay.width;
	}

	@SuppressWarnings("deprecation")
	private View initViews() {
		// The context is cast to Activity, so the dialog must be built with an Activity context.
		this.as = new AdaptiveScreen((Activity) context);

		View view = LayoutInflater.from(context)
				.inflate(R.layout.videodialog, null);
		videolayout = (FrameLayout) as.getRateView(view, R.id.videolayout, true);
		surface = (SurfaceView) as.getRateView(view, R.id.surface, true);
		holder = surface.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);

		timeTextview = (TextView) as.getTextView(view, R.id.video_timer, true, 30);
		startbtn = (TextView) as
				.getRateView(view, R.id.startbtn, true);
		startbtn.setOnClickListener(this);
		deletbtn = (TextView) as
				.getRateView(view, R.id.deletbtn, true);
		deletbtn.setOnClickListener(this);
		okbtn = (TextView) as.getRateView(view, R.id.okbtn,
				true);
		okbtn.setOnClickListener(this);

		progressBar = (ProgressBar) as.getRateView(view,
				R.id.progressBar, true);

		initCamera();

		// 默认保存在sd卡
		if (videoroot == null) {
			videoroot = new File(SDConfig.VIDEO);
		}
		if (!videoroot.exists()) {
			videoroot.mkdirs();
		}

		// One output file per dialog, named from the current time, such as lg_<millis>.mp4;
		// recording again in the same dialog writes to this same path.
		saveFile = new File(videoroot, "lg_" + System.currentTimeMillis()
				+ ".mp4");
		if (saveFile.exists()) {
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	/*
	 * 释放资源
	 */
	public void destroy() {

		// The recorder is released before the camera is locked back from it and released, and each
		// field is nulled, so a second call finds nothing to release.
		if (this.mediaRecorder != null) {
			this.mediaRecorder.release();
			this.mediaRecorder = null;
		}

		if (this.camera != null) {
			this.camera.lock();
			this.camera.release();
			this.camera = null;
		}
		if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.stop();
		}
		if (this.mediaPlayer != null)
			this.mediaPlayer.release();
		this.mediaPlayer = null;
	}

	@SuppressWarnings("deprecation")
	private void initCamera() {
		this.camera = Camera.open();
		this.preview = new CameraPreview(this.context, this.camera);
		this.preview.setFocusable(false);
		this.preview.setEnabled(false);

		this.cameraParams = this.camera.getParameters();
		// On API 14 and later auto focus is set, which the tap handler drives through focus areas;
		// older versions get continuous video focus and lose tap-to-focus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			this.cameraParams
					.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		else {
			this.cameraParams
					.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			this.isVideoAuto = false;
		}
		this.camera.setParameters(cameraParams);
		// Rotates the preview 90 degrees; setOrientationHint(90) in startCamera gives the saved
		// file the same rotation.
		this.camera.setDisplayOrientation(90);
		try {
			this.camera.setPreviewDisplay(this.preview.getHolder());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		videolayout.addView(this.preview);
		videolayout.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startbtn:// 开始录制
			if (this.isControlEnable) {
				this.isControlEnable = false;
				if (this.isTaking) {
					stopVideo();
				} else {
					startVideo();
				}
				this.handler.sendEmptyMessageDelayed(0, 2000);
			} else {
				Toast.makeText(this.context, "2S的延迟操作", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.deletbtn:// 删除
			// Delete removes the recording before releasing everything and closing, so nothing is
			// reported to the caller.
			if (this.saveFile.exists()) {
				this.saveFile.delete();
			}
			destroy();
			cancel();
			break;
		case R.id.okbtn:// 确定
			// Reports saveFile's path to the listener given to showDialog, then releases
			// everything and closes.
			onVideo.getFile(this.saveFile.getPath());
			destroy();
			cancel();
			break;
		}
	}

	private void startVideo() {
		this.preview.setVisibility(View.VISIBLE);
		this.surface.setVisibility(View.GONE);
		this.startbtn.setBackgroundResource(R.drawable.zanting);
		this.startbtn.setVisibility(View.VISIBLE);
		this.deletbtn.setVisibility(View.GONE);
		this.okbtn.setVisibility(View.GONE);
		// Set before startCamera so the task posted there can run; startCamera clears it again if
		// the recorder fails to start.
		this.countingDown = true;
		this.isTaking = true;
		startCamera();
	}

	private void stopVideo() {
		// Resets the count and clears countingDown so a pending run of task returns at once;
		// mediaRecorder.stop finalises the file before the playback surface is shown and play
		// creates the player.
		this.second = 10;
		this.minute = 0;
		this.countingDown = false;
		this.isTaking = false;
		this.progressBar.setVisibility(View.GONE);
		this.startbtn.setBackgroundResource(R.drawable.bofang2);
		this.startbtn.setVisibility(View.GONE);
		this.deletbtn.setVisibility(View.VISIBLE);
		this.okbtn.setVisibility(View.VISIBLE);
		this.timeTextview.setVisibility(View.GONE);
		this.mediaRecorder.stop();
		this.preview.setVisibility(View.GONE);
		this.surface.setVisibility(View.VISIBLE);

		play();
	}

	/**
	 * Built on the creating thread's Looper, so every message runs there: 0 ends the click
	 * lockout, 1 stops recording when the count runs out, 2 sets the progress bar from arg1.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isControlEnable = true;
				break;
			case 1:
				stopVideo();
				break;
			case 2:
				progressBar.setProgress(msg.arg1);
				break;
			default:
				break;
			}
			return false;
		}
	});

	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if (countingDown) {
				// From startCamera, the first run at about 1 s shows 00:10 and ticks down to 00:00
				// at about 11 s, leaving second at -1, so the run at about 12 s sends message 1
				// and posts nothing more.
				if (second < 0 || second > 10) {
					handler.sendEmptyMessage(1);
				} else {
					handler.postDelayed(this, 1000);
					timeTextview.setText(format(minute)
							+ ":" + format(second));

					Message message = new Message();
					message.what = 2;
					// Progress goes 100, 90 and so on down to 0 as second falls from 10 to 0.
					message.arg1 = second * 10;
					handler.sendMessage(message);

					second--;
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void startCamera() {
		this.second = 10;
		this.minute = 0;
		// The preview must be running and the camera unlocked before MediaRecorder.setCamera can
		// take it over; destroy locks it back before releasing.
		this.camera.startPreview();
		this.camera.unlock();

		this.mediaRecorder = new MediaRecorder();
		this.mediaRecorder.setCamera(this.camera);
		// The setters follow the order MediaRecorder requires: sources, then output format, then
		// encoders and output file, with prepare before start.
		this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		this.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		this.mediaRecorder
				.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		this.mediaRecorder
				.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		this.mediaRecorder
				.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		// 512 * 1024 gives 524288 bits per second.
		this.mediaRecorder.setVideoEncodingBitRate(512 * 1024);
		this.mediaRecorder.setOrientationHint(90);
		this.mediaRecorder.setPreviewDisplay(this.preview.getHolder()
				.getSurface());
		this.mediaRecorder.setOutputFile(this.saveFile.getPath());

		try {
			this.mediaRecorder.prepare();
			this.timeTextview.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);

			this.handler.postDelayed(this.task, 1000);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// start still runs even after a failed prepare; an IllegalStateException then stops the
		// countdown, releases the recorder and the camera and closes the dialog.
		try {
			this.mediaRecorder.start();
			Toast.makeText(this.context, "开始录制", Toast.LENGTH_SHORT).show();
		} catch (IllegalStateException e) {
			this.countingDown = false;
			destroy();
			cancel();
			Toast.makeText(this.context, "不能录制视频!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Pads single digits with a leading zero: 9 gives "09", while 10 stays "10".
	 */
	public String format(int i) {
		String s = i + "";
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Focuses only on a finger lift while the camera is open and isVideoAuto holds; returning
		// false leaves the event to other handlers.
		if (event.getAction() == MotionEvent.ACTION_UP && this.camera != null
				&& this.isVideoAuto) {
			float touchX = event.getX(), touchY = event.getY();
			float tMajor = event.getTouchMajor(), tMinor = event
					.getTouchMinor();
			// The rectangle is centred on the touch and sized by the touch ellipse's major and
			// minor axes.
			Rect touchRect = new Rect((int) (touchX - tMajor / 2),
					(int) (touchY - tMinor / 2),
					(int) (touchX + tMajor / 2),
					(int) (touchY + tMinor / 2));
			submitFocusAreaRect(touchRect);
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void submitFocusAreaRect(Rect touchRect) {
		Camera.Parameters cameraParameters = this.camera.getParameters();
		if ((cameraParameters == null)
				|| (cameraParameters.getMaxNumFocusAreas() == 0)) {
			return;
		}

		// 将触摸区域换算到相机对焦坐标系(-1000~1000)
		Rect rect = new Rect();
		// Integer arithmetic maps each edge linearly from preview pixels to -1000..1000: on a
		// 720-pixel-wide preview, x = 180 becomes 180 * 2000 / 720 - 1000 = -500.
		rect.set(touchRect.left * 2000 / this.preview.getWidth() - 1000,
				touchRect.top * 2000 / this.preview.getHeight() - 1000,
				touchRect.right * 2000 / this.preview.getWidth() - 1000,
				touchRect.bottom * 2000 / this.preview.getHeight() - 1000);

		ArrayList<Camera.Area> focusAreaList = new ArrayList<Camera.Area>();
		Camera.Area focusArea = new Camera.Area(rect, 1000);

		focusAreaList.add(focusArea);
		cameraParameters
				.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		cameraParameters.setFocusAreas(focusAreaList);
		try {
			this.camera.setParameters(cameraParameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only creates the player and makes it loop by seeking to 0 on completion; the saved file is
	 * loaded and started in surfaceCreated.
	 */
	public void play() {
		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.reset();
		this.mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.seekTo(0);
						mediaPlayer.start();
					}
				});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Loads saveFile into the player from play and starts playback on this surface; errors
		// from prepare or start are only logged.
		try {
			this.mediaPlayer
					.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setDisplay(holder);
			this.mediaPlayer.setDataSource(this.saveFile.getPath());
			this.mediaPlayer.prepare();
			this.mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops and releases the camera when the surface goes away; the null check skips this once
		// destroy has already released it.
		if (this.camera != null) {
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
			System.out.println("aaaaaaaaaaaaa");
		}
	}

	public void showDialog(OnVideo onVideo) {
		this.onVideo = onVideo;
		show();
	}

	public interface OnVideo {
		public void getFile(String path);
	}

}
