/*
 * Wraps one MediaPlayer for a local audio file and reports its position and completion to the
 * caller's Handler. initData prepares the file and starts a MoveThread, which posts
 * Constant.MSG_MEDIA_CUR every sleepTime ms while audio plays; the completion listener posts
 * Constant.MSG_MEDIA_COMPLETE. On failure, resetPlay releases the player and builds a new one from
 * the stored path: type 1 passes the path string and type 0 opens a file descriptor. clickItemPlay
 * and play try the current player, then a rebuild of type 1, then one of type 0. Message 102
 * reports a final failure, and 101 means playback started without the requested non-1.0 speed.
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

public class PlayerHandler {
	private MediaPlayer mMediaPlayer;
	private volatile MoveThread mMoveThread;
	private volatile boolean threadRun;
	private boolean looping;
	private float mSpeedFloat;
	private String mFilePath;
	private Context mContext;
	private int mediaPlayerDuration;
	private Handler myHandler;

	/**
	 * Both constructors replace this default: the two-argument one sets 220 ms, and the other uses
	 * the given value.
	 */
	public int sleepTime = 100;

	public PlayerHandler(Context context, Handler _myHandler) {
		myHandler = _myHandler;
		mContext = context;
		sleepTime = 220;
		mMediaPlayer = new MediaPlayer();
		registerMediaPlayerComplete(mMediaPlayer);
		// The thread is created here but not started; initData starts it once the player is
		// prepared.
		mMoveThread = new MoveThread();
	}
	
	public PlayerHandler(Context context, Handler _myHandler, int sleepTime) {
		myHandler = _myHandler;
		mContext = context;
		this.sleepTime = sleepTime;
		mMediaPlayer = new MediaPlayer();
		registerMediaPlayerComplete(mMediaPlayer);
		mMoveThread = new MoveThread();
	}
	
	public int getMediaPlayerDuration() {
		return mediaPlayerDuration;
	}

	/**
	 * Polls the player every sleepTime ms while threadRun is set and it is still the handler's
	 * current thread, and posts position message 1000 only while playing. A Thread object can be
	 * started only once, so every new player gets a new MoveThread, and the one it replaces ends.
	 */
	class MoveThread extends Thread {
		public MoveThread() {
		}

		@Override
		public void run() {
			super.run();
			while (threadRun && mMoveThread == this) {
				try {
					Thread.sleep(sleepTime);
					if(threadRun && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						sendCurMediaPositionMessage(mMediaPlayer.getCurrentPosition());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void initData(String url, boolean isLoop) {
		mFilePath = url;
		looping = isLoop;

		// The stream is closed once setDataSource has the descriptor. prepare is synchronous, so
		// this call blocks until the file is ready. Any failure falls back to resetPlay(1), which
		// passes the path string instead.
		try {
			File file = new File(mFilePath);
			FileInputStream fis = new FileInputStream(file);
			mMediaPlayer.setDataSource(fis.getFD());
			fis.close();
			mMediaPlayer.prepare();
			// The duration in ms is cached for getMediaPlayerDuration.
			mediaPlayerDuration = mMediaPlayer.getDuration();
			mMediaPlayer.setLooping(isLoop);
			threadRun = true;
			startListenerMove();
		} catch (Exception e) {
			resetPlay(1);
		}
	}
	
	/**
	 * Any exception here is dropped, so the caller learns of a failure only when its next call on
	 * the player throws.
	 */
	private void resetPlay(int dataSourceType){
		try {
			destroy();
			mMediaPlayer = new MediaPlayer();
			registerMediaPlayerComplete(mMediaPlayer);
			mMoveThread = new MoveThread();
			if(dataSourceType == 0 ){
				File file = new File(mFilePath);
				FileInputStream fis = new FileInputStream(file);
				mMediaPlayer.setDataSource(fis.getFD());
				fis.close();
				mMediaPlayer.prepare();
				mediaPlayerDuration = mMediaPlayer.getDuration();
				mMediaPlayer.setLooping(looping);
				// destroy cleared threadRun, so it is set again before the new thread starts, or
				// that thread would exit at once.
				threadRun = true;
				startListenerMove();
			} else {
				mMediaPlayer.setDataSource(mFilePath);
				mMediaPlayer.prepare();
				mediaPlayerDuration = mMediaPlayer.getDuration();
				mMediaPlayer.setLooping(looping);
				threadRun = true;
				startListenerMove();
			}
		} catch (Exception e) {}
	}
	
	public void clickItemPlay(int pos, float s){//播放序号
		mSpeedFloat = s;
		try {
			// If audio is already playing, only a seek happens; s is stored but not applied until
			// the next start.
			if(!mMediaPlayer.isPlaying()) {
				mMediaPlayer.seekTo(pos);
				setPlayerSpeed(mSpeedFloat);
				mMediaPlayer.start();
			} else {
				mMediaPlayer.seekTo(pos);
			}
		} catch (Exception e) {
			resetPlay(1);
			try {
				mMediaPlayer.seekTo(pos);
				setPlayerSpeed(mSpeedFloat);
				mMediaPlayer.start();
			} catch (Exception e2) {
				// The descriptor-based attempt starts without setPlayerSpeed, so message 101
				// reports that a speed other than 1.0 was not applied.
				resetPlay(0);
				try {
					mMediaPlayer.seekTo(pos);
					mMediaPlayer.start();
					if (mSpeedFloat != 1.0f) {
						myHandler.sendEmptyMessage(101);
					}
				} catch (Exception e3) {
					// The exception text goes to the handler as the message obj.
					myHandler.obtainMessage(102, e3.toString()).sendToTarget();
				}
			}
		}
	}
	
	public void setLoop(boolean _looping) {
		looping = _looping;
		if(mMediaPlayer != null) {
			mMediaPlayer.setLooping(_looping);
		}
	}
	
	/**
	 * The current player is reused through reset, so the running MoveThread keeps polling for the
	 * new source; the cached duration is refreshed.
	 */
	public void changePlaySource(String filePath) {
		mFilePath = filePath;
		File file = new File(mFilePath);
		try {
			if(mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			FileInputStream fis = new FileInputStream(file);
			mMediaPlayer.setDataSource(fis.getFD());
			fis.close();
			mMediaPlayer.setLooping(looping);
			mMediaPlayer.prepare();
			mediaPlayerDuration = mMediaPlayer.getDuration();
		} catch(Exception e) {
			resetPlay(1);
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
		mSpeedFloat = s;
		try {
			if(mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
				setPlayerSpeed(mSpeedFloat);
				mMediaPlayer.start();
			}
		} catch (Exception e) {
			resetPlay(1);
			try {
				if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
					setPlayerSpeed(mSpeedFloat);
					mMediaPlayer.start();
				}
			} catch (Exception e2) {
				resetPlay(0);
				// The last attempt, after a descriptor-based rebuild, starts playback without
				// applying the speed.
				play();
			}
		}
	}
	
	/**
	 * Starts without setting the speed, posts 101 when mSpeedFloat is not 1.0, and returns false
	 * after posting 102 on failure.
	 */
	private boolean play() {
		try {
			if(mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
				mMediaPlayer.start();
			}
			if (mSpeedFloat != 1.0f) {
				myHandler.sendEmptyMessage(101);
			}
		} catch (Exception e) {
			myHandler.obtainMessage(102, e.toString()).sendToTarget();
			return false;
		}
		return true;
	}

	public void startListenerMove() {
		if (mMoveThread != null) {
			// Thread.start throws IllegalThreadStateException on a second call, so each player
			// setup pairs this call with a thread that has not run yet.
			mMoveThread.start();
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

	public void sendCurMediaPositionMessage(int curPos) {
		// curPos is boxed as an Integer in the message obj.
		myHandler.obtainMessage(Constant.MSG_MEDIA_CUR, curPos).sendToTarget();
	}

	public void sendCompletePlayMessage() {
		myHandler.obtainMessage(Constant.MSG_MEDIA_COMPLETE).sendToTarget();
	}
	
	public void registerMediaPlayerComplete(MediaPlayer mediaPlay) {
		// The listener belongs to one MediaPlayer, so every newly built player needs it registered
		// again.
		mediaPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				sendCompletePlayMessage();
			}
		});
	}

	public void destroy() {
		try {
			// Clearing threadRun and mMoveThread lets the polling thread leave its loop within one
			// sleep interval; the thread is not interrupted.
			threadRun = false;
			mMoveThread = null;
			if(mMediaPlayer != null) {
				if(mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
			}
			mMediaPlayer = null;
		} catch (Exception e) {
		}
	}
}
