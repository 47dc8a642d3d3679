/*
 * Stand-in for the app's own native library (loaded as "lib.so"), which can't be had.
 * It exports only the natives the code declares:
 *  - app.pridevex.vpncore.rafiv2rayvpn.utils.PrefUtil: keyed text ciphers (key, text) whose encrypt and
 *    decrypt halves are exact inverses for the same key (text XOR key, written as hex), one-argument
 *    hex encoders with their decoders, and two values derived from the app's package name;
 *  - ...activities.OpenVPNClient.aKiUrl / aUrl: the hidden endpoints are not here; they answer only
 *    what the system properties pridevex.endpoint / pridevex.client_url give them, else null.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>

static const char HEX[] = "0123456789abcdef";

static jstring xor_hex(JNIEnv *env, jstring jkey, jstring jtext) {
    if (jtext == NULL) return NULL;
    const char *key = jkey ? (*env)->GetStringUTFChars(env, jkey, NULL) : NULL;
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    size_t klen = key ? strlen(key) : 0, n = strlen(text);
    char *out = malloc(2 * n + 1);
    for (size_t i = 0; i < n; i++) {
        unsigned char c = (unsigned char) text[i] ^ (klen ? (unsigned char) key[i % klen] : 0);
        out[2 * i] = HEX[c >> 4];
        out[2 * i + 1] = HEX[c & 15];
    }
    out[2 * n] = 0;
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    (*env)->ReleaseStringUTFChars(env, jtext, text);
    if (key) (*env)->ReleaseStringUTFChars(env, jkey, key);
    return result;
}

static int nibble(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

static jstring unhex_xor(JNIEnv *env, jstring jkey, jstring jtext) {
    if (jtext == NULL) return NULL;
    const char *key = jkey ? (*env)->GetStringUTFChars(env, jkey, NULL) : NULL;
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    size_t klen = key ? strlen(key) : 0, n = strlen(text);
    char *out = malloc(n / 2 + 1);
    int bad = n % 2 != 0;
    for (size_t i = 0; !bad && i < n / 2; i++) {
        int hi = nibble(text[2 * i]), lo = nibble(text[2 * i + 1]);
        unsigned char c = (unsigned char) ((hi << 4) | lo) ^ (klen ? (unsigned char) key[i % klen] : 0);
        if (hi < 0 || lo < 0 || c == 0) bad = 1;
        out[i] = (char) c;
    }
    out[n / 2] = 0;
    jstring result = NULL;
    if (bad) {
        jclass iae = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        (*env)->ThrowNew(env, iae, "not an encoded text");
    } else {
        result = (*env)->NewStringUTF(env, out);
    }
    free(out);
    (*env)->ReleaseStringUTFChars(env, jtext, text);
    if (key) (*env)->ReleaseStringUTFChars(env, jkey, key);
    return result;
}

static jstring package_name(JNIEnv *env, jobject context) {
    jclass cls = (*env)->GetObjectClass(env, context);
    jmethodID m = (*env)->GetMethodID(env, cls, "getPackageName", "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, context, m);
}

static jstring property(JNIEnv *env, const char *name) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, sys, m, (*env)->NewStringUTF(env, name));
}

#define PREF(name) Java_app_pridevex_vpncore_rafiv2rayvpn_utils_PrefUtil_##name

/* keyed ciphers, called as (key, text) */
JNIEXPORT jstring JNICALL PREF(xQ)(JNIEnv *e, jclass c, jstring k, jstring t) { return xor_hex(e, k, t); }
JNIEXPORT jstring JNICALL PREF(xO)(JNIEnv *e, jclass c, jstring k, jstring t) { return unhex_xor(e, k, t); }
JNIEXPORT jstring JNICALL PREF(sEn)(JNIEnv *e, jclass c, jstring k, jstring t) { return xor_hex(e, k, t); }
JNIEXPORT jstring JNICALL PREF(Nx)(JNIEnv *e, jclass c, jstring k, jstring t) { return unhex_xor(e, k, t); }
JNIEXPORT jstring JNICALL PREF(PbX)(JNIEnv *e, jclass c, jstring k, jstring t) { return xor_hex(e, k, t); }
JNIEXPORT jstring JNICALL PREF(sN)(JNIEnv *e, jclass c, jstring k, jstring t) { return unhex_xor(e, k, t); }
JNIEXPORT jstring JNICALL PREF(Ap)(JNIEnv *e, jclass c, jstring k, jstring t) { return unhex_xor(e, k, t); }

/* one-argument encoders and their decoders */
JNIEXPORT jstring JNICALL PREF(eX)(JNIEnv *e, jclass c, jstring t) { return xor_hex(e, NULL, t); }
JNIEXPORT jstring JNICALL PREF(dX)(JNIEnv *e, jclass c, jstring t) { return unhex_xor(e, NULL, t); }
JNIEXPORT jstring JNICALL PREF(enS)(JNIEnv *e, jclass c, jstring t) { return xor_hex(e, NULL, t); }
JNIEXPORT jstring JNICALL PREF(deS)(JNIEnv *e, jclass c, jstring t) { return unhex_xor(e, NULL, t); }
JNIEXPORT jstring JNICALL PREF(EnEx)(JNIEnv *e, jclass c, jstring t) { return xor_hex(e, NULL, t); }
JNIEXPORT jstring JNICALL PREF(DeEx)(JNIEnv *e, jclass c, jstring t) { return unhex_xor(e, NULL, t); }

/* the scramble key: a number from 1 to 25 derived from the package name */
JNIEXPORT jstring JNICALL PREF(aBx)(JNIEnv *env, jclass c, jobject context) {
    jstring pkg = package_name(env, context);
    const char *s = (*env)->GetStringUTFChars(env, pkg, NULL);
    unsigned sum = 0;
    for (const char *p = s; *p; p++) sum += (unsigned char) *p;
    (*env)->ReleaseStringUTFChars(env, pkg, s);
    char buf[8];
    snprintf(buf, sizeof buf, "%u", sum % 25 + 1);
    return (*env)->NewStringUTF(env, buf);
}

/* the cipher key: the package name */
JNIEXPORT jstring JNICALL PREF(aX)(JNIEnv *env, jclass c, jobject context) { return package_name(env, context); }

#define CLIENT(name) Java_app_pridevex_vpncore_rafiv2rayvpn_activities_OpenVPNClient_##name
JNIEXPORT jstring JNICALL CLIENT(aKiUrl)(JNIEnv *env, jclass c) { return property(env, "pridevex.endpoint"); }
JNIEXPORT jstring JNICALL CLIENT(aUrl)(JNIEnv *env, jclass c, jobject context) { return property(env, "pridevex.client_url"); }
