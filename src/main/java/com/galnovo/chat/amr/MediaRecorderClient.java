/*
 * Records microphone audio into a new timestamped .amr file in a directory on external storage.
 * startMediaRecorder() creates the file through createAudioAmr(), starts a MediaRecorder, then
 * signals an optional listener and an optional Handler. stopMediaRecorder() stops recording and
 * releaseMediaRecorderFile() frees the recorder and returns the file. The file field carries the
 * result between these calls and is cleared whenever start or stop fails.
 */
package com.galnovo.chat.amr;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

public class MediaRecorderClient {

	private MediaRecorder myMediaRecorder = null;

	/**
	 * The what code of the empty message sent to the Handler once recording has started.
	 */
	public static final int HandlerWhat_Prepared = 0xFF0000;

	/**
	 * Returns the file only once recording is running and null on any failure, after releasing the
	 * recorder and clearing file; each call makes a new file and replaces the recorder reference.
	 */
	public File startMediaRecorder() {
		File aFile = null;
		try {
			aFile = this.createAudioAmr();
			this.file = aFile;
			this.myMediaRecorder = new MediaRecorder();

			this.myMediaRecorder
					.setAudioSource(MediaRecorder.AudioSource.MIC);

			this.myMediaRecorder
					.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

			this.myMediaRecorder.setAudioEncoder(1);
			this.myMediaRecorder.setOutputFile(aFile.getAbsolutePath());

			// prepare() must come after the source, format, encoder and output settings and before
			// start().
			this.myMediaRecorder.prepare();
			this.myMediaRecorder.start();

			// Both notifications come only after start() succeeds; the listener runs on the
			// calling thread and the Handler delivers its message on its own looper.
			if (this.myRecorderClientListener != null) {
				this.myRecorderClientListener.prepared();
			}
			if (this.myRecorderClientListenerForHandler != null) {
				this.myRecorderClientListenerForHandler
						.sendEmptyMessage(MediaRecorderClient.HandlerWhat_Prepared);
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.myMediaRecorder.release();
			this.myMediaRecorder = null;
			aFile = null;
			this.file = null;
		}
		return aFile;
	}

	/**
	 * Stops without releasing; releaseMediaRecorder() or releaseMediaRecorderFile() must still
	 * free the recorder.
	 */
	public void stopMediaRecorder() {
		try {
			if (this.myMediaRecorder != null) {
				this.myMediaRecorder.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed stop leaves no valid recording, so releaseMediaRecorderFile() returns null.
			if (this.file != null) {
				this.file.delete();
			}
			this.file = null;
		}
	}

	public void releaseMediaRecorder() {
		try {
			if (this.myMediaRecorder != null) {
				this.myMediaRecorder.release();
				this.myMediaRecorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private File file = null;

	/**
	 * Returns the file from the last successful start, or null if the last stop failed.
	 */
	public File releaseMediaRecorderFile() {
		try {
			if (this.myMediaRecorder != null) {
				this.myMediaRecorder.release();
				this.myMediaRecorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.file;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			this.releaseMediaRecorder();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Relative to the external storage root; setFile_dir() changes where later recordings are
	 * created.
	 */
	private String file_dir = "/GalnoVo/amr/";


	public File createAudioAmr() {
		File theFile = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					this.file_dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			// A name such as 123456789.amr; if that file already exists, as with two calls in the
			// same millisecond, it is reused.
			File fileAudio_MKA = new File(file, System.currentTimeMillis()
					+ ".amr");
			if (!fileAudio_MKA.exists()) {
				fileAudio_MKA.createNewFile();
			}
			theFile = fileAudio_MKA;
		} catch (Exception e) {
			theFile = null;
		}
		return theFile;
	}

	public interface MediaRecorderClientListener {
		public void prepared();
	}

	private MediaRecorderClientListener myRecorderClientListener = null;

	public void setMediaRecorderClientListener(
			MediaRecorderClientListener aRecorderClientListener) {
		this.myRecorderClientListener = aRecorderClientListener;
	}

	private Handler myRecorderClientListenerForHandler = null;

	/**
	 * This overload keeps a Handler separately from the listener, and startMediaRecorder()
	 * notifies both.
	 */
	public void setMediaRecorderClientListener(Handler aHandler) {
		this.myRecorderClientListenerForHandler = aHandler;
	}

	public String getFile_dir() {
		return this.file_dir;
	}

	
	public void setFile_dir(String file_dir) {
		this.file_dir = file_dir;
	}

}
