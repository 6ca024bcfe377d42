/*
 * Shows a splash layout, waits a minimum time, then animates the splash image, launches an
 * optional next activity and closes itself. onCreate starts a background timer thread that polls
 * every 100 ms and adds time only while the activity is not paused. It exits once the time has run
 * out or a key was pressed, provided isInitFinished reports true. The timer then posts to the UI
 * thread, which hides the progress area and runs the animation. The end of the animation starts
 * m_intentToLaunch, when set, and finishes the activity.
 */
package com.garlero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActivitySplashScreenBase extends Activity {
	private static final String TAG = ActivitySplashScreenBase.class.getSimpleName();
	/**
	 * Written on the UI thread by onKeyDown and the lifecycle callbacks and polled by the timer
	 * thread, so volatile keeps those writes visible to the loop.
	 */
	volatile boolean mQuitSplash = false;
    volatile boolean mPaused = false;
	protected Handler mHandler = null;
	/**
	 * Counted in 100 ms ticks while the loop runs, so the real wait rounds up: 2050 takes 21
	 * unpaused ticks, which is 2100 ms.
	 */
	long m_SplashTime = 2000;
	protected Intent m_intentToLaunch = null;
	protected MediaPlayer m_mediaPlayer = null;

	Thread splashTimer = new Thread() {
		public void run() {
			try {
				Log.d(TAG, "splashTimer:run");
				// The player is created here, off the UI thread, so it is ready when doAnimation
				// starts or releases it.
				m_mediaPlayer = MediaPlayer.create(ActivitySplashScreenBase.this, R.raw.rsintro);

				// Loop until we hit the startup time, or a key press
				long ms = 0;
				// && binds tighter than ||, so the loop runs while (no key pressed and time
				// remains) or init is unfinished; a key press shortens the timed wait but never
				// the wait for init.
				while (!mQuitSplash && ms < m_SplashTime || !isInitFinished()) {
					sleep(100);
					if (!mPaused)
						ms += 100;
				}

				// Views and animations must be touched on the UI thread, so the final step is
				// posted through the handler made in onCreate.
				mHandler.post(new Runnable() {
					public void run() {
						hideProgressBar();
						doAnimation();
					}
				});
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.splash);
		// The handler must exist before the timer starts, because the timer posts through it;
		// creating it here ties it to the UI thread.
		mHandler = new Handler();
		splashTimer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		mPaused = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skip splash screen on any key press.
		super.onKeyDown(keyCode, event);

		// Returns true for every key, so each key press is consumed here and only ends the timed
		// part of the wait.
		mQuitSplash = true;
		return true;
	}

	/**
	 * Polled from the timer thread every 100 ms; a subclass override holds the splash until it
	 * returns true, so it must be callable off the UI thread.
	 */
	protected Boolean isInitFinished()	 {
		return true;
	}

	protected void doAnimation() {
		Log.d(TAG, "doAnimation");
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.splashscreen_anim);
		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				// With m_intentToLaunch still null at this point, the splash just closes without
				// starting anything.
				Log.d(TAG, "calling intent" + m_intentToLaunch);
				if (m_intentToLaunch != null) {
					startActivity(m_intentToLaunch);
				}
				ActivitySplashScreenBase.this.finish();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		View imgvwSplash = findViewById(R.id.imgvwSplash);
		imgvwSplash.startAnimation(animation);
		imgvwSplash.invalidate();

		AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A ringer mode above vibrate is only RINGER_MODE_NORMAL. In silent or vibrate mode the
		// player is released without playing.
		if (audiomanage.getRingerMode() > AudioManager.RINGER_MODE_VIBRATE)
		{
			// MediaPlayer.create returns null when the sound cannot be prepared, so both branches
			// check before use.
			if (m_mediaPlayer != null) {
				m_mediaPlayer.start();
				// The player is released once playback completes, so it is not held after the
				// splash activity has finished.
				m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			}
		} else {
			if (m_mediaPlayer != null) {
				m_mediaPlayer.release();
			}
		}
	}

	/**
	 * forceLayout makes the container measure again on the next layout pass now that the progress
	 * area takes part.
	 */
	public void showProgressBar() {
		(findViewById(R.id.linlytProgress)).setVisibility(View.VISIBLE);
		(findViewById(R.id.linlytSplash)).forceLayout();
	}

	public void hideProgressBar() {
		(findViewById(R.id.linlytProgress)).setVisibility(View.INVISIBLE);
	}

	public void setProgressBarStyle(boolean indeterminate) {
		ProgressBar progbarProgress = ((ProgressBar)findViewById(R.id.progbarProgress));
		if (null != progbarProgress) {
			progbarProgress.setIndeterminate(indeterminate);
		}
	}

	public void setProgressBarMax(int max) {
		ProgressBar progbarProgress = ((ProgressBar) findViewById(R.id.progbarProgress));
		if (null != progbarProgress) {
			// A maximum only matters in determinate mode, so setting one also switches the bar out
			// of indeterminate mode.
			progbarProgress.setIndeterminate(false);
			progbarProgress.setMax(max);
		}
	}

	public void setProgressBarProgress(int progress) {
		ProgressBar progbarProgress = ((ProgressBar) findViewById(R.id.progbarProgress));
		if (null != progbarProgress) {
			progbarProgress.setProgress(progress);
		}
	}

	public void setProgressBarText(final String newText) {
		// Posted through mHandler so a worker thread, or the timer, can update the label without
		// touching views itself.
		mHandler.post(new Runnable() {
			public void run() {
				TextView txtvwProgress = ((TextView) findViewById(R.id.txtvwProgress));
				if (null != txtvwProgress) {
					txtvwProgress.setText(newText);
				}
			}
		});
	}

	public void setApplicationImage(Drawable appImage) {
		ImageView imgvwAppImage = ((ImageView) findViewById(R.id.imgvwAppImage));
		if (null != imgvwAppImage) {
			imgvwAppImage.setImageDrawable(appImage);
		}
	}

	public void setApplicationImage(int appImageID) {
		ImageView imgvwAppImage = ((ImageView) findViewById(R.id.imgvwAppImage));
		if (null != imgvwAppImage) {
			imgvwAppImage.setImageResource(appImageID);
		}
	}

	public void setBackgroundImage(int resId) {
		View vw_background = findViewById(R.id.linlytSplash);
		vw_background.setBackgroundResource(resId);
	}

	public void setSplashDuration(long splashDuration) {
		// The timer reads this on each 100 ms tick, so a new value counts against the time already
		// elapsed rather than restarting the wait.
		m_SplashTime = splashDuration;
	}

	}
