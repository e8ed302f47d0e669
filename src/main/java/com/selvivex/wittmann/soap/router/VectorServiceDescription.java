package com.selvivex.wittmann.soap.router;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * The services that the router lists, one ServiceDescription for each child element.
 */
public class VectorServiceDescription extends Vector<ServiceDescription> {

	public VectorServiceDescription(SoapObject soapObject) {
		if (soapObject == null)
			return;
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			Object obj = soapObject.getProperty(i);
			if (obj instanceof SoapObject)
				add(new ServiceDescription((SoapObject) obj));
		}
	}
}
