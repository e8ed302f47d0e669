package com.selvivex.wittmann.soap.router;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * The devices that the router lists, one DeviceDescription for each child element.
 */
public class VectorDeviceDescription extends Vector<DeviceDescription> {

	public VectorDeviceDescription(SoapObject soapObject) {
		if (soapObject == null)
			return;
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			Object obj = soapObject.getProperty(i);
			if (obj instanceof SoapObject)
				add(new DeviceDescription((SoapObject) obj));
		}
	}
}
