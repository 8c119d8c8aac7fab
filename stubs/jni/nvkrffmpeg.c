/*
 * Stand-in for libnvkrffmpeg, the native H.264 decoder behind NativeFunction (initFFMPEG,
 * closeFFMPEG, setCodecContext, frameDecoding). It holds no decoder: frameDecoding decodes
 * nothing, queues no picture and returns -1, which H264Decode_Thread logs as a decoding error
 * and skips the frame. init and close have nothing to open or free and return 0.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_velledex_mobile3_jni_NativeFunction_initFFMPEG(JNIEnv *env, jclass clazz)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_velledex_mobile3_jni_NativeFunction_closeFFMPEG(JNIEnv *env, jclass clazz)
{
}

/*
 * H264Decode_Thread logs any non-zero result as a codec context change. There is no context to
 * change here, so it answers 0.
 */
JNIEXPORT jint JNICALL Java_com_velledex_mobile3_jni_NativeFunction_setCodecContext(JNIEnv *env, jclass clazz,
		jint codec, jint width, jint height)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_velledex_mobile3_jni_NativeFunction_frameDecoding(JNIEnv *env, jclass clazz,
		jbyteArray arrFrameBuf, jint iWidth, jint iHeight, jint iFrameNum, jlong timestamp, jint iPlayMode,
		jint size, jint memoryFlag, jboolean smartphone)
{
	return -1;
}
