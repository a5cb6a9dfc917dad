/*
 * Plays one audio file at a time through a single shared MediaPlayer obtained from getInstance().
 * Callers set a file with setFile() and then call play(). The player is created lazily and
 * released when playback completes or errors, so the next play() builds a new one. pathTag
 * remembers what is playing, so a second play() on the same file stops it. callStart() and
 * callEnd() save a position, stop, and later resume from it. Completion and errors go to one
 * optional listener.
 */
package com.galnovo.chat.amr;

import android.media.MediaPlayer;

import java.io.File;

public class MediaPlayerClient {

	/**
	 * Created eagerly; every caller shares this one instance, including its file, position,
	 * pathTag and listener state.
	 */
	private static final MediaPlayerClient player = new MediaPlayerClient();

	private MediaPlayerClient() {
	}

	public static MediaPlayerClient getInstance() {
		return player;
	}

	/**
	 * The file that the next play() loads; if it is unset, the exception in play() is caught and
	 * reported through onPlayError().
	 */
	private File myFile = null;

	public void setFile(File aFile) {
		this.myFile = aFile;
	}

	public void setFile(String aFile) {
		this.myFile = new File(aFile);
	}

	private MediaPlayer myMediaPlayer = null;

	/**
	 * Milliseconds, from the last successful play(); it stays 0 until then and release() does not
	 * clear it.
	 */
	private int myMediaPlayerDuration = 0;

	public int getDuration() {
		return this.myMediaPlayerDuration;
	}

	/**
	 * Set by callStart(); 0 means callEnd() has nothing to resume.
	 */
	private int myMediaPlayerPosition = 0;

	/**
	 * Trimmed absolute path started by the last successful play(); the stop branch in play()
	 * clears it to empty.
	 */
	private String pathTag = "";

	public void play() {
		try {
			if (this.myMediaPlayer == null) {
				this.myMediaPlayer = new MediaPlayer();
				this.myMediaPlayer
						.setOnCompletionListener(new MyCompletionListener());
				this.myMediaPlayer.setOnErrorListener(new MyErrorListener());
			}
			if (this.myMediaPlayer.isPlaying()) {
				this.myMediaPlayer.stop();
				// Playing the same file again toggles it off
				if (this.myFile.getAbsoluteFile().toString().trim()
						.equals(this.pathTag.trim())) {
					this.myMediaPlayer.reset();
					this.pathTag = "";
					if (MediaPlayerClient.this.myPlayerClientListener != null) {
						MediaPlayerClient.this.myPlayerClientListener
								.onPlayCompleted();
					}
					return;
				}
			}
			// reset() returns the player to the idle state that setDataSource() needs, whether it
			// was just stopped, idle or newly created.
			this.myMediaPlayer.reset();
			this.myMediaPlayer
					.setDataSource(this.myFile.getAbsolutePath());
			this.myMediaPlayer.prepare();
			this.myMediaPlayer.start();
			this.myMediaPlayerDuration = this.myMediaPlayer.getDuration();
			this.pathTag = this.myFile.getAbsolutePath().toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
			if (MediaPlayerClient.this.myPlayerClientListener != null) {
				MediaPlayerClient.this.myPlayerClientListener.onPlayError();
			}
		}
	}

	/**
	 * Toggles between pause and resume, and does nothing once completion has released the player.
	 */
	public void pause() {
		try {
			if (this.myMediaPlayer == null) {
			} else {
				if (this.myMediaPlayer.isPlaying()) {
					this.myMediaPlayer.pause();
				} else {
					this.myMediaPlayer.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rewinds to 0 while playing; otherwise play() loads myFile again from the start.
	 */
	public void reset() {
		try {
			if (this.myMediaPlayer != null && this.myMediaPlayer.isPlaying()) {
				this.myMediaPlayer.seekTo(0);
			} else {
				this.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void stop() {
		try {
			if (this.myMediaPlayer != null && this.myMediaPlayer.isPlaying()) {
				this.myMediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			if (this.myMediaPlayer != null) {
				this.myMediaPlayer.release();
				this.myMediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the position before stopping so callEnd() can resume; nothing is saved if the player
	 * is not playing.
	 */
	public void callStart() {
		try {
			if (this.myMediaPlayer != null && this.myMediaPlayer.isPlaying()) {
				this.myMediaPlayerPosition = this.myMediaPlayer
						.getCurrentPosition();
				this.myMediaPlayer.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void callEnd() {
		try {
			if (this.myMediaPlayerPosition > 0) {
				// play() loads the file from 0 and seekTo then jumps ahead; a call at 12000 ms
				// resumes at 12000 ms.
				this.play();
				this.myMediaPlayer.seekTo(this.myMediaPlayerPosition);
				this.myMediaPlayerPosition = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Release on completion means isPlaying() in play() is never reached for a finished file, so
	 * playing it again restarts it instead of toggling it off.
	 */
	private class MyCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer aMediaPlayer) {
			try {
				MediaPlayerClient.this.release();
				if (MediaPlayerClient.this.myPlayerClientListener != null) {
					MediaPlayerClient.this.myPlayerClientListener
							.onPlayCompleted();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class MyErrorListener implements MediaPlayer.OnErrorListener {
		@Override
		public boolean onError(MediaPlayer aMediaPlayer, int what, int extra) {
			try {
				MediaPlayerClient.this.release();
				if (MediaPlayerClient.this.myPlayerClientListener != null) {
					MediaPlayerClient.this.myPlayerClientListener.onPlayError();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	public interface OnMediaPlayerClientListener {
		public void onPlayCompleted();

		public void onPlayError();
	}

	private OnMediaPlayerClientListener myPlayerClientListener = null;

	/**
	 * Stores the single listener for completion and error events; a later call replaces the
	 * earlier one.
	 */
	public void setOnPreparedListener(
			OnMediaPlayerClientListener aPlayerClientListener) {
		this.myPlayerClientListener = aPlayerClientListener;
	}

}
