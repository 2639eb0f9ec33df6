package com.tj.cn.baseframework.bus.base;

/**
 * Neither part may contain its own separator. encode("a-b","c") gives "a-b-c", which decodes to
 * "a" and "b".
 */
public class NodeCode {
    private final static String SPLIT1 = "-";
    private final static String SPLIT2 = ":";

    /**
     * make encode
     *
     * @param src
     * @param dst
     * @return
     */
    public static String encode(String src, String dst) {
        return src + SPLIT1 + dst;
    }

    /**
     * make address by src and dst
     *
     * @param src
     * @param dst
     * @return
     */
    public static String encodeAddress(String src, String dst) {
        return src + SPLIT2 + dst;
    }

    /**
     * decode source address
     *
     * @param address
     * @return
     */
    public static String decodeSrcAddress(String address) {
        String[] codes = address.split(SPLIT2);
        return codes[0];
    }

    /**
     * decode destnation address
     *
     * @param address
     * @return
     */
    public static String decodeDstAddress(String address) {
        // Throws ArrayIndexOutOfBoundsException when there is no ":" or nothing after it, because
        // split drops trailing empty parts: "a:" gives only ["a"]. decodeDst fails the same way
        // with "-".
        String[] codes = address.split(SPLIT2);
        return codes[1];
    }

    /**
     * decode source code
     *
     * @param code
     * @return
     */
    public static String decodeSrc(String code) {
        String[] codes = code.split(SPLIT1);
        return codes[0];
    }

    /**
     * decode destnation code
     *
     * @param code
     * @return
     */
    public static String decodeDst(String code) {
        String[] codes = code.split(SPLIT1);
        return codes[1];
    }
}
