package com.valvavio.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes one video track into an .mp4 file under the app's folder.
 */
public class MediaMuxerWrapper {
	private static final String DIR_NAME = "ValvaVio";

	private final String mOutputPath;
	private final MediaMuxer mMediaMuxer;
	private boolean mIsStarted = false;

	public MediaMuxerWrapper(final String ext) throws IOException {
		mOutputPath = getCaptureFile(Environment.DIRECTORY_DCIM, ext).toString();
		mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
	}

	public String getOutputPath() {
		return mOutputPath;
	}

	/**
	 * Adds the only track and starts the muxer.
	 */
	synchronized int addTrack(final MediaFormat format) {
		final int trackIndex = mMediaMuxer.addTrack(format);
		mMediaMuxer.start();
		mIsStarted = true;
		return trackIndex;
	}

	synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
		if (mIsStarted) mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
	}

	public synchronized void stop() {
		if (mIsStarted) mMediaMuxer.stop();
		mIsStarted = false;
		mMediaMuxer.release();
	}

	/**
	 * @param type the Environment directory type, e.g. Environment.DIRECTORY_DCIM
	 * @param ext the file extension with its dot
	 * @return a new file under that public directory's app folder, named by date and time
	 */
	public static final File getCaptureFile(final String type, final String ext) {
		final File dir = new File(Environment.getExternalStoragePublicDirectory(type), DIR_NAME);
		dir.mkdirs();
		return new File(dir, new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date()) + ext);
	}
}
