/*
 * Stand-in for the channel SDK com.obratix.android (a sign-in and billing service): plain, with no
 * server; only the members that the channel adapter calls.
 */
package com.obratix.android.callbacklistener;

public class ObraTixError {

    private final String errorMessage;

    public ObraTixError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
