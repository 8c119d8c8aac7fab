/*
 * Stand-in for libneoncheck, the native library that NativeFunction.loadLibrary() loads first to
 * ask whether the CPU has NEON. It checks nothing: it answers 0 (no NEON), so loadLibrary() goes
 * on to load libnvkrffmpeg and never libnvkrffmpegneon.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_velledex_mobile3_jni_NativeFunction_neonCheck(JNIEnv *env, jclass clazz)
{
	return 0;
}
