/*
 * Parses the standard robot-info reply from a SoapObject and exposes the same six values to ksoap2
 * by index: state, operating mode, error list, teach program name, operating data and counters.
 * Each field is set only when its element is present and has a usable shape; otherwise it keeps
 * its default, null.
 */
package com.selvivex.wittmann.soap.robotinfo;

import com.selvivex.wittmann.detail.Result;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GetRobotInfosResultType extends Result implements KvmSerializable {
	public WS_Enums.DeviceState state; 
	public WS_Enums.OperatingMode operatingMode; 
	public VectorErrorType errorList; 
	public String teachprogramName; 
	public OperatingData operatingData; 
	public VectorCounterType counters; 

	public GetRobotInfosResultType() { }

	public GetRobotInfosResultType(SoapObject soapObject) 
	{ 
		if (soapObject == null) 
			return; 
		if (soapObject.hasProperty("State"))
		{
			Object obj = soapObject.getProperty("State");
			// Only a SoapPrimitive carries text for fromString; any other shape, such as a nested
			// SoapObject, leaves the field null.
			if(obj != null && obj.getClass().equals(SoapPrimitive.class)){
				state = WS_Enums.DeviceState.fromString(obj.toString());
			}
		}
		if (soapObject.hasProperty("OperatingMode"))
		{
			Object obj = soapObject.getProperty("OperatingMode");
			if(obj != null && obj.getClass().equals(SoapPrimitive.class)){
				operatingMode = WS_Enums.OperatingMode.fromString(obj.toString());
			}
		}
		if (soapObject.hasProperty("ErrorList"))
		{
			errorList = new VectorErrorType((SoapObject) soapObject.getProperty("ErrorList"));
		}
		if (soapObject.hasProperty("TeachprogramName"))
		{
			Object obj = soapObject.getProperty("TeachprogramName");
			if(obj != null && obj.getClass().equals(SoapPrimitive.class)){
				teachprogramName = obj.toString();
			}else if(obj instanceof String){
				teachprogramName = (String) obj;
			}
		}
		if (soapObject.hasProperty("OperatingData"))
		{
			operatingData = new OperatingData((SoapObject) soapObject.getProperty("OperatingData"));
		}
		if (soapObject.hasProperty("Counters"))
		{
			counters = new VectorCounterType((SoapObject) soapObject.getProperty("Counters"));
		}
	} 
	// KVM Serialization
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex)
		{
		case 0:
			// Enums are handed out as their text form, which matches the string type declared for
			// index 0 in getPropertyInfo.
			return state == null ? null : state.toString();
		case 1:
			return operatingMode == null ? null : operatingMode.toString();
		case 2:
			return errorList;
		case 3:
			return teachprogramName;
		case 4:
			return operatingData;
		case 5:
			return counters;
		}
		return null;
	}

	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo, indexes 0 to 5.
		return 6;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "State";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "OperatingMode";
			break;
		case 2:
			// The error list and counters are declared as vectors, while operating data is
			// declared by its own class.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "ErrorList";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "TeachprogramName";
			break;
		case 4:
			info.type = OperatingData.class;
			info.name = "OperatingData";
			break;
		case 5:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "Counters";
			break;
		}
	}

	public void setProperty(int arg0, Object arg1) 	{ } 
}
