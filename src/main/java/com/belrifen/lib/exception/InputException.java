/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.belrifen.lib.exception;

public class InputException extends Exception {

    private boolean enabled = true;

    public InputException(String message) {
        super(message);
    }

}
