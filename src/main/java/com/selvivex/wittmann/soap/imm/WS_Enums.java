/*
 * Groups enum types for the service's values; each constant carries an int code, and each enum has
 * a fromString that turns the exact constant name back into a constant. fromString compares
 * case-sensitively and returns null for any unknown name instead of throwing. A null argument
 * throws NullPointerException because fromString calls equals on it. In every enum the codes
 * follow declaration order starting at 0.
 */
package com.selvivex.wittmann.soap.imm;

public class WS_Enums {
	
	/**
	 * DeviceType maps "DEVICETYPEIMM10" to DEVICETYPEIMM10 with code 1; any other text gives null.
	 */
	public enum DeviceType
	{
		DEVICETYPEROBOT10(0),
		DEVICETYPEIMM10(1);
		
		private int code ;
		
		private DeviceType(int c){
			code = c;
			
		}
		
		/**
		 * Here the code equals the constant's ordinal, 0 or 1.
		 */
		public int getCode() { return code ; }
		
		public static DeviceType fromString(String t)
		{

			if(t.equals("DEVICETYPEROBOT10")){return DeviceType.DEVICETYPEROBOT10;}
			else if(t.equals("DEVICETYPEIMM10")){return DeviceType.DEVICETYPEIMM10;}
			else return null;
		}

		
	}
	
	/**
	 * StateResultType has the same names and codes as DeviceStateEnum but is a distinct type, so a
	 * value of one cannot be assigned to the other.
	 */
	public enum StateResultType
	{
		DEVICESTATEGREEN(0),
		DEVICESTATEBLUE(1),
		DEVICESTATERED(2);
		
		private int code ;
		
		private StateResultType(int c){
			code = c;
			
		}
		
		public int getCode() { return code ; }
		
		public static StateResultType fromString(String t)
		{

			if(t.equals("DEVICESTATEGREEN")){return StateResultType.DEVICESTATEGREEN;}
			else if(t.equals("DEVICESTATEBLUE")){return StateResultType.DEVICESTATEBLUE;}
			else if(t.equals("DEVICESTATERED")){return StateResultType.DEVICESTATERED;}
			else return null;
		}
	}


	/**
	 * ImmInfo.state uses this type; "DEVICESTATEBLUE" parses to DEVICESTATEBLUE with code 1.
	 */
	public enum DeviceStateEnum
	{
		DEVICESTATEGREEN(0),
		DEVICESTATEBLUE(1),
		DEVICESTATERED(2);
		
		private int code ;
		
		private DeviceStateEnum(int c){
			code = c;
			
		}
		
		public int getCode() { return code ; }
		
		public static DeviceStateEnum fromString(String t)
		{

			if(t.equals("DEVICESTATEGREEN")){return DeviceStateEnum.DEVICESTATEGREEN;}
			else if(t.equals("DEVICESTATEBLUE")){return DeviceStateEnum.DEVICESTATEBLUE;}
			else if(t.equals("DEVICESTATERED")){return DeviceStateEnum.DEVICESTATERED;}
			else return null;
		}
	}


	/**
	 * PartsStatusEnum and MachineStatusEnum both have an Unknown constant with code 0, but each
	 * fromString returns its own enum's constant.
	 */
	public enum PartsStatusEnum
	{
		Unknown(0),
		LastCycleGOOD(1),
		LastCycleBAD(2);
		
		private int code ;
		
		private PartsStatusEnum(int c){
			code = c;
			
		}
		
		public int getCode() { return code ; }
		
		public static PartsStatusEnum fromString(String t)
		{

			if(t.equals("Unknown")){return PartsStatusEnum.Unknown;}
			else if(t.equals("LastCycleGOOD")){return PartsStatusEnum.LastCycleGOOD;}
			else if(t.equals("LastCycleBAD")){return PartsStatusEnum.LastCycleBAD;}
			else return null;
		}
	}


	/**
	 * Shared names carry different codes across enums: Automatic is code 3 here but code 1 in
	 * MachineModeEnum, so codes must not be compared between the two.
	 */
	public enum OperatingModeEnum
	{
		DriveStop(0),
		Manual(1),
		SemiAutomatic(2),
		Automatic(3),
		Adjustment(4),
		ServiceAdjustment(5),
		TestRun(6);
		
		private int code ;
		
		private OperatingModeEnum(int c){
			code = c;
			
		}
		
		public int getCode() { return code ; }
		
		/**
		 * Each name is tested in turn, so "TestRun" needs seven comparisons before it matches, and
		 * a spelling such as "Testrun" falls through to null.
		 */
		public static OperatingModeEnum fromString(String t)
		{

			if(t.equals("DriveStop")){return OperatingModeEnum.DriveStop;}
			else if(t.equals("Manual")){return OperatingModeEnum.Manual;}
			else if(t.equals("SemiAutomatic")){return OperatingModeEnum.SemiAutomatic;}
			else if(t.equals("Automatic")){return OperatingModeEnum.Automatic;}
			else if(t.equals("Adjustment")){return OperatingModeEnum.Adjustment;}
			else if(t.equals("ServiceAdjustment")){return OperatingModeEnum.ServiceAdjustment;}
			else if(t.equals("TestRun")){return OperatingModeEnum.TestRun;}
			else return null;
		}
	}


	public enum MachineStatusEnum
	{
		Unknown(0),
		DrivePoweredOn(1),
		DrivePoweredOff(2);
		
		private int code ;
		
		private MachineStatusEnum(int c){
			code = c;
			
		}
		
		public int getCode() { return code ; }
		
		public static MachineStatusEnum fromString(String t)
		{

			if(t.equals("Unknown")){return MachineStatusEnum.Unknown;}
			else if(t.equals("DrivePoweredOn")){return MachineStatusEnum.DrivePoweredOn;}
			else if(t.equals("DrivePoweredOff")){return MachineStatusEnum.DrivePoweredOff;}
			else return null;
		}
	}


	/**
	 * Idle is code 7, the last constant.
	 */
	public enum MachineModeEnum
	{
		Unknown(0),
		Automatic(1),
		SemiAutomatic(2),
		Manual(3),
		Adjustment(4),
		HoldToRun(5),
		Maintenance(6),
		Idle(7);
		
		private int code ;
		
		private MachineModeEnum(int c){
			code = c;
			
		}
		
		public int getCode() { return code ; }
		
		public static MachineModeEnum fromString(String t)
		{

			if(t.equals("Unknown")){return MachineModeEnum.Unknown;}
			else if(t.equals("Automatic")){return MachineModeEnum.Automatic;}
			else if(t.equals("SemiAutomatic")){return MachineModeEnum.SemiAutomatic;}
			else if(t.equals("Manual")){return MachineModeEnum.Manual;}
			else if(t.equals("Adjustment")){return MachineModeEnum.Adjustment;}
			else if(t.equals("HoldToRun")){return MachineModeEnum.HoldToRun;}
			else if(t.equals("Maintenance")){return MachineModeEnum.Maintenance;}
			else if(t.equals("Idle")){return MachineModeEnum.Idle;}
			else return null;
		}
	}


	/**
	 * SoapProtocolVersion: Default is 0, Soap11 is 1 and Soap12 is 2, each parsed from its exact
	 * name.
	 */
	public enum SoapProtocolVersion
	{
		Default(0),
		Soap11(1),
		Soap12(2);
		
		private int code ;
		
		private SoapProtocolVersion(int c){
			code = c;
			
		}
		
		public int getCode() { return code ; }
		
		public static SoapProtocolVersion fromString(String t)
		{

			if(t.equals("Default")){return SoapProtocolVersion.Default;}
			else if(t.equals("Soap11")){return SoapProtocolVersion.Soap11;}
			else if(t.equals("Soap12")){return SoapProtocolVersion.Soap12;}
			else return null;
		}
	}


}
