/*
 * Builds the robot's program-value list: each SoapObject child becomes a CounterType with a name
 * and an integer value.
 */
package com.selvivex.wittmann.soap.robotinfo;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * The robot's program values, one CounterType for each child element.
 */
public class VectorCounterType extends Vector<VectorCounterType.CounterType> {

	public VectorCounterType(SoapObject soapObject) {
		if (soapObject == null)
			return;
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			Object obj = soapObject.getProperty(i);
			// Non-object children are skipped, and a null element leaves the list empty.
			if (obj instanceof SoapObject)
				add(new CounterType((SoapObject) obj));
		}
	}

	public static class CounterType {
		public String name;
		public int value;

		public CounterType(SoapObject soapObject) {
			if (soapObject.hasProperty("Name"))
				name = soapObject.getProperty("Name").toString();
			// An absent Value leaves 0; text that is not a number throws NumberFormatException out
			// of the constructor.
			if (soapObject.hasProperty("Value"))
				value = Integer.parseInt(soapObject.getProperty("Value").toString());
		}
	}
}
