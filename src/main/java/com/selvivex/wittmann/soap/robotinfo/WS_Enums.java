/*
 * Maps status values used by the robot's SOAP service between their text names and Java enum
 * constants, each carrying an integer code. Every enum here pairs a private code set by its
 * constructor and read through getCode with a fromString that matches the exact constant name. In
 * all four enums the codes run from 0 upward in declaration order, so each code equals the
 * constant's ordinal().
 */
package com.selvivex.wittmann.soap.robotinfo;

public class WS_Enums
{
    public enum ErrorState {
        ERRORSTATEACTIVE(0),
        ERRORSTATEINACTIVE(1);

        /**
         * Set once per constant at construction and not changed afterward; for example
         * ERRORSTATEINACTIVE.getCode() returns 1.
         */
        private int code;

        ErrorState(int code)
        {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Compares the whole string exactly and case-sensitively: "ERRORSTATEACTIVE" gives
         * ERRORSTATEACTIVE, while "errorstateactive" or any other text gives null instead of an
         * exception. A null argument throws NullPointerException because equals is called on s.
         */
        public static ErrorState fromString(String s) {
            return s.equals("ERRORSTATEACTIVE") ? ERRORSTATEACTIVE :
                    s.equals("ERRORSTATEINACTIVE") ? ERRORSTATEINACTIVE : null;
        }; 
	}
    public enum OperatingMode {
        OPERATINGMODEREFERENCEMISSING(0),
        OPERATINGMODEMANUAL(1),
        OPERATINGMODEINREFERENCEDRIVE(2),
        OPERATINGMODEREFERENCE(3),
        OPERATINGMODEBLOCKSTOP(4),
        OPERATINGMODEBLOCKSTOPDRIVE(5),
        OPERATINGMODEAUTOMATIC(6),
        OPERATINGMODEAUTOMATICSUBONECYCLE(7),
        OPERATINGMODEAUTOMATICSUBDRYCYCLE(8),
        OPERATINGMODEWAITIMM(9),
        OPERATINGMODEWAITIMMDRIVE(10),
        OPERATINGMODEBLOCKSTOPSUBDRYCYCLE(11),
        OPERATINGMODEBLOCKSTOPDRIVESUBDRYCYCLE(12);

        private int code;

        OperatingMode(int code)
        {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Tests each name in declaration order and stops at the first exact match;
         * "OPERATINGMODEWAITIMM" is matched by the tenth test and has code 9.
         * "OPERATINGMODEWAITIMMDRIVE" does not match it, because equals needs the full string.
         */
        public static OperatingMode fromString(String s) {
            return s.equals("OPERATINGMODEREFERENCEMISSING") ? OPERATINGMODEREFERENCEMISSING :
                    s.equals("OPERATINGMODEMANUAL") ? OPERATINGMODEMANUAL :
                            s.equals("OPERATINGMODEINREFERENCEDRIVE") ? OPERATINGMODEINREFERENCEDRIVE :
                    s.equals("OPERATINGMODEREFERENCE") ? OPERATINGMODEREFERENCE :
                    s.equals("OPERATINGMODEBLOCKSTOP") ? OPERATINGMODEBLOCKSTOP :
                            s.equals("OPERATINGMODEBLOCKSTOPDRIVE") ? OPERATINGMODEBLOCKSTOPDRIVE :
                    s.equals("OPERATINGMODEAUTOMATIC") ? OPERATINGMODEAUTOMATIC :
                            s.equals("OPERATINGMODEAUTOMATICSUBONECYCLE") ? OPERATINGMODEAUTOMATICSUBONECYCLE :
                                    s.equals("OPERATINGMODEAUTOMATICSUBDRYCYCLE") ? OPERATINGMODEAUTOMATICSUBDRYCYCLE :
                            s.equals("OPERATINGMODEWAITIMM") ? OPERATINGMODEWAITIMM :
                            s.equals("OPERATINGMODEWAITIMMDRIVE") ? OPERATINGMODEWAITIMMDRIVE :
                                    s.equals("OPERATINGMODEBLOCKSTOPSUBDRYCYCLE") ? OPERATINGMODEBLOCKSTOPSUBDRYCYCLE :
                            s.equals("OPERATINGMODEBLOCKSTOPDRIVESUBDRYCYCLE") ? OPERATINGMODEBLOCKSTOPDRIVESUBDRYCYCLE : null;
        }; 
	}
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
         * Follows the same matching rules as the other fromString methods: "DEVICESTATEBLUE"
         * yields the constant with code 1, and unknown text yields null.
         */
        public static DeviceState fromString(String s) {
            return s.equals("DEVICESTATEGREEN") ? DEVICESTATEGREEN :
                    s.equals("DEVICESTATEBLUE") ? DEVICESTATEBLUE :
                    s.equals("DEVICESTATERED") ? DEVICESTATERED : null;
        }; 
	}
    
    public enum SoapProtocolVersion {
        /// <remarks>
        /// Standard Soap Default Settings
        /// </remarks>
        Default(0),
        /// <remarks>
        /// use Soap Version 1.1
        /// </remarks>
        Soap11(1),
        /// <remarks>
        /// use Soap Version 1.2
        /// </remarks>
        Soap12(2);

        private int code;

        SoapProtocolVersion(int code)
        {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * The names matched here are mixed case, so "Soap12" maps to code 2 but "SOAP12" returns
         * null.
         */
        public static SoapProtocolVersion fromString(String s) {
            return s.equals("Default") ? Default :
                    s.equals("Soap11") ? Soap11 :
                    s.equals("Soap12") ? Soap12 : null;
        }; 
	}
}
