/*
 * A plain holder for a response's code, message and total count. Unset ints read as 0 and Msg as
 * null.
 */
package com.tj.cn.baseframework.bean;

public class BaseBean {
    private int Code;
    private String Msg;
    private int Total;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int total) {
        Total = total;
    }
}
