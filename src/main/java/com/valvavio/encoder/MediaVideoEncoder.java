/*
 * H.264 encoder for raw RGBX frames. Each frame passed to encode is converted into the shared NV12
 * buffer, queued into the codec with a timestamp measured from construction, and the codec's
 * output is drained at once into the muxer. The first output format change adds the muxer's track,
 * and samples are written only after that. stop must come last: it queues end of stream, drains
 * until the codec reports it, then stops and releases the codec.
 */
package com.valvavio.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes RGBX camera frames to H.264 and hands the result to a MediaMuxerWrapper.
 */
public class MediaVideoEncoder {
	private static final String MIME_TYPE = "video/avc";
	private static final int FRAME_RATE = 15;
	private static final long TIMEOUT_US = 10000;

	private final MediaMuxerWrapper mMuxer;
	private final MediaCodec mMediaCodec;
	private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private final int mWidth, mHeight;
	/**
	 * NV12 buffer: width*height luma bytes, then half as many bytes of interleaved U,V pairs;
	 * 640x480 gives 460800 bytes.
	 */
	private final byte[] mYuv;
	private final long mStartTime = System.nanoTime();
	private int mTrackIndex = -1;

	public MediaVideoEncoder(final MediaMuxerWrapper muxer, final int width, final int height) throws IOException {
		mMuxer = muxer;
		mWidth = width;
		mHeight = height;
		mYuv = new byte[width * height * 3 / 2];
		final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		// Four bits per pixel per second, so 640x480 asks for 1228800 bit/s.
		format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
		// One key frame per second.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
		mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mMediaCodec.start();
	}

	/**
	 * Encodes one RGBX frame of the encoder's size.
	 */
	public synchronized void encode(final ByteBuffer frame) {
		// RGBX to NV12 (YUV420 semi-planar), BT.601
		final int frameSize = mWidth * mHeight;
		// p walks the pixels row by row. The frame must hold at least width*height*4 bytes, and
		// the fourth byte of each pixel is ignored.
		for (int j = 0, p = 0; j < mHeight; j++) {
			for (int i = 0; i < mWidth; i++, p++) {
				final int r = frame.get(p * 4) & 0xff, g = frame.get(p * 4 + 1) & 0xff, b = frame.get(p * 4 + 2) & 0xff;
				mYuv[p] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				// Chroma is sampled once per 2x2 block, from its top-left pixel. Row j's pair
				// lands at frameSize + (j/2)*width + i, U first, V next; for a frame 640 wide,
				// pixel (2,4) writes bytes 307200+1280+2 and the one after.
				if ((j & 1) == 0 && (i & 1) == 0) {
					final int uv = frameSize + (j >> 1) * mWidth + i;
					mYuv[uv] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					mYuv[uv + 1] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
				}
			}
		}
		queue(mYuv.length, 0);
		drain(false);
	}

	/**
	 * Ends the stream, writes what is left and releases the codec.
	 */
	public synchronized void stop() {
		queue(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		drain(true);
		mMediaCodec.stop();
		mMediaCodec.release();
	}

	private void queue(final int length, final int flags) {
		final int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_US);
		// If no input buffer frees up within 10 ms, the frame or the end-of-stream marker is not
		// queued.
		if (index >= 0) {
			final ByteBuffer inputBuffer = mMediaCodec.getInputBuffers()[index];
			inputBuffer.clear();
			inputBuffer.put(mYuv, 0, length);
			// Presentation time in microseconds since the encoder was built.
			mMediaCodec.queueInputBuffer(index, 0, length, (System.nanoTime() - mStartTime) / 1000, flags);
		}
	}

	private void drain(final boolean endOfStream) {
		while (true) {
			final int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
			// While recording, an empty output ends the drain so encode can return. At end of
			// stream the loop keeps polling until the flagged buffer arrives.
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (!endOfStream) break;
			} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				mTrackIndex = mMuxer.addTrack(mMediaCodec.getOutputFormat());
			} else if (index >= 0) {
				// Codec config data already reaches the muxer inside the output format, so such a
				// buffer is marked empty and not written.
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) mBufferInfo.size = 0;
				// Samples that come before the track exists are dropped.
				if (mBufferInfo.size > 0 && mTrackIndex >= 0) {
					mMuxer.writeSampleData(mTrackIndex, mMediaCodec.getOutputBuffers()[index], mBufferInfo);
				}
				mMediaCodec.releaseOutputBuffer(index, false);
				if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
			}
		}
	}
}
