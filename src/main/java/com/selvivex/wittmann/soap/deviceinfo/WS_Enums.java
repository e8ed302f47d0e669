package com.selvivex.wittmann.soap.deviceinfo;

/**
 * Enums of the device info service. Each constant carries an integer code equal to its declaration
 * position. DeviceState is the robot info service's: its order is the order in which the grid sorts
 * and groups take states.
 */
public class WS_Enums extends com.selvivex.wittmann.soap.robotinfo.WS_Enums
{
    public enum DeviceType {
        DEVICETYPEROBOT10(0),
        DEVICETYPEIMM10(1),
        DEVICETYPEWITTMANN40ROUTER10(2);

        private int code;

        DeviceType(int code)
        {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Only the exact constant names match; anything else returns null.
         */
        public static DeviceType fromString(String s) {
            return s.equals("DEVICETYPEROBOT10") ? DEVICETYPEROBOT10 :
                    s.equals("DEVICETYPEIMM10") ? DEVICETYPEIMM10 :
                    s.equals("DEVICETYPEWITTMANN40ROUTER10") ? DEVICETYPEWITTMANN40ROUTER10 : null;
        };
    }
}
