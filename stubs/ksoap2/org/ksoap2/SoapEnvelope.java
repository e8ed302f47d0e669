// Stand-in for ksoap2-android's SoapEnvelope (no reachable registry serves ksoap2): the SOAP 1.1
// envelope, holding the request body to write and the answer's body as it was read.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request's body element. */
    public Object bodyOut;
    /** The answer's body element: a SoapObject tree, or a SoapFault. */
    public Object bodyIn;

    /** Only SOAP 1.1 is written. */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
