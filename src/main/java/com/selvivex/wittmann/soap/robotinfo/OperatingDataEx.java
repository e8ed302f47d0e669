/*
 * Holds the extended operating data, a single long down time, read from a SoapObject and exposed
 * to ksoap2 as property 0.
 */
package com.selvivex.wittmann.soap.robotinfo;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OperatingDataEx implements KvmSerializable { 
	public long downTime; 

	public OperatingDataEx() { } 
	public OperatingDataEx(SoapObject soapObject){
		if (soapObject == null) 
			return;
		if (soapObject.hasProperty("DownTime"))
		{
			Object obj = soapObject.getProperty("DownTime");
			if(obj != null && obj.getClass().equals(SoapPrimitive.class)){
				// A long is used, so text values beyond the int range, such as 3000000000, still
				// parse.
				downTime = Long.parseLong(obj.toString());
			}else if(obj != null && obj instanceof Number){
				// Any Number subclass is accepted here, since longValue widens an Integer or
				// truncates a Double.
				downTime =((Number) obj).longValue();
			}
		}
	} 
	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
		case 0:
			return downTime;
		}
		return null;
	}

	public int getPropertyCount() {
		return 1;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex)
		{
		case 0:
			info.type = Long.class;
			info.name = "DownTime";
			break;
		}
	}

	public void setProperty(int arg0, Object arg1) 	{ } 
}
