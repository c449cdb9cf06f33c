/*
 * Stand-in for libdrm.so, the native licence library that DrmNative loads.
 * The real library (ticket parsing, key derivation, DCF decryption) cannot be had. This one
 * refuses every call: no ticket yields an id, a permission, a time or a key, and no content is
 * decrypted, so the DRM checks in DrmBookDecryp and DrmProductAuth stay in force.
 */
#include <jni.h>

#define DRM(name) Java_com_zalbera_aischool_logic_drm_mamager_DrmNative_##name

static jstring none(void) { return NULL; }

JNIEXPORT jstring JNICALL DRM(getCIDFromContentTicket)(JNIEnv *e, jobject o, jbyteArray ct, jint n) { return none(); }
JNIEXPORT jstring JNICALL DRM(getCIDFromContentTicketFromFile)(JNIEnv *e, jobject o, jstring f) { return none(); }
JNIEXPORT jstring JNICALL DRM(getPIDFromContentTicket)(JNIEnv *e, jobject o, jbyteArray ct, jint n) { return none(); }
JNIEXPORT jstring JNICALL DRM(getPIDFromContentTicketFromFile)(JNIEnv *e, jobject o, jstring f) { return none(); }
JNIEXPORT jstring JNICALL DRM(getPIDFromProductTicket)(JNIEnv *e, jobject o, jbyteArray pt, jint n) { return none(); }
JNIEXPORT jstring JNICALL DRM(getPIDFromProductTicketFromFile)(JNIEnv *e, jobject o, jstring f) { return none(); }

/* An empty permission: DrmProductAuth.hasPermission refuses "". */
JNIEXPORT jstring JNICALL DRM(getPermission)(JNIEnv *e, jobject o, jbyteArray ct, jint n) { return (*e)->NewStringUTF(e, ""); }
JNIEXPORT jstring JNICALL DRM(getPermissionFromFile)(JNIEnv *e, jobject o, jstring f) { return (*e)->NewStringUTF(e, ""); }

JNIEXPORT jstring JNICALL DRM(getDecryptionTicket)(JNIEnv *e, jobject o, jbyteArray ct, jint n) { return none(); }
JNIEXPORT jstring JNICALL DRM(getDecryptionTicketFromFile)(JNIEnv *e, jobject o, jstring f) { return none(); }
JNIEXPORT jstring JNICALL DRM(getStartTime)(JNIEnv *e, jobject o, jbyteArray ct, jint n) { return none(); }
JNIEXPORT jstring JNICALL DRM(getStartTimeFromFile)(JNIEnv *e, jobject o, jstring f) { return none(); }
JNIEXPORT jstring JNICALL DRM(getEndTime)(JNIEnv *e, jobject o, jbyteArray ct, jint n) { return none(); }
JNIEXPORT jstring JNICALL DRM(getEndTimeFromFile)(JNIEnv *e, jobject o, jstring f) { return none(); }

JNIEXPORT jbyteArray JNICALL DRM(getContentByTicket)(JNIEnv *e, jobject o, jbyteArray k, jint n, jbyteArray ct) { return NULL; }
JNIEXPORT jboolean JNICALL DRM(parseCek)(JNIEnv *e, jobject o, jbyteArray ct, jint n) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL DRM(parseCekFromFile)(JNIEnv *e, jobject o, jstring f) { return JNI_FALSE; }
JNIEXPORT jstring JNICALL DRM(generateRspDigest)(JNIEnv *e, jobject o, jobjectArray req, jint n) { return none(); }
JNIEXPORT jboolean JNICALL DRM(generateRek)(JNIEnv *e, jobject o, jstring reg, jstring key, jstring user) { return JNI_FALSE; }
JNIEXPORT jbyteArray JNICALL DRM(getBookContent)(JNIEnv *e, jobject o, jstring dcf) { return NULL; }
JNIEXPORT jstring JNICALL DRM(getChapterDcfName)(JNIEnv *e, jobject o, jstring id, jstring ch, jstring dir) { return none(); }
