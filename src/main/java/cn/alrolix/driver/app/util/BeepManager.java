/*
 * Plays a sound from a shared file path and vibrates for 200 ms on each playBeepSoundAndVibrate
 * call. The MediaPlayer is built lazily, and only once setFilePatth has supplied a path. Sound
 * starts only when the ringer is in normal mode, while vibration always happens. Each player built
 * here releases itself after one playback and clears the field, so the next call builds a fresh
 * one. Errors other than a server death also release the player and rebuild it through
 * updatePrefs, and close releases any player still held.
 */
package cn.alrolix.driver.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.alrolix.driver.R;

import java.io.Closeable;
import java.io.IOException;

public class BeepManager implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, Closeable {

	static final String TAG = BeepManager.class.getSimpleName();

	static final float BEEP_VOLUME = 1.0f;
	static final long VIBRATE_DURATION = 200L;

	boolean playBeep;
	/**
	 * Static, so a path set through any instance applies to all of them; while it is null no
	 * player is ever built.
	 */
	static String filePatth;

	public void setFilePatth(String s) {
		filePatth = s;
	}

	boolean vibrate;

	final Context activity;

	MediaPlayer mediaPlayer;

	public BeepManager(Context activity) {
		this.activity = activity;
		this.mediaPlayer = null;
		updatePrefs();
	}

	/**
	 * Re-reads the ringer mode each time it runs; the player is built here only when sound is
	 * allowed and none exists yet.
	 */
	synchronized void updatePrefs() {
		playBeep = shouldBeep(
				PreferenceManager
						.getDefaultSharedPreferences(activity), activity);
		vibrate = true;
		if (playBeep && mediaPlayer == null && filePatth != null) {
			mediaPlayer = buildMediaPlayer(activity);
		}
	}

	public synchronized void playBeepSoundAndVibrate() {
		if (filePatth != null && mediaPlayer == null) {
			mediaPlayer = buildMediaPlayer(activity);
		}
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	static boolean shouldBeep(SharedPreferences prefs, Context activity) {
		boolean shouldPlayBeep = true;
		if (shouldPlayBeep) {
			// See if sound settings overrides this
			AudioManager audioService = (AudioManager) activity
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				shouldPlayBeep = false;
			}
		}
		return shouldPlayBeep;
	}

	MediaPlayer buildMediaPlayer(Context activity) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The anonymous listener set below replaces this one, since a MediaPlayer holds a single
		// completion listener, so players built here are released on completion instead of
		// rewinding.
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			AssetFileDescriptor file = activity.getResources()
					.openRawResourceFd(R.raw.jytg);
			try {
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								synchronized (BeepManager.this) {
									mp.release();
									if (BeepManager.this.mediaPlayer == mp) {
										BeepManager.this.mediaPlayer = null;
									}
								}
							}
						});
				mediaPlayer.setDataSource(filePatth);

			} finally {
				file.close();
			}
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.prepare();
			return mediaPlayer;
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			mediaPlayer.release();
			return null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When the beep has finished playing, rewind to queue up another one.
		mp.seekTo(0);
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			// possibly media player error, so release and recreate
			mp.release();
			mediaPlayer = null;
			updatePrefs();
		}
		// Returning true marks the error as handled, so the completion listener is not invoked
		// afterwards.
		return true;
	}

	@Override
	public synchronized void close() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
