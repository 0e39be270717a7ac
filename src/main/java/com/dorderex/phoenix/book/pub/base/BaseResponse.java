/*
 * Envelope fields shared by every API reply: success flag, status code, message, and shutdown
 * notice and time. notice and stopTime keep their empty defaults when the JSON omits them. isEmpty
 * reports false unless a subclass overrides it.
 */
package com.dorderex.phoenix.book.pub.base;

public class BaseResponse {
    /**
     * 请求结果（true 成功，false 接口请求失败）
     */
    public boolean state;

    /**
     * 状态码（10000表示服务器停机）
     */
    public int code;

    public String msg;
    public String notice = "";
    public String stopTime = "";

    /**
     * 返回的数据是否为空，有数据的子类重写
     */
    public boolean isEmpty() {
        return false;
    }
}
