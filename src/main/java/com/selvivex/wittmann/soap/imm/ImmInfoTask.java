/*
 * Fetches an ImmInfo for one Device on AsyncTask's background thread and hands it to a
 * DetailCallbackInterface. doInBackground builds a Basic authorization header from the App
 * credentials, picks the endpoint from the device address, and calls GetImmInfo with this task as
 * the event listener. A non-null result reaches success on the UI thread. A failure reported
 * through Wsdl2CodeFinishedWithException is logged and turned into a progress update, which calls
 * error with the message given at construction. setCallbackInterface must be called before either
 * path runs.
 */
package com.selvivex.wittmann.soap.imm;

import android.os.AsyncTask;
import android.util.Log;

import com.selvivex.wittmann.App;
import com.selvivex.wittmann.detail.DetailCallbackInterface;
import com.selvivex.wittmann.models.Device;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;

public class ImmInfoTask extends AsyncTask<Device, Void, ImmInfo>
	implements IWsdl2CodeEvents {

	private static final String TAG = "ImmInfoTask";

	private DetailCallbackInterface callbackInterface;
	private Device device;
	private String errorMessage;

	public ImmInfoTask(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	protected ImmInfo doInBackground(Device... params) {
		if (params.length > 0) {
			this.device = params[0];

			if (!isCancelled()) {

				BasicHttpBinding_IImmInfo service;
				List<HeaderProperty> headers = new ArrayList<>();

				// The header value is "Basic " plus the Base64 of "user:password", taken as bytes
				// in the platform's default charset.
				String data = App.getUsername() + ":" + App.getPassword();
				String base64 = "Basic "
						+ Base64.encode(data.getBytes());
				headers.add(new HeaderProperty("Authorization", base64));

				// addresses that already carry a port are used as they are, others get the default port appended
				if (device.getDeviceIp().matches("(https?://)?([-.A-Za-z0-9])*(:([0-9])+)")) {
					service = new BasicHttpBinding_IImmInfo(this, device.getDeviceIp() + "/Imm");
				} else {
					service = new BasicHttpBinding_IImmInfo(this, device.getDeviceIp() + App.port_postfix + "/Imm");
				}

				service.setTimeOut(App.timeout);
				return service.GetImmInfo(headers);
			} else {
				Log.d(TAG, "Cancelled Task.");
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(ImmInfo result) {
		// A null result skips success; errors reach the callback only through onProgressUpdate.
		if (result != null && !isCancelled()) {
			this.device.setUpdated(new Date());
			this.callbackInterface.success(result);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		this.callbackInterface.error(errorMessage);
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
		if (!isCancelled()) {
			// publishProgress moves the error report onto the UI thread, where onProgressUpdate
			// calls error.
			this.publishProgress();
		}
	}

	public void setCallbackInterface(DetailCallbackInterface callbackInterface) {
		this.callbackInterface = callbackInterface;
	}

}
