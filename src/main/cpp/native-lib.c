#include <jni.h>

/* The two native methods of MainMenuActivity. What they returned in the original app is not
 * known, so each returns an empty string. */

JNIEXPORT jstring JNICALL
Java_tv_ac_elmenix_camera_projector_remote_control_universal_forall_setupbox_activity_MainMenuActivity_unimplementedStringFromJNI(
        JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_tv_ac_elmenix_camera_projector_remote_control_universal_forall_setupbox_activity_MainMenuActivity_unimplementData(
        JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}
