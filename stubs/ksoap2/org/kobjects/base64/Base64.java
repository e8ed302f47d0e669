// Stand-in for ksoap2-android's org.kobjects.base64.Base64, which no reachable registry serves:
// only the member that the app calls, handed on to java.util.Base64.
package org.kobjects.base64;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
