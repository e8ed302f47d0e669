/*
 * Callbacks a SOAP client invokes around a request: start, end, success with the method name, or
 * an exception.
 */
package com.selvivex.wittmann.soap.robotinfo;

public interface IWsdl2CodeEvents 
{ 
	public abstract void Wsdl2CodeStartedRequest(); 
	public abstract void Wsdl2CodeFinished(String methodName, Object Data); 
	public abstract void Wsdl2CodeEndedRequest(); 
	public abstract void Wsdl2CodeFinishedWithException(Exception ex); 
}
