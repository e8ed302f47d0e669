package com.selvivex.wittmann.soap.router;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A service that a device behind the router offers. A field is set only when its element is
 * present and holds a SoapPrimitive or String; otherwise it stays null.
 */
public class ServiceDescription {

	public String name;
	public String type;
	public String address;
	public String deviceID;

	public ServiceDescription(SoapObject soapObject) {
		if (soapObject == null)
			return;
		name = text(soapObject, "Name");
		type = text(soapObject, "Type");
		address = text(soapObject, "Address");
		deviceID = text(soapObject, "DeviceID");
	}

	private static String text(SoapObject soapObject, String name) {
		if (!soapObject.hasProperty(name))
			return null;
		Object obj = soapObject.getProperty(name);
		if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			return obj.toString();
		return obj instanceof String ? (String) obj : null;
	}
}
