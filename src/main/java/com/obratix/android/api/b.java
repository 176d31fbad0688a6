package com.obratix.android.api;

/**
 * The SDK's settings singleton.
 */
public class b {

    private static final b instance = new b();

    /** When true only the first two agreements are linked. */
    private boolean onlyTwoAgreements = false;

    public static b getInstance() {
        return instance;
    }

    public boolean isOnlyTwoAgreements() {
        return onlyTwoAgreements;
    }

    public void setOnlyTwoAgreements(boolean onlyTwoAgreements) {
        this.onlyTwoAgreements = onlyTwoAgreements;
    }
}
