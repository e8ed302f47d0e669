/*
 * Converts the device list to a Gson JSON array and back. The public serialize turns each element
 * into one JSON object through the private overload, which nests a group's devices as device
 * objects. The public deserialize rebuilds each object with the private overload, picking Group or
 * Device by the "kind" value, and turns malformed input into JsonSyntaxException. The string
 * helper reads the optional text fields for both kinds.
 */
package com.selvivex.wittmann.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.selvivex.wittmann.soap.deviceinfo.WS_Enums;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Writes the list of devices and groups as a JSON array and reads it back. Each element says
 * which it is under "kind". Only the configuration is written: a device's state, update time,
 * image and router devices are not.
 */
public class ListElementSerializer implements JsonSerializer<ArrayList<ListElement>>, JsonDeserializer<ArrayList<ListElement>>
{
    private static final String KIND = "kind";
    private static final String DEVICE = "device";
    private static final String GROUP = "group";

    @Override
    public JsonElement serialize(ArrayList<ListElement> elements, Type type, JsonSerializationContext context)
    {
        JsonArray array = new JsonArray();
        for (ListElement element : elements)
            array.add(serialize(element));
        return array;
    }

    private JsonObject serialize(ListElement element)
    {
        JsonObject object = new JsonObject();
        // "index" is added first, so every written object begins with it, ahead of "kind"; the
        // share test in DetailTest checks that the output starts this way.
        object.addProperty("index", element.getIndex());
        if (element instanceof Group)
        {
            Group group = (Group) element;
            object.addProperty(KIND, GROUP);
            object.addProperty("name", group.getGroupName());
            JsonArray devices = new JsonArray();
            // Each nested device goes through the same overload, so it carries its own index and
            // "kind":"device" and is read back by the device branch.
            for (Device device : group.getDevices())
                devices.add(serialize(device));
            object.add("devices", devices);
        }
        else
        {
            Device device = (Device) element;
            object.addProperty(KIND, DEVICE);
            object.addProperty("address", device.getDeviceIp());
            // The type is written by constant name, which DeviceType.fromString maps back exactly;
            // a null type becomes JSON null through addProperty.
            object.addProperty("type", device.getType() == null ? null : device.getType().name());
            object.addProperty("workCellName", device.getWorkCellName());
            object.addProperty("workCellId", device.getWorkCellId());
        }
        return object;
    }

    @Override
    public ArrayList<ListElement> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException
    {
        if (!json.isJsonArray())
            throw new JsonSyntaxException("Not a list: " + json);
        ArrayList<ListElement> elements = new ArrayList<ListElement>();
        // Bad elements surface as these runtime exceptions from Gson's getters and the Device
        // cast: a number where an object belongs gives IllegalStateException, a group inside a
        // group ClassCastException, "index":"x" NumberFormatException, and "index":null
        // UnsupportedOperationException. Each is rethrown as JsonSyntaxException carrying the
        // whole input, while an unknown kind throws JsonSyntaxException itself and passes through
        // unchanged.
        try
        {
            for (JsonElement element : json.getAsJsonArray())
                elements.add(deserialize(element.getAsJsonObject()));
        }
        catch (ClassCastException | IllegalStateException | UnsupportedOperationException | NumberFormatException e)
        {
            throw new JsonSyntaxException("Not a list of devices and groups: " + json, e);
        }
        return elements;
    }

    private ListElement deserialize(JsonObject object)
    {
        ListElement element;
        // A missing or null "kind" reads as null, matches neither constant and ends in the
        // unknown-element error.
        if (GROUP.equals(string(object, KIND)))
        {
            Group group = new Group(string(object, "name"));
            if (object.has("devices"))
            {
                for (JsonElement device : object.getAsJsonArray("devices"))
                    group.getDevices().add((Device) deserialize(device.getAsJsonObject()));
            }
            element = group;
        }
        else if (DEVICE.equals(string(object, KIND)))
        {
            Device device = new Device(string(object, "address"));
            String deviceType = string(object, "type");
            device.setType(deviceType == null ? null : WS_Enums.DeviceType.fromString(deviceType));
            device.setWorkCellName(string(object, "workCellName"));
            device.setWorkCellId(string(object, "workCellId"));
            element = device;
        }
        else
            throw new JsonSyntaxException("Unknown list element: " + object);
        // Without "index" the element keeps the int default 0.
        if (object.has("index"))
            element.setIndex(object.get("index").getAsInt());
        return element;
    }

    private static String string(JsonObject object, String name)
    {
        JsonElement value = object.get(name);
        // An absent key and JSON null both give null; a number comes back as its text, so
        // "workCellId":7 reads as "7".
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
