/*
 * Gson-filled WeChat user-info reply; an empty openid counts as a failed login.
 */
package com.dorderex.phoenix.book.pub.common.wx;

/**
 * 微信用户信息(sns/userinfo)
 */
public class GetWxUserInfoResponse {
    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;
}
