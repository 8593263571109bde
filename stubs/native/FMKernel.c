/*
 * Stand-in for the native library "FMKernel" that com.norbetor.android.FMMapSDK loads in its
 * static initializer. FMMapSDK declares no native methods, and the SDK's route engine
 * (analysis.navi.JniNavi) is plain Java here, so the library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	return JNI_VERSION_1_6;
}
