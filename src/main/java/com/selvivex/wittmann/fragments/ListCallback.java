package com.selvivex.wittmann.fragments;

/**
 * Called by the list adapter when its last row has been deleted.
 */
public interface ListCallback {
    void allDeleted();
}
