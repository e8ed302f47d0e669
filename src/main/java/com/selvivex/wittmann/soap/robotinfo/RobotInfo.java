/*
 * Client for the robot's RobotInfo SOAP service, offering a standard and an extended query, each
 * as a blocking call and as an AsyncTask wrapper. The blocking call builds a SOAP 1.1 request
 * carrying the response language and posts it to url with the configured timeout. It turns the
 * first element of the reply body into a result object. Failures never throw to the caller: SOAP
 * faults and exceptions go to eventHandler when one is set, and the call returns null. The async
 * wrappers report start, end and a non-null result through the same handler.
 */
package com.selvivex.wittmann.soap.robotinfo;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RobotInfo {
	// Globals
	public WS_Enums.SoapProtocolVersion soapVersion;
	public String NAMESPACE = "urn:RobotInfo";
	public String url = "";
	/**
	 * Milliseconds; the default is 60 seconds.
	 */
	public int timeOut = 60000;
	public IWsdl2CodeEvents eventHandler;

	// Default Constructor
	public RobotInfo() {
	}

	// Constructor (Event Handler)
	public RobotInfo(IWsdl2CodeEvents eventHandler) {
		this.eventHandler = eventHandler;
	}

	// Constructor (Event Handler, URL)
	public RobotInfo(IWsdl2CodeEvents eventHandler, String url) {
		this.eventHandler = eventHandler;
		this.url = url;
	}

	// Constructor (Event Handler, URL, Timeout In Seconds)
	public RobotInfo(IWsdl2CodeEvents eventHandler, String url, int timeOutInSeconds) {
		this.eventHandler = eventHandler;
		this.url = url;
		setTimeOut(timeOutInSeconds);
	}

	// Timeout Configuration
	public void setTimeOut(int seconds) {
		// Converts to milliseconds, so 30 seconds becomes 30000; the value applies to transports
		// created by later calls.
		timeOut = seconds * 1000;
	}

	// URL Configuration Changer
	public void setUrl(String url) {
		this.url = url;
	}

	public void GetRobotInfosAsync(String responseLanguageIso3) throws Exception {
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		// The null header list makes the request go out without extra HTTP headers.
		GetRobotInfosAsync(responseLanguageIso3, null);
	}

	public void GetRobotInfosAsync(final String responseLanguageIso3, final List<HeaderProperty> headers) throws Exception {
		// Start, end and success reach the handler on the main thread through onPreExecute and
		// onPostExecute, while failures are reported from the worker thread inside GetRobotInfos.
		AsyncTask<Void, Void, GetRobotInfosResultType> getRobotInfosTask = new AsyncTask<Void, Void, GetRobotInfosResultType>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected GetRobotInfosResultType doInBackground(Void... params) {
				return GetRobotInfos(responseLanguageIso3, headers);
			}

			@Override
			protected void onPostExecute(GetRobotInfosResultType result) {
				// The end callback fires even when the result is null, so handlers see it after a
				// failure too; success follows only with a result.
				eventHandler.Wsdl2CodeEndedRequest();
				if (result != null)
					eventHandler.Wsdl2CodeFinished("GetRobotInfos", result);
			}
		};
		getRobotInfosTask.execute();
	}

	public GetRobotInfosResultType GetRobotInfos(String responseLanguageIso3) {
		return GetRobotInfos(responseLanguageIso3, null);
	}

	public GetRobotInfosResultType GetRobotInfos(String responseLanguageIso3, List<HeaderProperty> headers) {
		//Create request
		SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// implicitTypes leaves type attributes off the serialized request, and dotNet selects
		// ksoap2's encoding for .NET-style services.
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		SoapObject Req = new SoapObject(NAMESPACE, "GetRobotInfos");

		Req.addProperty("ResponseLanguageIso3",responseLanguageIso3);
		soapEnvelope.setOutputSoapObject(Req);

		//Create Transport Object
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);

		//Invoke web service
		try
		{
			// An empty SOAP action is sent either way; the headers list, when given, adds HTTP
			// headers such as authorization.
			if (headers == null)
				httpTransport.call("", soapEnvelope);
			else
				httpTransport.call("", soapEnvelope, headers);

			Object retObj= soapEnvelope.bodyIn;

			// A fault becomes an Exception carrying the fault string and is reported, then the
			// method falls through to return null.
			if (retObj instanceof SoapFault){
				SoapFault fault = (SoapFault)retObj;
				Exception ex = new Exception(fault.faultstring);
				if(eventHandler != null)
					eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else{	
				SoapObject result = (SoapObject)retObj;
				// An empty reply body yields null without any handler call.
				if(result.getPropertyCount() > 0){
					return new GetRobotInfosResultType((SoapObject) result.getProperty(0));
				}
			}
		}catch (Exception e) {
			// Also catches transport errors, timeouts and failures while parsing the reply, all of
			// which end in null.
			if(eventHandler != null)
				eventHandler.Wsdl2CodeFinishedWithException(e);
			e.printStackTrace(); 
		}
		return null;
	}

	public void GetRobotInfosExAsync(String responseLanguageIso3) throws Exception {
		if (eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetRobotInfosExAsync(responseLanguageIso3, null);
	}

	public void GetRobotInfosExAsync(final String responseLanguageIso3, final List<HeaderProperty> headers) throws Exception {
		AsyncTask<Void, Void, GetRobotInfosExResultType> getRobotInfosExTask = new AsyncTask<Void, Void, GetRobotInfosExResultType>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected GetRobotInfosExResultType doInBackground(Void... params) {
				return GetRobotInfosEx(responseLanguageIso3, headers);
			}

			@Override
			protected void onPostExecute(GetRobotInfosExResultType result) {
				eventHandler.Wsdl2CodeEndedRequest();
				if (result != null)
					eventHandler.Wsdl2CodeFinished("GetRobotInfosEx", result);
			}
		};
		getRobotInfosExTask.execute();
	}

	public GetRobotInfosExResultType GetRobotInfosEx(String responseLanguageIso3) {
		return GetRobotInfosEx(responseLanguageIso3, null);
	}

	public GetRobotInfosExResultType GetRobotInfosEx(String responseLanguageIso3, List<HeaderProperty> headers) {
		//Create request
		SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		// Same flow as GetRobotInfos, differing only in the operation name and the result type
		// parsed from the reply.
		SoapObject Req = new SoapObject(NAMESPACE, "GetRobotInfosEx");

		Req.addProperty("ResponseLanguageIso3",responseLanguageIso3);
		soapEnvelope.setOutputSoapObject(Req);

		//Create Transport Object
		HttpTransportSE httpTransport = new HttpTransportSE(url, timeOut);

		//Invoke web service
		try
		{
			if (headers == null)
				httpTransport.call("", soapEnvelope);
			else
				httpTransport.call("", soapEnvelope, headers);

			Object retObj= soapEnvelope.bodyIn;

			if (retObj instanceof SoapFault){
				SoapFault fault = (SoapFault)retObj;
				Exception ex = new Exception(fault.faultstring);
				if(eventHandler != null)
					eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else{	
				SoapObject result = (SoapObject)retObj;
				if(result.getPropertyCount() > 0){
					return new GetRobotInfosExResultType((SoapObject) result.getProperty(0));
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
