/*
 * Calls four operations of a device and service directory over SOAP 1.1 via ksoap2, each in a
 * blocking form and an AsyncTask form. Each blocking method builds a request envelope and posts it
 * to url with timeOut. It returns the response's first property wrapped in a
 * VectorDeviceDescription or VectorServiceDescription, or null on a fault, an empty reply or an
 * exception. Each async form runs its blocking method on a background thread and reports through
 * eventHandler: Wsdl2CodeStartedRequest, then any Wsdl2CodeFinishedWithException from the worker,
 * then Wsdl2CodeEndedRequest, then Wsdl2CodeFinished only for a non-null result.
 */
package com.selvivex.wittmann.soap.router;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WittDsdProvider {

	public IWsdl2CodeEvents eventHandler;
	public String url = "";
	public String NAMESPACE = "urn:WittDsdProvider";
	/**
	 * Passed to HttpTransportSE as its timeout; setTimeOut and the three-argument constructor
	 * store seconds multiplied by 1000.
	 */
	public int timeOut = 180;

	public com.selvivex.wittmann.soap.robotinfo.WS_Enums.SoapProtocolVersion soapVersion;

	public WittDsdProvider(){ }
    public WittDsdProvider(IWsdl2CodeEvents eventHandler){this.eventHandler = eventHandler;}
    public WittDsdProvider(IWsdl2CodeEvents eventHandler, String url){
        this.eventHandler = eventHandler;
        this.url = url;
    }
	public WittDsdProvider(IWsdl2CodeEvents eventHandler,String url, int timeOutInSeconds){
		this.eventHandler = eventHandler;
        this.url = url;
		setTimeOut(timeOutInSeconds);
	}

	/**
	 * Converts seconds to milliseconds, so 30 becomes 30000; there is no range check, and any
	 * value above 2147483 overflows int.
	 */
	public void setTimeOut(int seconds){
		timeOut = seconds*1000;
	}

	public void setUrl(String url){
		this.url = url;
	}


	/**
	 * Fails fast when no handler is set, because every AsyncTask callback below calls eventHandler
	 * directly; the headers overload depends on the caller having set it beforehand.
	 */
	public void GetDevicesAsync()throws Exception  {
		if(eventHandler== null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetDevicesAsync(null);
	}
	public void GetDevicesAsync(final List<HeaderProperty> headers)throws Exception   {
		// onPreExecute and onPostExecute run on the UI thread. doInBackground runs on a worker
		// thread, and so does any exception callback made from inside GetDevices.
		new AsyncTask<Void, Void, VectorDeviceDescription>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected VectorDeviceDescription doInBackground(Void... voids) {
				return GetDevices(headers);
			}

			@Override
			protected void onPostExecute(VectorDeviceDescription result) {
				eventHandler.Wsdl2CodeEndedRequest();
				// A null result comes from a fault, an exception or an empty reply. The first two
				// have already been reported through Wsdl2CodeFinishedWithException, while the
				// empty reply produces no event beyond Wsdl2CodeEndedRequest.
				if(result != null)
					eventHandler.Wsdl2CodeFinished("GetDevices", result);
			}
		}.execute();
	}	public VectorDeviceDescription GetDevices(){
		return GetDevices(null);
	}
public VectorDeviceDescription GetDevices(List<HeaderProperty> headers){
	// Uses a SOAP 1.1 envelope; implicitTypes stops ksoap2 from writing xsi:type attributes on
	// outgoing values.
	SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
	soapEnvelope.implicitTypes=true;
	soapEnvelope.dotNet=true;
	SoapObject soapReq = new SoapObject("http://IpAddressAndPort/WittDsdProvider.wsdl", "GetDevices");
	soapEnvelope.setOutputSoapObject(soapReq);
	// Reads url and timeOut at call time, so changes made with setUrl or setTimeOut apply to the
	// next request.
	HttpTransportSE httpTransport = new HttpTransportSE(url,timeOut);
	try
	{
		// Headers, when given, are sent as extra HTTP headers; the SOAP action is the request
		// namespace followed by "/GetDevices".
		if(headers != null)
			httpTransport.call("http://IpAddressAndPort/WittDsdProvider.wsdl/GetDevices", soapEnvelope,headers);
		else
			httpTransport.call("http://IpAddressAndPort/WittDsdProvider.wsdl/GetDevices", soapEnvelope);
		Object retObj = soapEnvelope.bodyIn;
		// A service fault does not throw. Its faultstring becomes an Exception that is passed to
		// the handler if one is set, and the method then falls through to return null.
		if (retObj instanceof SoapFault){
			SoapFault fault =(SoapFault) retObj;
			Exception ex = new Exception(fault.faultstring);
			if(eventHandler!= null)
				eventHandler.Wsdl2CodeFinishedWithException(ex);
		}else{
			// If bodyIn or its first property is not a SoapObject, the cast throws
			// ClassCastException. A null bodyIn gives NullPointerException. The catch below
			// reports both like a transport error.
			SoapObject result=(SoapObject)retObj;
			// Only the first child is used; a response with no children yields null without any
			// handler event.
			if (result.getPropertyCount() > 0) {
				return new VectorDeviceDescription((SoapObject) result.getProperty(0));
			}
		}
	}catch (Exception e) {
		// Network errors, timeouts and parse errors end up here. They reach the handler and the
		// log, and the caller sees only null.
		if(eventHandler!= null)
			eventHandler.Wsdl2CodeFinishedWithException(e);
		e.printStackTrace();
	}
	return null;
}
	public void GetServicesFromDeviceAsync(final String deviceID)throws Exception  {
		if(eventHandler== null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetServicesFromDeviceAsync(deviceID,null);
	}
	public void GetServicesFromDeviceAsync(final String deviceID, final List<HeaderProperty> headers)throws Exception   {
		// Follows the same event sequence as GetDevicesAsync; deviceID is captured as final so the
		// worker thread can read it.
		new AsyncTask<Void, Void, VectorServiceDescription>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected VectorServiceDescription doInBackground(Void... voids) {
				return GetServicesFromDevice(deviceID, headers);
			}

			@Override
			protected void onPostExecute(VectorServiceDescription result) {
				eventHandler.Wsdl2CodeEndedRequest();
				if(result != null)
					eventHandler.Wsdl2CodeFinished("GetServicesFromDevice", result);
			}
		}.execute();
	}	public VectorServiceDescription GetServicesFromDevice(final String deviceID){
		return GetServicesFromDevice(deviceID,null);
	}
public VectorServiceDescription GetServicesFromDevice(final String deviceID, List<HeaderProperty> headers){
	SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
	soapEnvelope.implicitTypes=true;
	soapEnvelope.dotNet=true;
	SoapObject soapReq = new SoapObject("http://IpAddressAndPort/WittDsdProvider.wsdl", "GetServicesFromDevice");
    // Sent as the request's DeviceID property, the only parameter of this operation.
    soapReq.addProperty("DeviceID", deviceID);
	soapEnvelope.setOutputSoapObject(soapReq);
	HttpTransportSE httpTransport = new HttpTransportSE(url,timeOut);
	try
	{
		if(headers != null)
			httpTransport.call("http://IpAddressAndPort/WittDsdProvider.wsdl/GetServicesFromDevice", soapEnvelope,headers);
		else
			httpTransport.call("http://IpAddressAndPort/WittDsdProvider.wsdl/GetServicesFromDevice", soapEnvelope);
		Object retObj = soapEnvelope.bodyIn;
		if (retObj instanceof SoapFault){
			SoapFault fault =(SoapFault) retObj;
			Exception ex = new Exception(fault.faultstring);
			if(eventHandler!= null)
				eventHandler.Wsdl2CodeFinishedWithException(ex);
		}else{
			SoapObject result=(SoapObject)retObj;
			if (result.getPropertyCount() > 0) {
				// The reply is parsed as service descriptions rather than device descriptions.
				return new VectorServiceDescription((SoapObject) result.getProperty(0));
			}
		}
	}catch (Exception e) {
		if(eventHandler!= null)
			eventHandler.Wsdl2CodeFinishedWithException(e);
		e.printStackTrace();
	}
	return null;
}
	public void GetServicesWithNameAsync(final String serviceName)throws Exception  {
		if(eventHandler== null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetServicesWithNameAsync(serviceName,null);
	}
	public void GetServicesWithNameAsync(final String serviceName, final List<HeaderProperty> headers)throws Exception   {
		new AsyncTask<Void, Void, VectorServiceDescription>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected VectorServiceDescription doInBackground(Void... voids) {
				return GetServicesWithName(serviceName, headers);
			}

			@Override
			protected void onPostExecute(VectorServiceDescription result) {
				eventHandler.Wsdl2CodeEndedRequest();
				if(result != null)
					eventHandler.Wsdl2CodeFinished("GetServicesWithName", result);
			}
		}.execute();
	}	public VectorServiceDescription GetServicesWithName(final String serviceName){
		return GetServicesWithName(serviceName,null);
	}
public VectorServiceDescription GetServicesWithName(final String serviceName, List<HeaderProperty> headers){
	SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
	soapEnvelope.implicitTypes=true;
	soapEnvelope.dotNet=true;
	SoapObject soapReq = new SoapObject("http://IpAddressAndPort/WittDsdProvider.wsdl", "GetServicesWithName");
    // The name is sent as the ServiceName property; the rest of the exchange matches
    // GetServicesFromDevice.
    soapReq.addProperty("ServiceName", serviceName);
	soapEnvelope.setOutputSoapObject(soapReq);
	HttpTransportSE httpTransport = new HttpTransportSE(url,timeOut);
	try
	{
		if(headers != null)
			httpTransport.call("http://IpAddressAndPort/WittDsdProvider.wsdl/GetServicesWithName", soapEnvelope,headers);
		else
			httpTransport.call("http://IpAddressAndPort/WittDsdProvider.wsdl/GetServicesWithName", soapEnvelope);
		Object retObj = soapEnvelope.bodyIn;
		if (retObj instanceof SoapFault){
			SoapFault fault =(SoapFault) retObj;
			Exception ex = new Exception(fault.faultstring);
			if(eventHandler!= null)
				eventHandler.Wsdl2CodeFinishedWithException(ex);
		}else{
			SoapObject result=(SoapObject)retObj;
			if (result.getPropertyCount() > 0) {
				return new VectorServiceDescription((SoapObject) result.getProperty(0));
			}
		}
	}catch (Exception e) {
		if(eventHandler!= null)
			eventHandler.Wsdl2CodeFinishedWithException(e);
		e.printStackTrace();
	}
	return null;
}
	public void GetCouplingAsync(final String targetName, final String slotName)throws Exception  {
		if(eventHandler== null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		GetCouplingAsync(targetName,slotName,null);
	}
	public void GetCouplingAsync(final String targetName, final String slotName, final List<HeaderProperty> headers)throws Exception   {
		// GetCoupling returns devices, so this task is typed on VectorDeviceDescription like
		// GetDevicesAsync.
		new AsyncTask<Void, Void, VectorDeviceDescription>() {
			@Override
			protected void onPreExecute() {
				eventHandler.Wsdl2CodeStartedRequest();
			}

			@Override
			protected VectorDeviceDescription doInBackground(Void... voids) {
				return GetCoupling(targetName, slotName, headers);
			}

			@Override
			protected void onPostExecute(VectorDeviceDescription result) {
				eventHandler.Wsdl2CodeEndedRequest();
				if(result != null)
					eventHandler.Wsdl2CodeFinished("GetCoupling", result);
			}
		}.execute();
	}	public VectorDeviceDescription GetCoupling(final String targetName, final String slotName){
		return GetCoupling(targetName,slotName,null);
	}
public VectorDeviceDescription GetCoupling(final String targetName, final String slotName, List<HeaderProperty> headers){
	SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
	soapEnvelope.implicitTypes=true;
	soapEnvelope.dotNet=true;
	SoapObject soapReq = new SoapObject("http://IpAddressAndPort/WittDsdProvider.wsdl", "GetCoupling");
    // Both parameters are added as child elements of the request, in this order: TargetName, then
    // SlotName.
    soapReq.addProperty("TargetName", targetName);
    soapReq.addProperty("SlotName", slotName);
	soapEnvelope.setOutputSoapObject(soapReq);
	HttpTransportSE httpTransport = new HttpTransportSE(url,timeOut);
	try
	{
		if(headers != null)
			httpTransport.call("http://IpAddressAndPort/WittDsdProvider.wsdl/GetCoupling", soapEnvelope,headers);
		else
			httpTransport.call("http://IpAddressAndPort/WittDsdProvider.wsdl/GetCoupling", soapEnvelope);
		Object retObj = soapEnvelope.bodyIn;
		if (retObj instanceof SoapFault){
			SoapFault fault =(SoapFault) retObj;
			Exception ex = new Exception(fault.faultstring);
			if(eventHandler!= null)
				eventHandler.Wsdl2CodeFinishedWithException(ex);
		}else{
			SoapObject result=(SoapObject)retObj;
			if (result.getPropertyCount() > 0) {
				return new VectorDeviceDescription((SoapObject) result.getProperty(0));
			}
		}
	}catch (Exception e) {
		if(eventHandler!= null)
			eventHandler.Wsdl2CodeFinishedWithException(e);
		e.printStackTrace();
	}
	// Every path that does not return a vector, whether fault, empty reply or caught exception,
	// ends here.
	return null;
}

}
