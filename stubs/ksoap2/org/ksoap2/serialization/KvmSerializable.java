// Stand-in for ksoap2-android's KvmSerializable (no reachable registry serves ksoap2): a type whose
// fields are read by index, with their names and types from getPropertyInfo.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
