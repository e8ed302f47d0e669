/*
 * Holds one device entry from the SOAP service in five string fields. It is filled by reading a
 * response SoapObject and is exposed back to ksoap2 through the KvmSerializable index interface.
 * The index order 0 to 4 (Name, Type, Address, ID, AdditionalInfos) is shared by getProperty and
 * getPropertyInfo and must stay in step with getPropertyCount.
 */
package com.selvivex.wittmann.soap.router;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DeviceDescription implements KvmSerializable {

    public String name;
    public String type;
    public String address;
    public String iD;
    public String additionalInfos;

	public  DeviceDescription()
	{
	}
	/**
	 * A null object or a missing property leaves the matching field null. A value is taken only
	 * when its class is exactly SoapPrimitive, converted with toString, or when it is a String.
	 * Subclasses of SoapPrimitive and nested SoapObjects are skipped, so the field stays null.
	 */
	public DeviceDescription(SoapObject soapObject)
	{
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("Name"))
		{
			Object obj = soapObject.getProperty("Name");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				name = obj.toString();
			} else if (obj!= null && obj instanceof String)
			{
				name = (String) obj;
			}
		}
		if (soapObject.hasProperty("Type"))
		{
			Object obj = soapObject.getProperty("Type");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				type = obj.toString();
			} else if (obj!= null && obj instanceof String)
			{
				type = (String) obj;
			}
		}
		if (soapObject.hasProperty("Address"))
		{
			Object obj = soapObject.getProperty("Address");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				address = obj.toString();
			} else if (obj!= null && obj instanceof String)
			{
				address = (String) obj;
			}
		}
		if (soapObject.hasProperty("ID"))
		{
			Object obj = soapObject.getProperty("ID");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				iD = obj.toString();
			} else if (obj!= null && obj instanceof String)
			{
				iD = (String) obj;
			}
		}
		if (soapObject.hasProperty("AdditionalInfos"))
		{
			Object obj = soapObject.getProperty("AdditionalInfos");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class))
			{
				additionalInfos = obj.toString();
			} else if (obj!= null && obj instanceof String)
			{
				additionalInfos = (String) obj;
			}
		}
	}

    @Override
    public Object getProperty(int propertyIndex) {
        // The index-to-field mapping must match getPropertyInfo; an index outside 0 to 4 returns
        // null.
        switch(propertyIndex){
        case 0:
            return this.name;
        case 1:
            return this.type;
        case 2:
            return this.address;
        case 3:
            return this.iD;
        case 4:
            return this.additionalInfos;
        }
        return null;
    }
    @Override
    public int getPropertyCount() {
        // Changing the set of fields means updating this count together with both switches.
        return 5;
    }
    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Every property is declared as a string under the element name that the SoapObject
        // constructor reads; an unknown index leaves info untouched.
        switch(index)
        {
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Name";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Type";
            break;
        case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Address";
            break;
        case 3:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "ID";
            break;
        case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "AdditionalInfos";
            break;
        }
    }
    @Override
    public void setProperty(int i, Object obj) {
    }

}
