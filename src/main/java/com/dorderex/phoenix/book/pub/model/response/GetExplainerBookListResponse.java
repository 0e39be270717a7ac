/*
 * Carries an explainer's profile and their books for one page, extending BaseSubPageResponse.
 * isEmpty is true for null data, or when the name, photo URL, detail text and book list are all
 * missing.
 */
package com.dorderex.phoenix.book.pub.model.response;

import android.text.TextUtils;

import com.dorderex.phoenix.book.pub.base.BaseSubPageResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

public class GetExplainerBookListResponse extends BaseSubPageResponse {

    public ExplainerBookListInfo data;

    public boolean isEmpty() {
        if (data == null) {
            return true;
        } else {
            return data.isEmpty();
        }
    }

    public static class ExplainerBookListInfo {
        public String explainerName;
        public String photoUrl;
        public String detail;
        /**
         * 该解说员的书的数量
         */
        public int explainBookNum;
        public List<Book> bookList;

        /**
         * The text fields use TextUtils.isEmpty, so null and "" both count as missing.
         * explainBookNum is not checked, so a count above zero with nothing else set still gives
         * true.
         */
        public boolean isEmpty() {
            boolean explainerNameEmpty = TextUtils.isEmpty(explainerName);
            boolean photoUrlEmpty = TextUtils.isEmpty(photoUrl);
            boolean detailEmpty = TextUtils.isEmpty(detail);
            boolean bookListEmpty = bookList == null || bookList.isEmpty();

            return explainerNameEmpty && photoUrlEmpty && detailEmpty && bookListEmpty;
        }


    }

}
