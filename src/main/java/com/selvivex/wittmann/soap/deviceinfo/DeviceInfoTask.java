/*
 * Runs the device list's state poll off the main thread. doInBackground hands each device to a
 * fixed pool, where fetch sends one GetDeviceInfo SOAP request with basic authentication and
 * copies the answer into that Device, calling fetchRouterDevices for a router. The results are
 * folded into one failure flag, which becomes a single onProgressUpdate and so one error() on the
 * main thread, posted before onPostExecute gives success(). The Device objects are written from
 * pool threads, and setCallbackInterface must be called before the task runs because both
 * main-thread callbacks use it.
 */
package com.selvivex.wittmann.soap.deviceinfo;

import android.os.AsyncTask;
import android.util.Log;

import com.selvivex.wittmann.App;
import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.ListElement;
import com.selvivex.wittmann.soap.router.DeviceDescription;
import com.selvivex.wittmann.soap.router.VectorDeviceDescription;
import com.selvivex.wittmann.soap.router.WittDsdProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Asks every given device for its state, type, work cell name and id, at most
 * App.availableProcessors at once, and a router also for the devices behind it. A device that
 * does not answer keeps its state until App.checkUpdateTimeStamp drops it, and the callback hears
 * error(); success() follows when all have answered or failed. A cancelled task calls nothing.
 */
public class DeviceInfoTask extends AsyncTask<Device, Void, Void> {

	private final static String TAG = "DeviceInfoTask";
	public String NAMESPACE = "urn:DeviceInfo";
	private DeviceCallbackInterface callbackInterface;
	private String errorMessage;

	public DeviceInfoTask(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	protected Void doInBackground(Device... params) {
		ExecutorService executor = Executors.newFixedThreadPool(App.availableProcessors);
		List<Future<Boolean>> answers = new ArrayList<Future<Boolean>>();
		for (final Device device : params) {
			answers.add(executor.submit(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return fetch(device);
				}
			}));
		}
		boolean failed = false;
		try {
			for (Future<Boolean> answer : answers) {
				// get() blocks in submission order, so the loop ends only after every fetch has
				// returned. For answers true, false, true, failed ends as true and error() is
				// still published just once.
				failed |= !answer.get();
			}
		} catch (InterruptedException | ExecutionException e) {
			// fetch catches every Exception itself, so this mostly covers an interrupted
			// background thread; shutdownNow then interrupts the fetches still running.
			failed = true;
		} finally {
			executor.shutdownNow();
		}
		if (failed && !isCancelled())
			publishProgress();
		return null;
	}

	/**
	 * Returns whether the device answered.
	 */
	private boolean fetch(Device device) {
		List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
		String authenticationData = App.getUsername() + ":" + App.getPassword();
		// Basic authentication: "user:password" in the default charset, Base64-encoded, is sent
		// with this request and reused for the router call.
		headerList.add(new HeaderProperty("Authorization", "Basic " + Base64.encode(authenticationData.getBytes())));
		String url = device.getDeviceIp();
		if (!url.matches("(https?://)?([-.A-Za-z0-9])*(:([0-9])+)"))
			url = url + App.port_postfix;

		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		soapEnvelope.implicitTypes = true;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(new SoapObject(NAMESPACE, "GetDeviceInfo"));
		// App.timeout is in seconds, and the transport takes milliseconds.
		HttpTransportSE httpTransport = new HttpTransportSE(url + "/DeviceInfo.cgi", App.timeout * 1000);
		try {
			httpTransport.call("", soapEnvelope, headerList);
			// A fault is thrown so that it reaches the shared catch and counts as no answer.
			if (soapEnvelope.bodyIn instanceof SoapFault)
				throw (SoapFault) soapEnvelope.bodyIn;
			// The info fields sit in the answer's first child; if that child is missing or is not
			// a SoapObject, the exception also lands in the catch.
			SoapObject result = (SoapObject) ((SoapObject) soapEnvelope.bodyIn).getProperty(0);
			String state = text(result, "State");
			String type = text(result, "Type");
			device.setState(state == null ? null : WS_Enums.DeviceState.fromString(state));
			device.setType(type == null ? null : WS_Enums.DeviceType.fromString(type));
			device.setWorkCellName(text(result, "WorkCellName"));
			device.setWorkCellId(text(result, "WorkCellId"));
			// This has to follow setType, because the router check reads the type stored just
			// above.
			if (device.getType() == WS_Enums.DeviceType.DEVICETYPEWITTMANN40ROUTER10)
				fetchRouterDevices(device, url, headerList);
			// This is set only after the router call, so a router whose device list fails gets no
			// new update time even though its state was already replaced.
			device.setUpdated(new Date());
			App.setImageForDevice(device);
			return true;
		} catch (Exception e) {
			Log.e(TAG, device.getDeviceIp() + ": " + e);
			App.checkUpdateTimeStamp(device);
			return false;
		}
	}

	/**
	 * The router's devices are replaced by those it lists now; when it lists none, they stay.
	 */
	private void fetchRouterDevices(Device router, String url, List<HeaderProperty> headerList) {
		WittDsdProvider provider = new WittDsdProvider(null, url + "/WittDsdProvider");
		provider.setTimeOut(App.timeout);
		// The same header list gives the router call the same credentials. Here the timeout is
		// passed without the factor of 1000 applied to the transport above.
		VectorDeviceDescription descriptions = provider.GetDevices(headerList);
		if (descriptions == null)
			return;
		List<ListElement> routerDevices = new ArrayList<ListElement>();
		for (DeviceDescription description : descriptions) {
			String address = description.address;
			Device device = new Device(address.startsWith("http://") ? address : "http://" + address);
			device.setWorkCellName(description.name);
			device.setWorkCellId(description.iD);
			device.setType(description.type == null ? null : WS_Enums.DeviceType.fromString(description.type));
			routerDevices.add(device);
		}
		router.setRouterDevices(routerDevices);
	}

	private static String text(SoapObject soapObject, String name) {
		// For a primitive element, toString gives its text; an absent element gives null.
		return soapObject.hasProperty(name) ? soapObject.getProperty(name).toString() : null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!isCancelled())
			callbackInterface.success();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		if (!isCancelled())
			callbackInterface.error(errorMessage);
	}

	public void setCallbackInterface(DeviceCallbackInterface callbackInterface) {
		this.callbackInterface = callbackInterface;
	}
}
