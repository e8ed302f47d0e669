package com.selvivex.wittmann.soap.deviceinfo;

/**
 * Callbacks of the device list's state poll.
 */
public interface DeviceCallbackInterface {
    /**
     * Every device has answered or failed.
     */
    void success();
    /**
     * Receives the message to show when a device does not answer.
     */
    void error(String text);
}
