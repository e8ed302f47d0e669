/*
 * Holds the extended robot-info reply and lets ksoap2 read it by index. The reply has a standard
 * part, an override part and extended operating data. The SoapObject constructor fills each part
 * from the child element of the same name. A part whose element is absent stays null, and a null
 * argument leaves all three null.
 */
package com.selvivex.wittmann.soap.robotinfo;

import com.selvivex.wittmann.detail.Result;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class GetRobotInfosExResultType extends Result implements KvmSerializable {
	public GetRobotInfosResultType standard; 
	public OverrideType override; 
	public OperatingDataEx operatingDataEx; 

	public GetRobotInfosExResultType() { }

	public GetRobotInfosExResultType(SoapObject soapObject) 
	{ 
		if (soapObject == null) 
			return; 
		if (soapObject.hasProperty("Standard"))
		{
			// The Standard element goes through the same parser used for the plain reply, so both
			// replies share its field handling.
			standard = new GetRobotInfosResultType((SoapObject) soapObject.getProperty("Standard"));
		}
		if (soapObject.hasProperty("Override"))
		{
			override = new OverrideType((SoapObject) soapObject.getProperty("Override"));
		}
		if (soapObject.hasProperty("OperatingDataEx"))
		{
			operatingDataEx = new OperatingDataEx((SoapObject) soapObject.getProperty("OperatingDataEx"));
		}
	} 
	// KVM Serialization
	public Object getProperty(int propertyIndex) {
		// Indexes 0 to 2 must stay in step with getPropertyInfo and with the count of 3 from
		// getPropertyCount.
		switch(propertyIndex)
		{
		case 0:
			return standard;
		case 1:
			return override;
		case 2:
			return operatingDataEx;
		}
		return null;
	}

	public int getPropertyCount() {
		return 3;
	}

	public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
		switch(propertyIndex)
		{
		case 0:
			info.type = GetRobotInfosResultType.class;
			info.name = "Standard";
			break;
		case 1:
			info.type = OverrideType.class;
			info.name = "Override";
			break;
		case 2:
			info.type = OperatingDataEx.class;
			info.name = "OperatingDataEx";
			break;
		}
	}

	public void setProperty(int arg0, Object arg1) 	{ } 
}
