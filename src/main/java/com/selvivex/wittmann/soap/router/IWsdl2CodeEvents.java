/*
 * Callbacks through which the provider's asynchronous calls report start, end, result and failure.
 */
package com.selvivex.wittmann.soap.router;

public interface IWsdl2CodeEvents {
	void Wsdl2CodeFinished(String methodName, Object Data);
	void Wsdl2CodeFinishedWithException(Exception ex);
	void Wsdl2CodeEndedRequest();
	void Wsdl2CodeStartedRequest();
}
