/*
 * Navigation callbacks that list screens send to their hosting activity, which MainActivity
 * implements.
 */
package com.selvivex.wittmann;

import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.Group;

public interface CallbackInterface
{
    void groupSelected(Group group);

    void deviceSelected(Device device, Group group);

    void folder();

    void add(Group group);

    void delete();
}
