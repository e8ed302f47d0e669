package com.selvivex.wittmann.soap.deviceinfo;

/**
 * Enums of the device info service. Each constant carries an integer code equal to its declaration
 * position; the order of DeviceState is the order in which the grid sorts and groups take states.
 */
public class WS_Enums
{
    public enum DeviceState {
        DEVICESTATEGREEN(0),
        DEVICESTATEBLUE(1),
        DEVICESTATERED(2);

        private int code;

        DeviceState(int code)
        {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Only the exact constant names match; anything else returns null.
         */
        public static DeviceState fromString(String s) {
            return s.equals("DEVICESTATEGREEN") ? DEVICESTATEGREEN :
                    s.equals("DEVICESTATEBLUE") ? DEVICESTATEBLUE :
                    s.equals("DEVICESTATERED") ? DEVICESTATERED : null;
        };
    }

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
