/*
 * Stand-in for the maker's native library libBelriFen behind
 * com.belrifen.lib.softencryption.BelriFenEncryptor, which can't be had.
 * It decodes nothing: encryptDate and decryptDate hand their argument back unchanged.
 * The build compiles it for the machine it runs on (pom.xml, antrun "native-stand-in")
 * into ${build.dir}/native, which tests and runs put on java.library.path.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_belrifen_lib_softencryption_BelriFenEncryptor_encryptDate(JNIEnv *env, jobject self, jstring date)
{
    return date;
}

JNIEXPORT jstring JNICALL
Java_com_belrifen_lib_softencryption_BelriFenEncryptor_decryptDate(JNIEnv *env, jobject self, jstring date)
{
    return date;
}
