/*
 * A list entry for one device, holding data only. The address is fixed at construction, while type
 * and work cell fields stay null until set. getRouterDevices returns the live list, so callers add
 * to it directly, and setRouterDevices replaces it.
 */
package com.selvivex.wittmann.models;

import com.selvivex.wittmann.soap.deviceinfo.WS_Enums;

import java.util.ArrayList;
import java.util.List;

/**
 * A robot, IMM or router, known by its address. A router also holds the devices behind it.
 */
public class Device extends ListElement
{
    private String deviceIp;
    private WS_Enums.DeviceType type;
    private String workCellName;
    private String workCellId;
    /**
     * Starts empty and mutable, so a device that is not a router simply has no entries.
     */
    private List<ListElement> routerDevices = new ArrayList<ListElement>();

    public Device(String deviceIp)
    {
        this.deviceIp = deviceIp;
    }

    public String getDeviceIp()
    {
        return deviceIp;
    }

    public WS_Enums.DeviceType getType()
    {
        return type;
    }

    public void setType(WS_Enums.DeviceType type)
    {
        this.type = type;
    }

    public String getWorkCellName()
    {
        return workCellName;
    }

    public void setWorkCellName(String workCellName)
    {
        this.workCellName = workCellName;
    }

    public String getWorkCellId()
    {
        return workCellId;
    }

    public void setWorkCellId(String workCellId)
    {
        this.workCellId = workCellId;
    }

    public List<ListElement> getRouterDevices()
    {
        return routerDevices;
    }

    public void setRouterDevices(List<ListElement> routerDevices)
    {
        this.routerDevices = routerDevices;
    }
}
