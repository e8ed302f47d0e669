/*
 * Builds the IMM's alarm list: each SoapObject child becomes an Alarm holding its message and
 * creation time as text.
 */
package com.selvivex.wittmann.soap.imm;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;

/**
 * The IMM's alarms, one Alarm for each child element.
 */
public class VectorAlarm extends Vector<VectorAlarm.Alarm> {

	public VectorAlarm(SoapObject soapObject) {
		if (soapObject == null)
			return;
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			Object obj = soapObject.getProperty(i);
			// Primitive children are skipped, and a null element gives an empty list.
			if (obj instanceof SoapObject)
				add(new Alarm((SoapObject) obj));
		}
	}

	public static class Alarm {
		public String message;
		public String createdTime;

		public Alarm(SoapObject soapObject) {
			// A missing field stays null.
			if (soapObject.hasProperty("Message"))
				message = soapObject.getProperty("Message").toString();
			if (soapObject.hasProperty("CreatedTime"))
				createdTime = soapObject.getProperty("CreatedTime").toString();
		}
	}
}
