package com.selvivex.wittmann.detail;

/**
 * Interface for Callbacks in the Detail Screen of the App.
 */
public interface DetailCallbackInterface {
    /**
     * Receives the fetched device data.
     */
    void success(Result result);
    /**
     * Receives the message to show when fetching fails.
     */
    void error(String text);
}
