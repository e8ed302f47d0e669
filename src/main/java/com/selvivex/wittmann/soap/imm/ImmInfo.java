/*
 * Turns a ksoap2 SoapObject into typed machine-status fields and hands them back out through
 * KvmSerializable's indexed-property methods. The constructor looks up each property by its wire
 * name and converts SoapPrimitive text with the matching parse method or enum fromString. A field
 * keeps its Java default when its property is missing or has another type. getProperty and
 * getPropertyInfo share one index order, 0 through 19, so index n in one must describe the same
 * field as index n in the other, and getPropertyCount must equal the number of indices. Each value
 * field sits beside a *Specified flag that travels as its own property.
 */
package com.selvivex.wittmann.soap.imm;

import com.selvivex.wittmann.detail.Result;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Fields are public and mutable, so callers may change them after parsing; getProperty reads them
 * at call time rather than caching values.
 */
public class ImmInfo extends Result implements KvmSerializable {

    /**
     * Defaults to 0.0 when CycleTime is absent, so a zero here can mean the property was missing
     * as well as a real zero.
     */
    public double cycleTime;

    /**
     * Read from the separate CycleTimeSpecified property, not derived from whether CycleTime was
     * present; it stays false when that property is missing.
     */
    public boolean cycleTimeSpecified;

    /**
     * Stays 0 when GoodPartCount is absent or is neither a SoapPrimitive nor a Number.
     */
    public int goodPartCount;

    public boolean goodPartCountSpecified;

    /**
     * Null when MachineMode is absent, is not a SoapPrimitive, or is not one of the exact constant
     * names MachineModeEnum.fromString accepts.
     */
    public WS_Enums.MachineModeEnum machineMode;

    public boolean machineModeSpecified;

    public WS_Enums.MachineStatusEnum machineStatus;

    public boolean machineStatusSpecified;

    public WS_Enums.OperatingModeEnum operatingMode;

    public boolean operatingModeSpecified;

    /**
     * Null when OrderNumber is absent; unlike the enum fields it also accepts a plain String
     * value.
     */
    public String orderNumber;

    public WS_Enums.PartsStatusEnum partsStatus;

    public boolean partsStatusSpecified;

    public int rejectedPartCount;

    public boolean rejectedPartCountSpecified;

    public int residualPartCount;

    public boolean residualPartCountSpecified;

    /**
     * Uses DeviceStateEnum, whose constants are the DEVICESTATE names, so the text received must
     * be one of those exactly.
     */
    public WS_Enums.DeviceStateEnum state;

    public boolean stateSpecified;

    /**
     * Stays null when AlarmList is absent, so readers must null-check it before use.
     */
    public VectorAlarm alarmList;

    /**
     * Leaves every field at its Java default: numbers 0, flags false, and the enums, order number
     * and alarm list null.
     */
    public ImmInfo()  {

    }

    /**
     * A null SoapObject yields the same all-default object as the empty constructor. Properties
     * are read in a fixed order, and a parse exception from any one of them stops the constructor
     * and propagates to the caller.
     */
    public ImmInfo(SoapObject from) {
        if (from == null) {
            return;
        }

        // The cast requires AlarmList to be a SoapObject; any other value type throws
        // ClassCastException here.
        if (from.hasProperty("AlarmList")) {
            alarmList = new VectorAlarm((SoapObject) from.getProperty("AlarmList"));
        }

        if (from.hasProperty("CycleTime")) {
            Object obj = from.getProperty("CycleTime");
            // Exact class comparison means only a SoapPrimitive itself takes the text path; its
            // text is parsed, so "12.5" gives 12.5, and text that is not a number throws
            // NumberFormatException.
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                cycleTime = Double.parseDouble(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Number) {
                cycleTime = (Double) obj;
            }
        }

        if (from.hasProperty("CycleTimeSpecified")) {
            Object obj = from.getProperty("CycleTimeSpecified");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                // parseBoolean is lenient: "true" in any letter case gives true, while "1", "yes"
                // or anything else gives false without an error.
                cycleTimeSpecified = Boolean.parseBoolean(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Boolean) {
                cycleTimeSpecified = (Boolean) obj;
            }
        }

        if (from.hasProperty("GoodPartCount")) {
            Object obj = from.getProperty("GoodPartCount");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                // parseInt takes whole decimal numbers only, so "42" gives 42 but "42.0" throws
                // NumberFormatException.
                goodPartCount = Integer.parseInt(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Number) {
                goodPartCount = (Integer) obj;
            }
        }

        if (from.hasProperty("GoodPartCountSpecified")) {
            Object obj = from.getProperty("GoodPartCountSpecified");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                goodPartCountSpecified = Boolean.parseBoolean(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Boolean) {
                goodPartCountSpecified = (Boolean) obj;
            }
        }

        if (from.hasProperty("MachineMode")) {
            Object obj = from.getProperty("MachineMode");
            // Enum fields have no fallback branch: a value that is not a SoapPrimitive leaves the
            // field null.
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                // Matching is exact and case-sensitive, so "Idle" maps to Idle while "idle" gives
                // null.
                machineMode = WS_Enums.MachineModeEnum.fromString(obj.toString());
            }
        }

        if (from.hasProperty("MachineModeSpecified")) {
            Object obj = from.getProperty("MachineModeSpecified");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                machineModeSpecified = Boolean.parseBoolean(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Boolean) {
                machineModeSpecified = (Boolean) obj;
            }
        }

        if (from.hasProperty("MachineStatus")) {
            Object obj = from.getProperty("MachineStatus");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                machineStatus = WS_Enums.MachineStatusEnum.fromString(obj.toString());
            }
        }

        if (from.hasProperty("MachineStatusSpecified")) {
            Object obj = from.getProperty("MachineStatusSpecified");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                machineStatusSpecified = Boolean.parseBoolean(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Boolean) {
                machineStatusSpecified = (Boolean) obj;
            }
        }

        if (from.hasProperty("OperatingMode")) {
            Object obj = from.getProperty("OperatingMode");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                operatingMode = WS_Enums.OperatingModeEnum.fromString(obj.toString());
            }
        }

        if (from.hasProperty("OperatingModeSpecified")) {
            Object obj = from.getProperty("OperatingModeSpecified");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                operatingModeSpecified = Boolean.parseBoolean(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Boolean) {
                operatingModeSpecified = (Boolean) obj;
            }
        }

        if (from.hasProperty("OrderNumber")) {
            Object obj = from.getProperty("OrderNumber");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                // A SoapPrimitive contributes its text, so a numeric-looking order number is still
                // kept as a string.
                orderNumber = obj.toString();
            }
            else if (obj!= null && obj instanceof java.lang.String) {
                orderNumber = (String) obj;
            }
        }

        if (from.hasProperty("PartsStatus")) {
            Object obj = from.getProperty("PartsStatus");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                partsStatus = WS_Enums.PartsStatusEnum.fromString(obj.toString());
            }
        }

        if (from.hasProperty("PartsStatusSpecified")) {
            Object obj = from.getProperty("PartsStatusSpecified");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                partsStatusSpecified = Boolean.parseBoolean(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Boolean) {
                partsStatusSpecified = (Boolean) obj;
            }
        }

        if (from.hasProperty("RejectedPartCount")) {
            Object obj = from.getProperty("RejectedPartCount");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                rejectedPartCount = Integer.parseInt(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Number) {
                rejectedPartCount = (Integer) obj;
            }
        }

        if (from.hasProperty("RejectedPartCountSpecified")) {
            Object obj = from.getProperty("RejectedPartCountSpecified");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                rejectedPartCountSpecified = Boolean.parseBoolean(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Boolean) {
                rejectedPartCountSpecified = (Boolean) obj;
            }
        }

        if (from.hasProperty("ResidualPartCount")) {
            Object obj = from.getProperty("ResidualPartCount");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                residualPartCount = Integer.parseInt(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Number) {
                residualPartCount = (Integer) obj;
            }
        }

        if (from.hasProperty("ResidualPartCountSpecified")) {
            Object obj = from.getProperty("ResidualPartCountSpecified");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                residualPartCountSpecified = Boolean.parseBoolean(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Boolean) {
                residualPartCountSpecified = (Boolean) obj;
            }
        }

        if (from.hasProperty("State")) {
            Object obj = from.getProperty("State");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                // Text such as "DEVICESTATERED" maps to DEVICESTATERED; a constant name from
                // another enum gives null.
                state = WS_Enums.DeviceStateEnum.fromString(obj.toString());
            }
        }

        if (from.hasProperty("StateSpecified")) {
            Object obj = from.getProperty("StateSpecified");
            if ((obj!= null)&&(obj.getClass().equals(SoapPrimitive.class))) {
                stateSpecified = Boolean.parseBoolean(obj.toString());
            }
            else if (obj!= null && obj instanceof java.lang.Boolean) {
                stateSpecified = (Boolean) obj;
            }
        }

    }

    /**
     * Returns field values by index in the order getPropertyInfo names them; primitives come back
     * boxed, e.g. goodPartCount 7 as Integer 7, and an index outside 0 to 19 returns null.
     */
    public Object getProperty(int propertyIndex) {

        Object result = null;
        switch(propertyIndex){
            // alarmList is returned as the object itself, which is null when the response had no
            // AlarmList.
            case 0: result = alarmList; break;

            case 1: result = cycleTime; break;

            case 2: result = cycleTimeSpecified; break;

            case 3: result = goodPartCount; break;

            case 4: result = goodPartCountSpecified; break;

            // Enums are sent as their constant names, e.g. MachineModeEnum.Idle goes out as
            // "Idle", which matches the STRING_CLASS type given for index 5; a null enum as null.
            case 5: result = machineMode == null ? null : machineMode.toString(); break;

            case 6: result = machineModeSpecified; break;

            case 7: result = machineStatus == null ? null : machineStatus.toString(); break;

            case 8: result = machineStatusSpecified; break;

            case 9: result = operatingMode == null ? null : operatingMode.toString(); break;

            case 10: result = operatingModeSpecified; break;

            // orderNumber is null when the response lacked OrderNumber.
            case 11: result = orderNumber; break;

            case 12: result = partsStatus == null ? null : partsStatus.toString(); break;

            case 13: result = partsStatusSpecified; break;

            case 14: result = rejectedPartCount; break;

            case 15: result = rejectedPartCountSpecified; break;

            case 16: result = residualPartCount; break;

            case 17: result = residualPartCountSpecified; break;

            case 18: result = state == null ? null : state.toString(); break;

            case 19: result = stateSpecified; break;

        }

        return result;
    }

    /**
     * Must equal the highest index handled by getProperty and getPropertyInfo plus one, since
     * callers walking indices below this count rely on both switches covering each index.
     */
    public int getPropertyCount() {
        return 20;
    }

    /**
     * Fills the passed PropertyInfo with the name and type for an index; the Hashtable argument is
     * not read, and an unknown index leaves info as it was.
     */
    public void getPropertyInfo(int propertyIndex, @SuppressWarnings("rawtypes") Hashtable arg1, PropertyInfo info) {

        switch(propertyIndex){

            // These names are the same strings the constructor looks up, so renaming one side
            // alone breaks the round trip.
            case 0: info.type =  PropertyInfo.VECTOR_CLASS; info.name = "AlarmList"; break;

            // CycleTime is declared with Double.class, matching the boxed Double that getProperty
            // returns at index 1.
            case 1: info.type =  Double.class; info.name = "CycleTime"; break;

            case 2: info.type =  PropertyInfo.BOOLEAN_CLASS; info.name = "CycleTimeSpecified"; break;

            case 3: info.type =  PropertyInfo.INTEGER_CLASS; info.name = "GoodPartCount"; break;

            case 4: info.type =  PropertyInfo.BOOLEAN_CLASS; info.name = "GoodPartCountSpecified"; break;

            // Enum fields are declared as strings because getProperty turns them into their
            // constant names.
            case 5: info.type =  PropertyInfo.STRING_CLASS; info.name = "MachineMode"; break;

            case 6: info.type =  PropertyInfo.BOOLEAN_CLASS; info.name = "MachineModeSpecified"; break;

            case 7: info.type =  PropertyInfo.STRING_CLASS; info.name = "MachineStatus"; break;

            case 8: info.type =  PropertyInfo.BOOLEAN_CLASS; info.name = "MachineStatusSpecified"; break;

            case 9: info.type =  PropertyInfo.STRING_CLASS; info.name = "OperatingMode"; break;

            case 10: info.type =  PropertyInfo.BOOLEAN_CLASS; info.name = "OperatingModeSpecified"; break;

            case 11: info.type =  PropertyInfo.STRING_CLASS; info.name = "OrderNumber"; break;

            case 12: info.type =  PropertyInfo.STRING_CLASS; info.name = "PartsStatus"; break;

            case 13: info.type =  PropertyInfo.BOOLEAN_CLASS; info.name = "PartsStatusSpecified"; break;

            case 14: info.type =  PropertyInfo.INTEGER_CLASS; info.name = "RejectedPartCount"; break;

            case 15: info.type =  PropertyInfo.BOOLEAN_CLASS; info.name = "RejectedPartCountSpecified"; break;

            case 16: info.type =  PropertyInfo.INTEGER_CLASS; info.name = "ResidualPartCount"; break;

            case 17: info.type =  PropertyInfo.BOOLEAN_CLASS; info.name = "ResidualPartCountSpecified"; break;

            case 18: info.type =  PropertyInfo.STRING_CLASS; info.name = "State"; break;

            case 19: info.type =  PropertyInfo.BOOLEAN_CLASS; info.name = "StateSpecified"; break;

        }
    }

    public void setProperty(int arg0, Object arg1) {
    }

}
