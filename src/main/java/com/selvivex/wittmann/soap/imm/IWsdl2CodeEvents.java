/*
 * Listener for one request's lifecycle: start, a result with its method name, an exception, and
 * the end.
 */
package com.selvivex.wittmann.soap.imm;

public interface IWsdl2CodeEvents
{
    public void Wsdl2CodeStartedRequest();

    public void Wsdl2CodeFinished(String methodName, Object Data);

    public void Wsdl2CodeFinishedWithException(Exception ex);

    public void Wsdl2CodeEndedRequest();

}
