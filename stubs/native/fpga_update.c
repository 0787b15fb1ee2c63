/*
 * Stand-in for the board's FPGA update library (/system/lib/libfpga_update.so) that
 * nova.platform.terminal.hw.fpga.FpgaUpdater loads: it keeps the last FPGA image it was given and
 * answers its first 1024 bytes as the FPGA's header. The start and the tests build it and put it
 * in place.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jbyte *image;
static jint imageLength;

JNIEXPORT jlong JNICALL Java_nova_platform_terminal_hw_fpga_FpgaUpdater__1newInstance(JNIEnv *env, jobject self) {
    return 1;
}

JNIEXPORT jint JNICALL Java_nova_platform_terminal_hw_fpga_FpgaUpdater__1deleteInstance(JNIEnv *env, jobject self, jlong id) {
    return 0;
}

/* Keeps length bytes of data; -1 when there are none. */
JNIEXPORT jint JNICALL Java_nova_platform_terminal_hw_fpga_FpgaUpdater__1update(JNIEnv *env, jobject self, jlong id,
                                                                              jbyteArray data, jint length) {
    if (data == NULL || length <= 0 || length > (*env)->GetArrayLength(env, data)) {
        return -1;
    }
    free(image);
    image = malloc(length);
    (*env)->GetByteArrayRegion(env, data, 0, length, image);
    imageLength = length;
    return 0;
}

/* Copies the start of the image, at most length bytes; returns how many. */
JNIEXPORT jint JNICALL Java_nova_platform_terminal_hw_fpga_FpgaUpdater__1readHeader(JNIEnv *env, jobject self, jlong id,
                                                                                  jbyteArray data, jint length) {
    jint count = imageLength < length ? imageLength : length;
    if (count > 0) {
        (*env)->SetByteArrayRegion(env, data, 0, count, image);
    }
    return count;
}
