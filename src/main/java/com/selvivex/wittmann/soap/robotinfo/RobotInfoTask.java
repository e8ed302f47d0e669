/*
 * Background task that queries one device for robot info and hands the result to a detail
 * callback. It sends HTTP basic authentication built from the app's credentials, tries the
 * extended operation first and falls back to the standard one. As the client's event handler it
 * turns reported failures into progress updates, which call the callback's error method on the
 * main thread. setCallbackInterface must be called before the task finishes with a result or
 * reports an error.
 */
package com.selvivex.wittmann.soap.robotinfo;

import android.os.AsyncTask;
import android.util.Log;

import com.selvivex.wittmann.App;
import com.selvivex.wittmann.detail.DetailCallbackInterface;
import com.selvivex.wittmann.detail.Result;
import com.selvivex.wittmann.models.Device;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;

public class RobotInfoTask extends AsyncTask<Device, Void, Result> implements IWsdl2CodeEvents {

	private final static String TAG = "RobotInfoTask";
	private Device device;
	private DetailCallbackInterface callbackInterface;
	private String errorMessage;
	private String isoLanguage;
	/**
	 * While false, failures are only logged; the flag is toggled around the extended call in
	 * doInBackground.
	 */
	private boolean reportErrors = true;


	public RobotInfoTask(String errorMessage, String isoLanguage) {
		this.errorMessage = errorMessage;
		this.isoLanguage = isoLanguage;
	}

	@Override
	protected Result doInBackground(Device... params) {
		Log.d(TAG, "DoInBackground");
		if (params.length > 0) {
			device = params[0];
			if (!isCancelled()) {
				Result result = null;
				List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
				String authenticationData = App.getUsername() + ":" + App.getPassword();
				// Basic credentials are username and password joined by a colon and
				// Base64-encoded.
				headerList.add(new HeaderProperty("Authorization","Basic " + Base64.encode(authenticationData.getBytes())));
				RobotInfo ri;
				// The pattern requires a trailing port, so "host:8080" is used as is, while "host"
				// gets App.port_postfix appended.
				if(device.getDeviceIp().matches("(https?://)?([-.A-Za-z0-9])*(:([0-9])+)")){
					ri = new RobotInfo(this, device.getDeviceIp() + "/RobotInfo.cgi");
				}else{
					ri = new RobotInfo(this, device.getDeviceIp() + App.port_postfix + "/RobotInfo.cgi");
				}
				ri.setTimeOut(App.timeout);
				// GetRobotInfosEx returns null when it fails. A device without the extended call is
				// then asked the standard one, and only that call's failure is reported.
				reportErrors = false;
				try {
					result = ri.GetRobotInfosEx(this.isoLanguage, headerList);
				} catch (Exception e) {
					result = null;
				}
				reportErrors = true;
				if (result == null)
					result = ri.GetRobotInfos(this.isoLanguage, headerList);
				return result;
			} else {
				Log.d(TAG, "Cancelled Task.");
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		Log.d(TAG, "OnPostExecute1");
		if (result != null && !isCancelled()) {
			// The update time is stamped only when a result arrived and the task was not
			// cancelled.
			device.setUpdated(new Date());
			callbackInterface.success(result);
			Log.d(TAG, "OnPostExecute");
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		callbackInterface.error(errorMessage);
	}

	@Override
	public void Wsdl2CodeStartedRequest() {
	}

	@Override
	public void Wsdl2CodeFinished(String methodName, Object Data) {
	}

	@Override
	public void Wsdl2CodeEndedRequest() {
	}

	@Override
	public void Wsdl2CodeFinishedWithException(Exception ex) {
		Log.e(TAG, ex.getMessage() == null ? "" : ex.getMessage());
		// publishProgress is called from the worker thread, where the client reports failures, and
		// delivers onProgressUpdate on the main thread.
		if (!isCancelled() && reportErrors)
			publishProgress();
	}

	public void setCallbackInterface(DetailCallbackInterface callbackInterface) {
		this.callbackInterface = callbackInterface;
	}
}
