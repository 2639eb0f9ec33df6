/*
 * Builds composite keys by joining parts with ":" or "-" and takes them apart again by splitting
 * on the same separator and picking index 0 or 1. A round trip works only when no part contains
 * the separator. For example, encodeAddress("hostA", 8080) gives "hostA:8080", decodeIpAddress
 * gives "hostA", and decodePortAddress gives the String "8080".
 */
package com.tj.cn.baseframework.bus.base;

import java.net.InetAddress;

/**
 * The type Generator.
 *
 * @description :内部通信编码转换
 */
@SuppressWarnings("AlibabaUndefineMagicConstant")
public class Generator {
    /**
     * String.split treats its argument as a regex, but ":" and "-" have no special meaning there,
     * so both split literally.
     */
    private static final String PARAM_SPLITE = ":";
    private static final String TYPE_SPLITE = "-";

    /**
     * 编码网络地址
     */
    public static String encodeAddress(InetAddress address, int port) {
        StringBuilder builder = new StringBuilder();
        // An IPv6 host string contains ':' characters, so decodeIpAddress on the result returns
        // only its first group.
        builder.append(address.getHostAddress());
        builder.append(PARAM_SPLITE);
        builder.append(port);
        return builder.toString();
    }

    /**
     * 编码网络地址
     */
    public static String encodeAddress(String address, int port) {
        StringBuilder builder = new StringBuilder();
        builder.append(address);
        builder.append(PARAM_SPLITE);
        builder.append(port);
        return builder.toString();
    }

    /**
     * 解码网络地址IP
     */
    public static String decodeIpAddress(String address) {
        // Index 0 returns the whole string when no ':' is present. The [1] decoders throw
        // ArrayIndexOutOfBoundsException in that case.
        return address.split(PARAM_SPLITE)[0];
    }

    /**
     * 解码网络地址端口
     */
    public static String decodePortAddress(String address) {
        return address.split(PARAM_SPLITE)[1];
    }

    /**
     * 编码两个总线节点
     */
    public static String encodeBridges(String a, String b) {
        // encodeBridges("SSM", "TRACK") gives "SSM-TRACK", which decodeSrcBridge and
        // decodeDstBridge split back.
        return a + TYPE_SPLITE + b;
    }

    /**
     * 编码网络地址和节点名称
     */
    public static String encodeBridgeAddress(String address, String node) {
        return address + PARAM_SPLITE + node;
    }

    /**
     * 解码网络地址
     */
    public static String decodeSrcAddress(String address) {
        return address.split(PARAM_SPLITE)[0];
    }

    /**
     * 解码网络地址节点名称
     */
    public static String decodeSrcKeeper(String address) {
        return address.split(PARAM_SPLITE)[1];
    }

    /**
     * 解码网络地址
     */
    public static String decodeDstAddress(String address) {
        return address.split(PARAM_SPLITE)[0];
    }

    /**
     * 解码网络地址节点名称
     */
    public static String decodeDstKeeper(String address) {
        return address.split(PARAM_SPLITE)[1];
    }

    /**
     * 解码两个网络节点-
     */
    public static String decodeSrcBridge(String bridges) {
        return bridges.split(TYPE_SPLITE)[0];
    }

    /**
     * 解码两个网络节点-
     */
    public static String decodeDstBridge(String bridges) {
        return bridges.split(TYPE_SPLITE)[1];
    }

    /**
     * 编码UUID
     */
    public static String encodeUUID(int layer, int material) {
        // Uses a literal "-" equal to TYPE_SPLITE, so (3, 12) gives "3-12" and decodes to "3" and
        // "12". A negative layer breaks this: (-1, 2) gives "-1-2", which decodes to layer "" and
        // material "1".
        return layer + "-" + material;
    }

    /**
     * 解码UUID
     */
    public static String decodeUUIDLayer(String uuid) {
        return uuid.split(TYPE_SPLITE)[0];
    }

    /**
     * 解码UUID
     */
    public static String decodeUUIDMaterial(String uuid) {
        return uuid.split(TYPE_SPLITE)[1];
    }

    /**
     * 编码系统信息
     */
    public static String encodeSysCar(String sys, String car) {
        return sys + PARAM_SPLITE + car;
    }

    /**
     * 解码系统信息
     */
    public static String decodeSysCar(String sysCar) {
        // Returns only the car part after the first ':'. This class has no matching decoder for
        // the sys part.
        return sysCar.split(PARAM_SPLITE)[1];
    }

    /**
     * 编码系统信息
     */
    public static String encodeSysDb(String sys, String sysDbCar) {
        return sys + TYPE_SPLITE + sysDbCar;
    }

    /**
     * 解码系统信息
     */
    public static String decodeSysDbCar(String sysDb) {
        return sysDb.split(TYPE_SPLITE)[1];
    }

    /**
     * 编码串
     */
    public static String encodeBitmap(String c1, String l1, String l2) {
        // l1 and l2 are joined with no separator, so they cannot be split back apart, and this
        // class has no decoder for the result.
        return c1 + TYPE_SPLITE + l1 + l2;
    }

    /**
     * 编码两个节点通信值
     */
    public static String encodeSentinel(String node, String component) {
        // Uses the same "node:component" form as encodeBridgeAddress, so the two decoders below
        // split it the same way.
        return node + PARAM_SPLITE + component;
    }

    /**
     * 解码两个节点通信值
     */
    public static String decodeSentinelNode(String sentinel) {
        return sentinel.split(PARAM_SPLITE)[0];
    }

    /**
     * 解码两个节点通信值
     */
    public static String decodeSentinelComponent(String sentinel) {
        return sentinel.split(PARAM_SPLITE)[1];
    }
}
