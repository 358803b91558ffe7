/*
 * Stand-in for the maker's native library libBelriFen behind BelriFenEncryptor (a Robolectric shadow).
 * It decodes nothing: encryptDate and decryptDate hand their argument back unchanged.
 * Robolectric leaves app classes uninstrumented, so System.loadLibrary("BelriFen") would fail; a shadowed
 * class is instrumented, its loadLibrary call becomes a no-op and its native methods run these bodies.
 * Registered in src/test/resources/robolectric.properties: shadows=com.belrifen.stub.ShadowBelriFenEncryptor
 */
package com.belrifen.stub;

import com.belrifen.lib.softencryption.BelriFenEncryptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BelriFenEncryptor.class)
public class ShadowBelriFenEncryptor {

    @Implementation
    protected String encryptDate(String value) {
        return value;
    }

    @Implementation
    protected String decryptDate(String value) {
        return value;
    }
}
