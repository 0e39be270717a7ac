/*
 * Holds one page of invite-friends records in data; the response counts as empty when that list is
 * null or has no entries.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.InviteFriendsRecord;

import java.util.List;

public class GetInviteFriendsRecordListResponse extends BaseSubPageResponse {

    public List<InviteFriendsRecord> data;

    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
