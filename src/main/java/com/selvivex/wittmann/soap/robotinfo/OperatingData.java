/*
 * Carries four integer operating figures of a robot, read from a SoapObject and exposed to ksoap2
 * by index: cycle time, mold-open time, cycle counter and the value named KmUtilNextLubrication.
 * Each figure is read the same way. Text from a SoapPrimitive is parsed as a decimal int, and a
 * value already boxed as a number is taken directly. A missing or null element leaves the field at
 * 0.
 */
package com.selvivex.wittmann.soap.robotinfo;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OperatingData implements KvmSerializable { 
	public int cycleTime; 
	public int moldOpenTime; 
	public int cycleCounter; 
	public int kmUtilNextLubrication; 

	public OperatingData() { } 
	public OperatingData(SoapObject soapObject){
		if (soapObject == null) 
			return; 
		if (soapObject.hasProperty("CycleTime"))
		{
			Object obj = soapObject.getProperty("CycleTime");
			if(obj != null && obj.getClass().equals(SoapPrimitive.class)){
				// Text that is not a valid int, such as "12.5" or an empty value, makes parseInt
				// throw NumberFormatException out of this constructor.
				cycleTime = Integer.parseInt(obj.toString());
			}else if(obj != null && obj instanceof Number){
				cycleTime =(Integer) obj;
			}
		}
		if (soapObject.hasProperty("MoldOpenTime"))
		{
			Object obj = soapObject.getProperty("MoldOpenTime");
			if(obj != null && obj.getClass().equals(SoapPrimitive.class)){
				moldOpenTime = Integer.parseInt(obj.toString());
			}else if(obj != null && obj instanceof Number){
				moldOpenTime =(Integer) obj;
			}
		}
		if (soapObject.hasProperty("CycleCounter"))
		{
			Object obj = soapObject.getProperty("CycleCounter");
			if(obj != null && obj.getClass().equals(SoapPrimitive.class)){
				cycleCounter = Integer.parseInt(obj.toString());
			}else if(obj != null && obj instanceof Number){
				cycleCounter =(Integer) obj;
			}
		}
		if (soapObject.hasProperty("KmUtilNextLubrication"))
		{
			Object obj = soapObject.getProperty("KmUtilNextLubrication");
			if(obj != null && obj.getClass().equals(SoapPrimitive.class)){
				kmUtilNextLubrication = Integer.parseInt(obj.toString());
			}else if(obj != null && obj instanceof Number){
				kmUtilNextLubrication =(Integer) obj;
			}
		}
	} 
	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
		case 0:
			// Ints are autoboxed to Integer, matching INTEGER_CLASS declared for the same index in
			// getPropertyInfo.
			return cycleTime;
		case 1:
			return moldOpenTime;
		case 2:
			return cycleCounter;
		case 3:
			return kmUtilNextLubrication;
		}
		return null;
	}

	public int getPropertyCount() {
		// Four indexes, 0 to 3, in the same order in getProperty and getPropertyInfo.
		return 4;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex)
		{
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CycleTime";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "MoldOpenTime";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CycleCounter";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "KmUtilNextLubrication";
			break;
		}
	}

	public void setProperty(int arg0, Object arg1) 	{ } 
}
