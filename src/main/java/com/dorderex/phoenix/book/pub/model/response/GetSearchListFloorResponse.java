/*
 * Groups search results into eleven named sections, each holding a count, a result list and the
 * search word. setSearchWord copies the query into every non-null section so each section carries
 * the word it was found for. isEmpty lets callers tell when no section has any result. Book
 * sections, subject results and headline chapters each use their own small holder type, and each
 * holder has its own emptiness check.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.dorderex.phoenix.book.pub.model.domain.Subject;

import java.util.List;

/**
 * 【PPM】-【加载搜索结果列表】
 */
public class GetSearchListFloorResponse extends BaseResponse {

    public SearchListFloorResponse data;


    @Override
    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public static class SearchListFloorResponse {
        // 精品课
        public SearchBookListResult good;
        // 畅销书
        public SearchBookListResult bestseller;
        // 课程
        public SearchBookListResult course;
        // 讲解
        public SearchBookListResult explain;
        // 热度头条
        public SearchHeadlineChapterListResult headLine;
        // 顾问书
        public SearchBookListResult adviseBook;
        // 视频本
        public SearchBookListResult videoBook;
        // 电子书
        public SearchBookListResult ebook;
        // 音频本
        public SearchBookListResult audio;
        // 幼儿本
        public SearchBookListResult kid;
        // 专题
        public SearchSubjectListResult special;

        /**
         * Empty only when all eleven sections are null or have an empty list; count is never
         * checked, so a section whose count string reads "5" but whose list is empty still counts
         * as empty.
         */
        public boolean isEmpty() {
            return (good == null || good.isEmpty())
                    && (bestseller == null || bestseller.isEmpty())
                    && (course == null || course.isEmpty())
                    && (explain == null || explain.isEmpty())
                    && (headLine == null || headLine.isEmpty())
                    && (adviseBook == null || adviseBook.isEmpty())
                    && (videoBook == null || videoBook.isEmpty())
                    && (ebook == null || ebook.isEmpty())
                    && (audio == null || audio.isEmpty())
                    && (kid == null || kid.isEmpty())
                    && (special == null || special.isEmpty());
        }

        /**
         * Overload resolution picks the private helper that matches each field's declared type.
         * Null sections are skipped and stay null, not created.
         */
        public void setSearchWord(String searchWord) {
            setSearchWord(good, searchWord);
            setSearchWord(bestseller, searchWord);
            setSearchWord(course, searchWord);
            setSearchWord(explain, searchWord);
            setSearchWord(headLine, searchWord);
            setSearchWord(adviseBook, searchWord);
            setSearchWord(videoBook, searchWord);
            setSearchWord(ebook, searchWord);
            setSearchWord(audio, searchWord);
            setSearchWord(kid, searchWord);
            setSearchWord(special, searchWord);
        }

        /**
         * Writes the word into the existing section object in place.
         */
        private void setSearchWord(SearchBookListResult searchBookResult, String searchWord) {
            if (searchBookResult != null) {
                searchBookResult.searchWord = searchWord;
            }
        }

        private void setSearchWord(SearchSubjectListResult searchSubjectListResult, String searchWord) {
            if (searchSubjectListResult != null) {
                searchSubjectListResult.searchWord = searchWord;
            }
        }

        private void setSearchWord(SearchHeadlineChapterListResult searchBookChapterResult, String searchWord) {
            if (searchBookChapterResult != null) {
                searchBookChapterResult.searchWord = searchWord;
            }
        }

    }

    /**
     * Book section; count is kept as the string the server sent and is not compared with the size
     * of books.
     */
    public static class SearchBookListResult {
        public String count;
        public List<Book> books;
        public String searchWord;

        public boolean isEmpty() {
            return books == null || books.isEmpty();
        }
    }

    /**
     * Subject results for the special section; empty when list is null or has no subjects.
     */
    public static class SearchSubjectListResult {
        public String count;
        public List<Subject> list;
        public String searchWord;

        public boolean isEmpty() {
            return list == null || list.isEmpty();
        }
    }

    /**
     * Headline chapter results, with the same emptiness rule as the other sections.
     */
    public static class SearchHeadlineChapterListResult {
        public String count;
        public List<BookChapter> list;
        public String searchWord;

        public boolean isEmpty() {
            return list == null || list.isEmpty();
        }
    }

}
