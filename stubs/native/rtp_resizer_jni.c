/*
 * Stand-in for the native RTP resizer library rtp_resizer_jni, which the project does not hold
 * and no registry serves. It does not resize: each enqueued packet is handed back unchanged,
 * once, by the next rtpresizerget.
 */
#include <jni.h>
#include <string.h>

static jbyte pending[2048];
static jint pending_len = 0;

JNIEXPORT jint JNICALL Java_org_obvelia_net_myrtp_rtpresizerinit(JNIEnv *env, jobject obj, jint output_nsamples)
{
	pending_len = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_org_obvelia_net_myrtp_rtpresizerenqueue(JNIEnv *env, jobject obj, jbyteArray src, jint src_len)
{
	if (src_len < 0 || src_len > (jint) sizeof(pending))
		return -1;
	(*env)->GetByteArrayRegion(env, src, 0, src_len, pending);
	pending_len = src_len;
	return 0;
}

JNIEXPORT jint JNICALL Java_org_obvelia_net_myrtp_rtpresizerget(JNIEnv *env, jobject obj, jbyteArray dst)
{
	jint len = pending_len;
	if (len > (*env)->GetArrayLength(env, dst))
		len = (*env)->GetArrayLength(env, dst);
	(*env)->SetByteArrayRegion(env, dst, 0, len, pending);
	pending_len = 0;
	return len;
}

JNIEXPORT void JNICALL Java_org_obvelia_net_myrtp_rtpresizerfree(JNIEnv *env, jobject obj)
{
	pending_len = 0;
}
