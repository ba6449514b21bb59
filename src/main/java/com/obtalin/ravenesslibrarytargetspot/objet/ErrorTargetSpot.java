/*
 * Carries whether an answer failed, with its message and code, defaulting to no error, an empty
 * message and zero; a null message reads back as empty.
 */
package com.obtalin.ravenesslibrarytargetspot.objet;

/**
 * Error part of a TargetSpot API answer (Gson).
 */
public class ErrorTargetSpot {

    boolean Error = false;
    String ErrorMessage = "";
    int ErrorCode = 0;

    public boolean haveError() {
        return Error;
    }

    public String getErrorMessage() {
        return ErrorMessage == null ? "" : ErrorMessage;
    }

    public int getErrorCode() {
        return ErrorCode;
    }
}
