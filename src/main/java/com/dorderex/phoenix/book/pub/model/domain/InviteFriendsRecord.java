/*
 * Holds one invited user's nickname, avatar picture and registration date.
 */
package com.dorderex.phoenix.book.pub.model.domain;

public class InviteFriendsRecord {

    public String nickName;         //被邀用户昵称
    public String picture;          //被邀用户头像
    public String registerDate;     //注册时间
}
