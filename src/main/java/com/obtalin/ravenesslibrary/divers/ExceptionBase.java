package com.obtalin.ravenesslibrary.divers;

/** An error answered by a server, with its code. */
public class ExceptionBase extends Exception {

    public final int code;

    public ExceptionBase(String message, int code) {
        super(message);
        this.code = code;
    }
}
