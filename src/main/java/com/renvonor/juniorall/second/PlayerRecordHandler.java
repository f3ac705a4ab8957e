/*
 * Plays a recorded file through one MediaPlayer with no polling thread, posting only
 * Constant.MSG_MEDIA_COMPLETE when playback ends. initData and changePlaySource prepare the file
 * through its descriptor and fall back to a new player given the path. Playback calls drop any
 * exception, so failures are not reported to the handler.
 */
package com.renvonor.juniorall.second;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import com.renvonor.juniorall.common.Constant;

import java.io.File;
import java.io.FileInputStream;

public class PlayerRecordHandler {
	private MediaPlayer mMediaPlayer;
	private boolean looping;
	private String mFilePath;
	private Context mContext;
	private Handler myHandler;
	
	public PlayerRecordHandler(Context context, Handler _myHandler) {
		myHandler = _myHandler;
		mContext = context;
		mMediaPlayer = new MediaPlayer();
		registerMediaPlayerComplete(mMediaPlayer);
	}
	
	public void initData(String url) {
		mFilePath = url;
		File file = new File(mFilePath);
		try {
			FileInputStream fis = new FileInputStream(file);
			mMediaPlayer.setDataSource(fis.getFD());
			fis.close();
			mMediaPlayer.prepare();
		} catch (Exception e) {
			// Path-based fallback: the old player is released, and the new one reports its end as
			// message 1001 too.
			try {
				mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer();
				registerMediaPlayerComplete(mMediaPlayer);
				mMediaPlayer.setDataSource(mFilePath);
				mMediaPlayer.prepare();
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * The speed s is applied only when playback starts from a stopped or paused state; during
	 * playback only a seek happens.
	 */
	public void clickItemPlay(int pos, float s){//播放序号
		try {
			if(!mMediaPlayer.isPlaying()) {
				mMediaPlayer.seekTo(pos);
				setPlayerSpeed(s);
				mMediaPlayer.start();
			} else {
				mMediaPlayer.seekTo(pos);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Plays at normal speed, 1.0.
	 */
	public void clickItemPlay(int pos){
		clickItemPlay(pos, 1.0f);
	}
	
	public void changePlaySource(String filePath) {
		mFilePath = filePath;
		File file = new File(mFilePath);
		try {
			if(mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			// reset returns the player to the idle state so a new data source can be set, and
			// looping is applied again afterwards.
			mMediaPlayer.reset();
			FileInputStream fis = new FileInputStream(file);
			mMediaPlayer.setDataSource(fis.getFD());
			fis.close();
			mMediaPlayer.setLooping(looping);
			mMediaPlayer.prepare();
		} catch(Exception e) {
			try {
				// Path-based fallback, like the one in initData.
				mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer();
				registerMediaPlayerComplete(mMediaPlayer);
				mMediaPlayer.setDataSource(mFilePath);
				mMediaPlayer.setLooping(looping);
				mMediaPlayer.prepare();
			} catch (Exception e1) {
			}
		}
	}
	
	public void pause() {
		try {
			if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			}
		} catch (Exception e) {}
	}
	
	public void play(float s){
		try {
			if(mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
				setPlayerSpeed(s);
				mMediaPlayer.start();
			}
		} catch (Exception e) {
		}
	}
	
	public void play(){
		play(1.0f);
	}
	
	public void setLoop(boolean _looping) {
		// Stored so that changePlaySource can apply it to a rebuilt player as well.
		looping = _looping;
		if(mMediaPlayer != null) {
			mMediaPlayer.setLooping(_looping);
		}
	}
	
	public void sendCurMediaPositionMessage(int curPos) {
		myHandler.obtainMessage(Constant.MSG_MEDIA_CUR, curPos).sendToTarget();
	}

	public void sendCompletePlayMessage() {
		myHandler.obtainMessage(Constant.MSG_MEDIA_COMPLETE).sendToTarget();
	}
	
	public void registerMediaPlayerComplete(MediaPlayer mediaPlay) {
		mediaPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				sendCompletePlayMessage();
			}
		});
	}

	public void destroy() {
		try {
			if(mMediaPlayer != null) {
				if(mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
			}
			// After destroy the player is null; pause, play and setLoop check for null before
			// touching it.
			mMediaPlayer = null;
		} catch (Exception e) {
		}
	}
	public void setPlayerSpeed(float s){
		// Below API 23 (M) the speed is silently left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { 
			PlaybackParams pp = mMediaPlayer.getPlaybackParams();
			pp.setSpeed(s);
			mMediaPlayer.setPlaybackParams(pp); 
		}
	}
}
