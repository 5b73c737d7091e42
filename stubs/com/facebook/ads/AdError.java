// Plain stand-in for the Facebook Audience Network ad service (not available here): why an ad
// did not load.
package com.facebook.ads;

public class AdError {
    private String mErrorMessage;

    public AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
