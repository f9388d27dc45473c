/*
 * Records voice while the user holds the record label: a long press starts capture into a raw file
 * under SDConfig.VOICE, and lifting or cancelling the touch stops it and converts the take to an
 * MP3 with the same base name. While recording, a background UpdateThread posts a message every
 * 500 ms, and handleMessage shows the recorder's elapsed time. The play, delete and save buttons
 * act only on the finished MP3 in newFile. Save returns that file's absolute path to the caller
 * under the "data" extra.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.config.SDConfig;
import com.telvalia.sichuanfeiyi.utils.AudioRecorder2Mp3Util;
import com.telvalia.sichuanfeiyi.utils.MusicUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordActivity extends BaseActivity implements View.OnClickListener{
	
	private AudioRecorder2Mp3Util util;
	
	/**
	 * True only between startRecord and stopRecord; while it is set, play and save ignore clicks
	 * and a long press does not start another take.
	 */
	private boolean isRecord=false;
	
	private UpdateThread update;
	
	private boolean isUpdate=false;
	
	private File oldfile,newFile,root;
	
	private TextView play;
	
	private Button save;
	
	private MusicUtils mu;
	
	/**
	 * Base file name shared by the raw and MP3 files of one take.
	 */
	private String path;
	
	private TextView time;
	
	private TextView luyin;
	
	private Handler handler;

	private Animation scaleMax,scaleMin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=getHandler();
		initViews();
	}
	@Override
	public void handleMessage(Message msg) {
		time.setText(getTime(util.getTime()));
	}
	
	/**
	 * Formats milliseconds as whole seconds, m:s or h:m:s, with no zero padding; for example
	 * 3725000 gives 3725 s, so h=1, m=125/60=2 and s=125%60=5, and the result is "1:2:5".
	 */
	public String getTime(long time){
		int time_int=(int) (time/1000);
		if(time_int<60){
			return  time_int+"";
		}else if(time_int<3600){
			return time_int/60+":"+time_int%60;
		}else if(time_int<216000){//60*60*60
			int h=time_int/3600;
			int m=(time_int-h*3600)/60;
			int s=(time_int-h*3600)%60;
			return h+":"+m+":"+s;
		}
		return time+"";
	}
	void initViews(){
		mu=MusicUtils.getInstance();
		setContentView(R.layout.record);
		time=(TextView) getView(R.id.content);	
		changeH(time);
		LayoutUtils.setTextSize(time,22);
		changeH(getView(R.id.bottom));
		changeH(getView(R.id.top));
		luyin=(TextView) getView(R.id.luyin);
		changeH(luyin);
		play=(TextView) getRateView(R.id.play, true);
		save=(Button) getRateView(R.id.save, true);
		getRateView(R.id.del, true).setOnClickListener(this);
		
		save.setOnClickListener(this);
		play.setOnClickListener(this);
		
		luyin.setOnLongClickListener(longclick);
		luyin.setOnTouchListener(ontouchlistener);
		
		//放大1.2倍，以自己中心缩放
		scaleMax= new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,  
		        Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
		scaleMax.setFillAfter(true);
		scaleMax.setDuration(700);
		//缩小回原来大小
		scaleMin= new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,  
		        Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 0.5f);
		scaleMin.setDuration(700);
	}
	
	private View.OnLongClickListener longclick=new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Discards the previous MP3 before starting a new take; returning false leaves the
			// long click unconsumed.
			if(!isRecord){
				if(newFile!=null)
					newFile.delete();
				luyin.clearAnimation();
				luyin.startAnimation(scaleMax);
				startRecord();
			}
			return false;
		}
	};
	
	private View.OnTouchListener ontouchlistener=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Stops only on release or cancel while recording; returning false lets the view's own
			// touch handling, and so its long-click detection, still run.
			if((event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL)&&isRecord){
				luyin.clearAnimation();
				luyin.startAnimation(scaleMin);
				stopRecord();
			}
			return false;
		}
	};
	
	private void startRecord(){
		root =new File(SDConfig.VOICE);
		if(!root.exists()){
			root.mkdirs();
		}
		
		// Names come from the hash of a second-resolution timestamp, so a take started in the same
		// second as an existing raw file replaces that file.
		path=""+getCurrentTime().hashCode();
		oldfile=new File(root, getCurrentTime().hashCode()+".raw");
		if(oldfile.exists()){
			oldfile.delete();
		}
		try {
			oldfile.createNewFile();
		}catch (IOException e) {
			e.printStackTrace();
		}
		util=new AudioRecorder2Mp3Util(null, oldfile.getAbsolutePath());
		util.startRecording();
		isRecord=true;
		// Starts a ticker only when none is running, so repeated takes don't stack threads.
		if(update==null||!update.isAlive()){
			isUpdate=true;
			update=new UpdateThread();
			update.start();
		}		
	}
	private void stopRecord(){
		// Clearing isUpdate ends the UpdateThread loop after its current sleep.
		isUpdate=false;
		isRecord=false;
		util.stopRecordingAndConvertFile();
		
		newFile=new File(root, path+".mp3");
		if(newFile.exists()){
			newFile.delete();
		}
		try {
			newFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The raw capture is deleted only when isOk reports true for the MP3 path; otherwise it
		// stays on disk.
		if(util.isOk(newFile.getAbsolutePath())){
			oldfile.delete();
		}
	}
	class UpdateThread extends Thread{
		@Override
		public void run() {
			while(isUpdate){
				SystemClock.sleep(500);
				handler.sendEmptyMessage(0);
			}
		}
	}
	 @Override
	 public void onClick(View v) {
	  // @formatter:off
		switch (v.getId()) {
		case R.id.del:
			if(newFile!=null){
				newFile.delete();
				newFile=null;
				
				time.setText("");
			}
			break;
		case R.id.play:
			if(!isRecord){
				// A tap while playing stops playback; a missing or empty MP3 is not played.
				if(mu.isPlaying()){
					mu.stop();
					return;
				}
				if(newFile!=null&&newFile.length()>0){
					mu.playMusic(newFile);
				}
			}
			break;
		case R.id.save:
			if(!isRecord&&newFile!=null){
				Intent intent=new Intent();
				intent.putExtra("data", newFile!=null?newFile.getAbsolutePath():null);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
			break;
		default:
			break;
		}
		
		// @formatter:on
	}
	 
	@Override
	protected void onDestroy() {
		// Stops an unfinished take so the ticker ends and the raw data goes through conversion.
		if(isRecord){
			stopRecord();
		}
		super.onDestroy();
	}
	 
	 /*获取系统时间
	 * */
	private String getCurrentTime() {
	    Date date = new Date(System.currentTimeMillis());
	    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
	    return format.format(date);
	}
}
