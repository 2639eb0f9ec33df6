/*
 * Declares public string constants that serve as fixed key text; the class has no state or
 * methods, and every constant except CAN_INIT has a value equal to its own name.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

public class SensorDeviceRegistry {
    public static final String BOARD = "BOARD";

    public static final String APRESSURE1 = "APRESSURE1";
    public static final String APRESSURE2 = "APRESSURE2";
    public static final String MPARESSURE = "MPARESSURE";
    public static final String HPRESSURE = "HPRESSURE";

    public static final String LOG = "LOG";
    public static final String TJS = "TJS";

    /**
     * The value is CAN0_INIT, not CAN_INIT, so any comparison or map lookup by string must use
     * that text.
     */
    public static final String CAN_INIT = "CAN0_INIT";

    public static final String KG1 = "KG1";
    public static final String KG2 = "KG2";
    public static final String KG3 = "KG3";
    public static final String KG4 = "KG4";

    public static final String LASER = "LASER";

    public static final String PIPE = "PIPE";

    public static final String RADIO = "RADIO";

    public static final String ENCODER = "ENCODER";

    public static final String INCLINATION = "INCLINATION";

    public static final String ULTRASONIC = "ULTRASONIC";

    public static final String SYS = "SYS";


    public static final String RTK = "RTK";

    public static final String CONTROL = "CONTROL";
    public static final String WELD = "WELD";

    public static final String IOT = "IOT";

    public static final String CONTACT = "CONTACT";
    public static final String SIXENTS = "SIXENTS";
    public static final String HALL = "HALL";

    public static final String UPLOAD = "UPLOAD";

    /**
     * LASER1 is a separate key from LASER, because comparisons are by exact string.
     */
    public static final String LASER1 = "LASER1";

    public static final String NTRIP = "NTRIP";
}
