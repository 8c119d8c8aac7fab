/*
 * Stand-in for libnvkraudio, the native audio decoder behind NativeFunction (initAudio,
 * closeAudio, audioDecoding), which the network classes call for ADPCM frames only. It holds no
 * decoder: audioDecoding decodes nothing, queues no PCM and returns -1. init and close have
 * nothing to open or free and return 0.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_velledex_mobile3_jni_NativeFunction_initAudio(JNIEnv *env, jclass clazz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_velledex_mobile3_jni_NativeFunction_closeAudio(JNIEnv *env, jclass clazz)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_velledex_mobile3_jni_NativeFunction_audioDecoding(JNIEnv *env, jclass clazz,
		jbyteArray arrAudioBuf, jint iAudioSize, jint iAudioType)
{
	return -1;
}
