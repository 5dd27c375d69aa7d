package com.peldenia.ddtank.GooglePlay.util;

/** Thrown when an exception occurred in the billing service */
@SuppressWarnings("serial")
public class IabException extends Exception {
    /**
     * Kept so callers can read the billing result code, not just the text.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int code, String message) {
        this(new IabResult(code, message));
    }
    /**
     * The result's message becomes the exception message, so r must not be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int code, String message, Exception cause) {
        this(new IabResult(code, message), cause);
    }

    /** Returns the result associated with this exception */
    public IabResult getResult() { return mResult; }
}
