/*
 * Runs a splash screen on a support FragmentActivity, with switches to skip the intro sound or the
 * logo animation. onCreate keeps the logo view, builds a handler on the UI thread and starts a
 * timer thread. That thread optionally creates the intro sound, then counts unpaused 100 ms ticks
 * until the time is up or a key was pressed and isInitFinished returns true. It then posts
 * hideProgressBar and doAnimation to the UI thread. doAnimation either animates the logo and
 * launches m_intentToLaunch at its end, or launches at once; it then plays or releases the sound.
 */
package com.garlero;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Base class for splashscreens.
 * It first displays the logo splashscreen animation and plays the intro sound,
 * then launches m_intentToLaunch (if set) and finishes.
 *
 */
public class ActivitySplashScreenCompatBase extends FragmentActivity {
	private static final String TAG = ActivitySplashScreenCompatBase.class.getSimpleName();

	volatile boolean mQuitSplash = false;
	volatile boolean mPaused = false;

	long m_SplashTime = 2000;
	protected Intent m_intentToLaunch = null;
	protected Handler mHandler = null;
	protected MediaPlayer mediaplayer = null;
	/**
	 * Read on the timer thread before the player is created and again in doAnimation, so it must
	 * be set before the timer starts to skip the sound.
	 */
	protected boolean m_playSound = true;
	/**
	 * When false, the logo is hidden in onResume and doAnimation launches straight away instead of
	 * waiting for the animation to end.
	 */
	protected boolean m_showRiseLogo = true;
	protected View m_riseLogo = null;

	Thread splashTimer = new Thread() {
		public void run() {
			try {
				Log.d(TAG, "splashTimer:run");
				// With sound off, mediaplayer stays null, and the null check in doAnimation skips
				// playback.
				if (true == m_playSound) {
					mediaplayer = MediaPlayer.create(ActivitySplashScreenCompatBase.this, R.raw.rsintro);
				}

				// Loop until we hit the startup time, or a key press
				long ms = 0;
				// && binds tighter than ||: the loop goes on while (not skipped and time remains)
				// or init is unfinished, so a key press never cuts the wait for init.
				while (!mQuitSplash && ms < m_SplashTime || !isInitFinished()) {
					sleep(100);
					// Paused time is not counted; with the 2000 ms default, the splash needs 20
					// unpaused ticks.
					if (!mPaused)
						ms += 100;
				}

				// The final steps touch views, so they are posted to the UI thread through the
				// handler created in onCreate.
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
		// Kept here so onResume can hide the logo without looking it up again.
		m_riseLogo = findViewById(R.id.imgvwSplash);
		// Must be assigned before splashTimer.start, since the timer thread posts through this
		// handler.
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
		// Runs on each resume, so the logo stays hidden even when m_showRiseLogo is changed after
		// onCreate.
		if (!m_showRiseLogo) {
			m_riseLogo.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skip splash screen on any key press.
		super.onKeyDown(keyCode, event);

		// Returns true for every key, consuming it; only the timed part of the wait is skipped.
		mQuitSplash = true;
		return true;
	}

	/**
	 * Subclasses override this to keep the splash up until their start-up work is done; it is
	 * called from the timer thread.
	 */
	protected Boolean isInitFinished()	 {
		return true;
	}

	protected void doAnimation() {
		Log.d(TAG, "doAnimation");
		if (true == m_showRiseLogo) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.splashscreen_anim);
			animation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationEnd(Animation animation) {
					Log.d(TAG, "calling intent" + m_intentToLaunch);
					// A null m_intentToLaunch means the splash only closes; the target must be set
					// before the animation ends.
					if (m_intentToLaunch != null) {
						startActivity(m_intentToLaunch);
					}
					ActivitySplashScreenCompatBase.this.finish();
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationStart(Animation animation) {
				}
			});
			View imgvwSplash = findViewById(R.id.imgvwSplash);
			imgvwSplash.startAnimation(animation);
			imgvwSplash.invalidate();
		} else {
			// Without the logo there is nothing to wait for, so the next activity starts and the
			// splash finishes at once; the sound step below still runs afterwards.
			Log.d(TAG, "calling intent" + m_intentToLaunch);
			if (m_intentToLaunch != null) {
				startActivity(m_intentToLaunch);
			}
			ActivitySplashScreenCompatBase.this.finish();
		}

		// The sound is started even on the path that has already called finish, since that call
		// does not stop the rest of this method.
		if (true == m_playSound && mediaplayer != null) {
			AudioManager audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// A ringer mode above vibrate is only RINGER_MODE_NORMAL. In silent or vibrate mode
			// the player is released unplayed.
			if (audiomanage.getRingerMode() > AudioManager.RINGER_MODE_VIBRATE) {
				mediaplayer.start();
				// Releasing the player on completion frees it after playback even though the
				// activity may already be gone.
				mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
			} else {
				mediaplayer.release();
			}
		}
	}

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
			// Leaving indeterminate mode first makes the new maximum, and later progress values,
			// visible.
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
		// Posting through mHandler lets background work update the label while view access stays
		// on the UI thread.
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
		// The timer compares against this on every tick, so it takes effect mid-wait, and a value
		// below the time already elapsed ends the timed wait on the next tick.
		m_SplashTime = splashDuration;
	}

	}
