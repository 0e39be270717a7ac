/*
 * Holds the list of hot search words; isEmpty treats a null list the same as a list with no words.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.HotSearchWord;

import java.util.List;

public class GetHotSearchWordListResponse extends BaseResponse {

    public List<HotSearchWord> data;

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }
}
