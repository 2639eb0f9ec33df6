package com.tj.cn.baseframework.bus.base;

/**
 * The type Component type.
 *
 * @description : 总线部件名称
 */
@SuppressWarnings("AlibabaUndefineMagicConstant")
public class ComponentType {
    /**
     * The constant MOULD_COMPONENT.
     */
    public static final String MOULD_COMPONENT = "MOULD_COMPONENT";
    /**
     * The constant DB_CONFIG.
     */
    public static final String DB_CONFIG = "DB_CONFIG";
    /**
     * The constant DB_BASE.
     */
    public static final String DB_BASE = "DB_BASE";
    /**
     * The constant UPLOAD_COMPONENT.
     */
    public static final String UPLOAD_COMPONENT = "UPLOAD_COMPONENT";
    /**
     * The constant STRATEGY_COMPONENT.
     */
    public static final String STRATEGY_COMPONENT = "STRATEGY_COMPONENT";
    /**
     * The constant PROCESS_COMPONENT.
     */
    public static final String PROCESS_COMPONENT = "PROCESS_COMPONENT";
    /**
     * The constant SW_COMPONENT.
     */
    public static final String SW_COMPONENT = "SW_COMPONENT";


    /**
     * The constant SSM_APRESSURE1.
     */
    public static final String SSM_APRESSURE1 = "SSM_APRESSURE1";
    /**
     * The constant SSM_APRESSURE2.
     */
    public static final String SSM_APRESSURE2 = "SSM_APRESSURE2";

    /**
     * The constant SSM_RTK.
     */
    public static final String SSM_RTK = "SSM_RTK";

    /**
     * The constant SSM_CROS.
     */
    public static final String SSM_CROS = "SSM_CROS";

    /**
     * The constant SSM_HALL.
     */
    public static final String SSM_HALL = "SSM_HALL";

    /**
     * The constant SSM_ENCODER.
     */
    public static final String SSM_ENCODER = "SSM_ENCODER";
    /**
     * The constant SSM_INCLINATION.
     */
    public static final String SSM_INCLINATION = "SSM_INCLINATION";
    /**
     * The constant SSM_ULTRASONIC.
     */
    public static final String SSM_ULTRASONIC = "SSM_ULTRASONIC";
    /**
     * The constant SSM_SIXENTS.
     */
    public static final String SSM_SIXENTS = "SSM_SIXENTS";
    /**
     * The constant SSM_MPRESSURE.
     */
    public static final String SSM_MPRESSURE = "SSM_MPRESSURE";
    /**
     * The constant SSM_HPRESSURE.
     */
    public static final String SSM_HPRESSURE = "SSM_HPRESSURE";
    /**
     * The constant SSM_KG1.
     */
    public static final String SSM_KG1 = "SSM_KG1";
    /**
     * The constant SSM_KG2.
     */
    public static final String SSM_KG2 = "SSM_KG2";
    /**
     * The constant SSM_KG3
     */
    public static final String SSM_KG3 = "SSM_KG3";
    /**
     * The constant SSM_KG4
     */
    public static final String SSM_KG4 = "SSM_KG4";
    /**
     * The constant SSM_IOT.
     */
    public static final String SSM_IOT = "SSM_IOT";
    /**
     * The constant SSM_XG.
     */
    public static final String SSM_XG = "SSM_XG";
    /**
     * The constant SSM_RADIO.
     */
    public static final String SSM_RADIO = "SSM_RADIO";
    /**
     * The constant SSM_PIPE.
     */
    public static final String SSM_PIPE = "SSM_PIPE";
    /**
     * The constant SSM_TJS.
     */
    public static final String SSM_TJS = "SSM_TJS";
    /**
     * The constant SSM_BOARD.
     */
    public static final String SSM_BOARD = "SSM_BOARD";
    /**
     * The constant SSM_UPLOAD.
     */
    public static final String SSM_UPLOAD = "SSM_UPLOAD";
    /**
     * The constant SSM_CAN.
     */
    public static final String SSM_CAN = "SSM_CAN";
    /**
     * The constant SSM_ZHUYAN.
     */
    public static final String SSM_ZHUYAN = "SSM_ZHUYAN";
    /**
     * The constant SSM_HAMMER.
     */
    public static final String SSM_HAMMER = "SSM_HAMMER";
    /**
     * The constant SSM_CONTACT.
     */
    public static final String SSM_CONTACT = "SSM_CONTACT";

    /**
     * The constant SSM_LASER.
     */
    public static final String SSM_LASER = "SSM_LASER";

    /**
     * The constant SSM_LASER1.
     */

    public static final String SSM_LASER1 = "SSM_LASER1";

    /**
     * The constant SSM_WELD
     */

    public static final String SSM_WELD = "SSM_WELD";

    /**
     * The constant SSM_HNYIOT.
     */

    public static final String SSM_HNYIOT = "SSM_HNYIOT";
}
