package com.selvivex.wittmann.models;

import com.selvivex.wittmann.soap.deviceinfo.WS_Enums;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the device list: a Device or a Group. hashCode is not overridden, because the list
 * adapter takes it as a stable id.
 */
public abstract class ListElement implements Serializable
{
    private int index;
    /** A drawable resource id; null until it is set. */
    private Integer image;
    private WS_Enums.DeviceState state;
    private Date updated;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public Integer getImage()
    {
        return image;
    }

    public void setImage(Integer image)
    {
        this.image = image;
    }

    public WS_Enums.DeviceState getState()
    {
        return state;
    }

    public void setState(WS_Enums.DeviceState state)
    {
        this.state = state;
    }

    public Date getUpdated()
    {
        return updated;
    }

    public void setUpdated(Date updated)
    {
        this.updated = updated;
    }
}
