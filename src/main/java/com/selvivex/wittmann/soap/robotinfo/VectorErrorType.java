/*
 * Builds the robot's alarm list: each SoapObject child becomes an ErrorType with text, id and a
 * state mapped by WS_Enums.ErrorState.fromString.
 */
package com.selvivex.wittmann.soap.robotinfo;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The robot's alarms, one ErrorType for each child element.
 */
public class VectorErrorType extends Vector<VectorErrorType.ErrorType> {

	public VectorErrorType(SoapObject soapObject) {
		if (soapObject == null)
			return;
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			Object obj = soapObject.getProperty(i);
			// Primitive children are skipped, and a null element leaves the list empty.
			if (obj instanceof SoapObject)
				add(new ErrorType((SoapObject) obj));
		}
	}

	public static class ErrorType {
		public String text;
		public String id;
		public WS_Enums.ErrorState state;

		public ErrorType(SoapObject soapObject) {
			if (soapObject.hasProperty("Text"))
				text = soapObject.getProperty("Text").toString();
			if (soapObject.hasProperty("ID"))
				id = soapObject.getProperty("ID").toString();
			// The state is mapped only when State is a primitive, so an absent or nested State
			// leaves it null; what other text maps to is decided by ErrorState.fromString.
			if (soapObject.hasProperty("State") && soapObject.getProperty("State") instanceof SoapPrimitive)
				state = WS_Enums.ErrorState.fromString(soapObject.getProperty("State").toString());
		}
	}
}
