/*
 * Plays one video file into a SurfaceView inside video_surface_layout and keeps a seek bar, two
 * time labels, a play button and an optional subtitle label in step with it. setDataSource builds
 * and synchronously prepares a new MediaPlayer, then starts positionRunnable, which polls the
 * position every sleepTime ms to move the bar and pick the subtitle whose start–end range holds
 * that position. The surface callback attaches or detaches the display as the surface comes and
 * goes, so the player may be created before or after the surface exists. Subtitle lists may be set
 * at any time, and releaseMedia stops polling and frees the player.
 */
package com.renvonor.juniorall.books;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvonor.juniorall.R;
import com.renvonor.juniorall.common.CommonUtil;

import java.util.ArrayList;

/**
 * 视频播放: MediaPlayer 画面输出到 video_surface_layout 中的 SurfaceView,
 * 定时读取播放位置, 刷新进度条、时间和当前字幕(tv_srt_miaobian)
 */
public class PlayVideo {
	private Context mContext;
	private View rootView;
	/**
	 * true: 准备好后立即开始播放
	 */
	private boolean isAutoPlay;

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private boolean surfaceReady;
	private String mFilePath;

	private TextView srtTv;
	private ImageView playIv;
	private SeekBar seekBar;
	private TextView curTimeTv, totalTimeTv;
	private boolean isTracking;// 正在拖动进度条

	private ArrayList<Integer> timeList;
	private ArrayList<Integer> endTimeList;
	private ArrayList<String> wordsList;
	/**
	 * Index of the subtitle on screen, -1 for none; -2 forces the next poll to redraw.
	 */
	private int curSrtIndex = -2;

	private int sleepTime = 200;
	private Handler myHandler = new Handler();

	public PlayVideo(Context context, View rootView, boolean isAutoPlay) {
		this.mContext = context;
		this.rootView = rootView;
		this.isAutoPlay = isAutoPlay;
		initView();
	}

	private void initView() {
		View surfaceLayout = rootView.findViewById(R.id.video_surface_layout);
		SurfaceView surfaceView = rootView.findViewById(R.id.video_surface_view);
		// With no SurfaceView in the layout, one is created and added to video_surface_layout at
		// full size; the cast requires that view to be a ViewGroup.
		if (surfaceView == null) {
			surfaceView = new SurfaceView(mContext);
			((ViewGroup) surfaceLayout).addView(surfaceView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mSurfaceHolder = surfaceView.getHolder();
		// The callback keeps surfaceReady current, which setDataSource checks before calling
		// setDisplay.
		mSurfaceHolder.addCallback(surfaceCallback);

		srtTv = rootView.findViewById(R.id.tv_srt_miaobian);
		if (srtTv != null) {
			srtTv.setText("");
		}
		playIv = rootView.findViewById(R.id.video_play_iv);
		seekBar = rootView.findViewById(R.id.video_seekbar);
		curTimeTv = rootView.findViewById(R.id.video_time_current_tv);
		totalTimeTv = rootView.findViewById(R.id.video_time_total_tv);

		playIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playOrPause();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only user drags update the label here; during playback the poll sets the label
				// itself.
				if (fromUser) {
					curTimeTv.setText(CommonUtil.msecToTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				isTracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				isTracking = false;
				// The seek happens once, on release, not at every drag step; isTracking stops the
				// poll from pulling the thumb back meanwhile.
				seekTo(bar.getProgress());
			}
		});
		curTimeTv.setText(CommonUtil.msecToTime(0));
		totalTimeTv.setText(CommonUtil.msecToTime(0));
		changePlayBtn(false);
	}

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceReady = true;
			// A player created before the surface existed gets its display now.
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The surface goes away when the screen is left; playback pauses until the user
			// presses play again.
			surfaceReady = false;
			if (mMediaPlayer != null) {
				pause();
				mMediaPlayer.setDisplay(null);
			}
		}
	};

	/**
	 * 打开并准备视频文件, isAutoPlay 为 true 时准备好后即开始播放
	 */
	public void setDataSource(String path) {
		mFilePath = path;
		// Dropping the old player and its poll first keeps one player and one poll chain at a
		// time.
		releasePlayer();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				changePlayBtn(false);
				// Moves the bar to its max and copies the total-time text, so the display shows
				// the end even if the last poll read an earlier position.
				seekBar.setProgress(seekBar.getMax());
				curTimeTv.setText(totalTimeTv.getText());
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				changePlayBtn(false);
				Toast.makeText(mContext, "视频播放失败", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so the completion listener is not
				// called as well.
				return true;
			}
		});
		try {
			mMediaPlayer.setDataSource(mFilePath);
			if (surfaceReady) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			// prepare() blocks until the file is ready; on failure the player is released and
			// mMediaPlayer is left null, so the other methods do nothing.
			mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
			Toast.makeText(mContext, "视频播放失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Duration in ms becomes the bar's max, so progress and player position share one scale,
		// e.g. a 90 500 ms clip gives max 90500.
		int duration = mMediaPlayer.getDuration();
		seekBar.setMax(duration);
		seekBar.setProgress(0);
		totalTimeTv.setText(CommonUtil.msecToTime(duration));
		curTimeTv.setText(CommonUtil.msecToTime(0));
		if (isAutoPlay) {
			play();
		}
		// Removing before posting keeps a single poll chain if this method is called again.
		myHandler.removeCallbacks(positionRunnable);
		myHandler.post(positionRunnable);
	}

	/**
	 * Polls the position every sleepTime ms while a player exists, so the subtitle also follows a
	 * seek made while paused.
	 */
	private Runnable positionRunnable = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer == null) {
				return;
			}
			int pos = getCurrentPosition();
			if (!isTracking) {
				seekBar.setProgress(pos);
				curTimeTv.setText(CommonUtil.msecToTime(pos));
			}
			showSrt(pos);
			myHandler.postDelayed(this, sleepTime);
		}
	};

	private int getCurrentPosition() {
		try {
			return mMediaPlayer.getCurrentPosition();
		} catch (Exception e) {
			// If the player throws in its current state, 0 is used as the position.
			return 0;
		}
	}

	/**
	 * 显示起止时间包含 pos 的字幕, 没有则清空
	 */
	private void showSrt(int pos) {
		if (srtTv == null) {
			return;
		}
		int index = -1;
		if (timeList != null && endTimeList != null) {
			// Takes the first entry with start <= pos <= end, stopping at the shorter list: with
			// starts [0, 2000] and ends [1900, 4000], pos 2500 gives 1 and pos 1950 gives -1.
			for (int i = 0; i < timeList.size() && i < endTimeList.size(); i++) {
				if (pos >= timeList.get(i) && pos <= endTimeList.get(i)) {
					index = i;
					break;
				}
			}
		}
		// The label is rewritten only when the index changes, not on every 200 ms poll.
		if (index == curSrtIndex) {
			return;
		}
		curSrtIndex = index;
		if (index != -1 && wordsList != null && index < wordsList.size()) {
			srtTv.setText(wordsList.get(index));
		} else {
			srtTv.setText("");
		}
	}

	private void refreshSrt() {
		// -2 equals neither -1 nor a real index, so the next showSrt redraws even if the index is
		// unchanged.
		curSrtIndex = -2;
		if (mMediaPlayer != null) {
			showSrt(getCurrentPosition());
		}
	}

	public void setTimeList(ArrayList<Integer> timeList) {
		this.timeList = timeList;
		refreshSrt();
	}

	public void setEndTimeList(ArrayList<Integer> endTimeList) {
		this.endTimeList = endTimeList;
		refreshSrt();
	}

	public void setWordsList(ArrayList<String> wordsList) {
		this.wordsList = wordsList;
		refreshSrt();
	}

	private void playOrPause() {
		if (mMediaPlayer == null) {
			return;
		}
		if (mMediaPlayer.isPlaying()) {
			pause();
		} else {
			play();
		}
	}

	private void play() {
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			changePlayBtn(true);
		}
	}

	private void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		changePlayBtn(false);
	}

	private void seekTo(int pos) {
		if (mMediaPlayer == null) {
			return;
		}
		mMediaPlayer.seekTo(pos);
		curTimeTv.setText(CommonUtil.msecToTime(pos));
		showSrt(pos);
	}

	private void changePlayBtn(boolean isPlaying) {
		if (isPlaying) {
			playIv.setImageResource(R.drawable.ic_pause_normal);
		} else {
			playIv.setImageResource(R.drawable.ic_play_normal);
		}
	}

	private void releasePlayer() {
		myHandler.removeCallbacks(positionRunnable);
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			} catch (Exception e) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Lets the first poll of the next player redraw the subtitle label.
		curSrtIndex = -2;
	}

	/**
	 * 释放播放器, 在 Activity 的 onDestroy 中调用
	 */
	public void releaseMedia() {
		releasePlayer();
		if (mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(surfaceCallback);
		}
	}
}
