/*
 * Wraps the User returned by the login call and is empty when no user data came back.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;

public class LoginResponse extends BaseResponse {
    public User data;

    public boolean isEmpty() {
        return null == data;
    }
}
