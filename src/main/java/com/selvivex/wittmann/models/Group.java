/*
 * A named list entry whose name is fixed at construction; getDevices returns the live, initially
 * empty list that callers add to directly.
 */
package com.selvivex.wittmann.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A named folder of devices in the top-level list.
 */
public class Group extends ListElement
{
    private String groupName;
    private List<Device> devices = new ArrayList<Device>();

    public Group(String groupName)
    {
        this.groupName = groupName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public List<Device> getDevices()
    {
        return devices;
    }
}
