/*
 * Sends one GetImmInfo SOAP 1.1 request to url, with optional extra HTTP headers, and wraps the
 * first child of the answer in an ImmInfo. url and timeOut are read when the call is made, so set
 * them first.
 */
package com.selvivex.wittmann.soap.imm;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP client of the IMM's info service. Faults and exceptions go to eventHandler when it is set,
 * and the call returns null.
 */
public class BasicHttpBinding_IImmInfo {
	// Globals
	public String NAMESPACE = "http://tempuri.org/";
	public String url = "";
	public int timeOut = 60000;
	public IWsdl2CodeEvents eventHandler;

	// Constructor (Event Handler, URL)
	public BasicHttpBinding_IImmInfo(IWsdl2CodeEvents eventHandler, String url) {
		this.eventHandler = eventHandler;
		this.url = url;
	}

	// Timeout Configuration
	public void setTimeOut(int seconds) {
		// Seconds become the milliseconds HttpTransportSE expects; the default of 60000 is 60 s.
		timeOut = seconds * 1000;
	}

	public ImmInfo GetImmInfo(List<HeaderProperty> headers) {
		//Create request
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		SoapObject Req = new SoapObject(NAMESPACE, "GetImmInfo");
		soapEnvelope.setOutputSoapObject(Req);

		//Create Transport Object
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);

		//Invoke web service
		try
		{
			// Without headers the plain call is used; otherwise the given headers, such as basic
			// authentication, go with the request.
			if (headers == null)
				httpTransport.call(NAMESPACE + "IImmInfo/GetImmInfo", soapEnvelope);
			else
				httpTransport.call(NAMESPACE + "IImmInfo/GetImmInfo", soapEnvelope, headers);

			Object retObj = soapEnvelope.bodyIn;

			if (retObj instanceof SoapFault){
				SoapFault fault = (SoapFault)retObj;
				Exception ex = new Exception(fault.faultstring);
				if(eventHandler != null)
					eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else{
				SoapObject result = (SoapObject)retObj;
				// An answer with no child returns null without telling eventHandler, so a null
				// result does not always mean an event was raised.
				if(result.getPropertyCount() > 0){
					return new ImmInfo((SoapObject) result.getProperty(0));
				}
			}
		}catch (Exception e) {
			if(eventHandler != null)
				eventHandler.Wsdl2CodeFinishedWithException(e);
			e.printStackTrace();
		}
		return null;
	}
}
