/*
 * Stand-in for the native library "lbconsttool" that
 * com.rennevel.smarkparking.paytool.ConstTool loads. The real library hands out the payment
 * configuration; this stand-in holds no key values: each getter returns a new ConstAli/ConstWX
 * whose fields are all null.
 */
#include <jni.h>

static jobject new_empty(JNIEnv *env, const char *cls_name)
{
	jclass cls = (*env)->FindClass(env, cls_name);
	if (cls == NULL)
		return NULL;
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
	if (ctor == NULL)
		return NULL;
	return (*env)->NewObject(env, cls, ctor);
}

JNIEXPORT jobject JNICALL
Java_com_rennevel_smarkparking_paytool_ConstTool_getAliConst(JNIEnv *env, jclass clazz)
{
	return new_empty(env, "com/rennevel/smarkparking/paytool/ConstAli");
}

JNIEXPORT jobject JNICALL
Java_com_rennevel_smarkparking_paytool_ConstTool_getWXConst(JNIEnv *env, jclass clazz)
{
	return new_empty(env, "com/rennevel/smarkparking/paytool/ConstWX");
}
