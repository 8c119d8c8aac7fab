/*
 * Loads the native decoder libraries and declares their JNI entry points for video frame and audio
 * decoding. loadLibrary must run before any other native call here: it loads neoncheck, lets
 * neonCheck pick the decoder build, then initializes video and audio.
 */
package com.velledex.mobile3.jni;

public class NativeFunction {
	public static void loadLibrary() {
		System.loadLibrary("neoncheck");

		// Only the results -1, 0 and 1 load a decoder library before initFFMPEG runs.
		switch (neonCheck()) {
		case -1:
			System.loadLibrary("nvkrffmpeg");
			break;
		case 0:
			System.loadLibrary("nvkrffmpeg");
			break;
		case 1:
			System.loadLibrary("nvkrffmpegneon");

			break;
		}

		initFFMPEG();
		System.loadLibrary("nvkraudio");
		initAudio();
	}

	public static void unloadLibrary() {
		System.runFinalization();
	}

	public static native int neonCheck();

	public static synchronized native int frameDecoding(byte[] arrFrameBuf,
			int iWidth, int iHeight, int iFrameNum, long timestamp, int iPlayMode, int size,
			int memoryFlag, boolean smartphone);

	public static native int audioDecoding(byte[] arrAudioBuf, int iAudioSize,
			int iAudioType);

	public static native int initFFMPEG();

	public static synchronized native void closeFFMPEG();

	public static native int initAudio();

	public static native int closeAudio();
	
	public static synchronized native int setCodecContext(int codec,
			int width, int height);
}
