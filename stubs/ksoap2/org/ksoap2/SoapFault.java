// Stand-in for ksoap2-android's SoapFault (no reachable registry serves ksoap2): a SOAP fault that
// the server answered, with its faultstring.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
