/*
 * Backend error fields; the defaults mean no error, an empty message and code 0 when the answer
 * omits them.
 */
package com.obtalin.ravenesslibrary.gestionapp.objet;

/**
 * Error answer of the backends: {"ERROR":true,"ERROR_MESSAGE":"...","ERROR_CODE":n}.
 */
public class Error {
    public boolean ERROR = false;
    public String ERROR_MESSAGE = "";
    public int ERROR_CODE = 0;

    public boolean isERROR() {
        return ERROR;
    }

    public String getERROR_MESSAGE() {
        return ERROR_MESSAGE;
    }

    public int getERROR_CODE() {
        return ERROR_CODE;
    }
}
