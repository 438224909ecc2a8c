/*
 * Stand-in for the native library CheckDevicePavo that com.talsazo.check.CheckDevice loads.
 * Decrypt never decrypts: it gives back one zero byte, which can never equal CheckDevice's
 * 16-character random string, so verifyEncryptData always refuses (the device-genuineness check
 * stays in force). Built for the build machine (x86_64 or aarch64) with its gcc; see pom.xml.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_com_talsazo_check_CheckDevice_Decrypt(JNIEnv *env, jclass cls, jint num, jbyteArray encryptedData)
{
    (void) cls;
    (void) num;
    (void) encryptedData;
    /* a new array is zero-filled */
    return (*env)->NewByteArray(env, 1);
}
