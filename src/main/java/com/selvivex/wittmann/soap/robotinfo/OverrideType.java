/*
 * Reads the OverrideValue element of a SOAP answer into an int.
 */
package com.selvivex.wittmann.soap.robotinfo;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The robot's override in percent.
 */
public class OverrideType {
	public int overrideValue;

	public OverrideType(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("OverrideValue"))
		{
			Object obj = soapObject.getProperty("OverrideValue");
			// Only a SoapPrimitive is parsed, so <OverrideValue>80</OverrideValue> gives 80; if
			// the element is absent or of another kind, the value stays 0.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
				overrideValue = Integer.parseInt(obj.toString());
		}
	}
}
