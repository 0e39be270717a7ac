/*
 * Holds every section of the home page: banners, icons, several book lists, a ranking block,
 * special subjects and a newcomer package. Emptiness is checked in layers: the outer isEmpty
 * defers to HomeContentResponse.isEmpty, which asks RankList.isEmpty for the ranking block, which
 * in turn asks each RankMedium.isEmpty. The whole response is empty only when every checked
 * section is null or has no items.
 */
package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Banner;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.domain.Subject;
import com.dorderex.phoenix.book.pub.model.domain.TopFunc;

import java.util.List;

public class GetHomeContentResponse extends BaseResponse {

    public HomeContentResponse data;

    public boolean isEmpty() {
        if (data == null) {
            return true;
        } else {
            return data.isEmpty();
        }
    }

    public static class HomeContentResponse {
        public List<Banner> bannerList;
        public List<TopFunc> iconList;
        public Book limitDiscountBook;
        public List<Book> freeBookList;
        public List<Book> todayNewBookList;
        public RankList topCharts;
        public List<Book> explainBookList;
        public List<Book> kidBookList;
        public List<Book> editorRecoBookList;
        public List<Book> audioBookList;
        public List<Book> ebookList;
        public List<Book> courseList;
        public List<Subject> specialBannerList;
        public Subject specialBannerOne;
        public Subject specialBannerTwo;
        public Subject specialBannerThree;
        public NewComerPackage newcomerPackage;

        /**
         * Single-object sections (limitDiscountBook and the three specialBanner fields) count as
         * present just by being non-null, while list sections need at least one item.
         * newcomerPackage is not part of the check, so a response carrying only it still counts as
         * empty.
         */
        public boolean isEmpty() {
            boolean bannerListEmpty = bannerList == null || bannerList.isEmpty();
            boolean iconListEmpty = iconList == null || iconList.isEmpty();
            boolean limitDiscountBookEmpty = limitDiscountBook == null;
            boolean freeBookListEmpty = freeBookList == null || freeBookList.isEmpty();
            boolean todayNewBookListEmpty = todayNewBookList == null || todayNewBookList.isEmpty();
            // topCharts counts as empty when it is null or when all three of its rankings are
            // empty, e.g. a RankList whose three RankMedium objects each hold a null list.
            boolean topChartsEmpty = topCharts == null || topCharts.isEmpty();
            boolean explainBookListEmpty = explainBookList == null || explainBookList.isEmpty();
            boolean kidBookListEmpty = kidBookList == null || kidBookList.isEmpty();
            boolean editorRecoBookListEmpty = editorRecoBookList == null || editorRecoBookList.isEmpty();
            boolean audioBookListEmpty = audioBookList == null || audioBookList.isEmpty();
            boolean ebookListEmpty = ebookList == null || ebookList.isEmpty();
            boolean courseListEmpty = courseList == null || courseList.isEmpty();
            boolean specialBannerListEmpty = specialBannerList == null || specialBannerList.isEmpty();
            boolean specialBannerOneEmpty = specialBannerOne == null;
            boolean specialBannerTwoEmpty = specialBannerTwo == null;
            boolean specialBannerThreeEmpty = specialBannerThree == null;

            return bannerListEmpty && iconListEmpty && limitDiscountBookEmpty && freeBookListEmpty
                    && todayNewBookListEmpty && topChartsEmpty && explainBookListEmpty && kidBookListEmpty
                    && editorRecoBookListEmpty && audioBookListEmpty && ebookListEmpty && courseListEmpty
                    && specialBannerListEmpty && specialBannerOneEmpty && specialBannerTwoEmpty
                    && specialBannerThreeEmpty;
        }

    }

    public static class RankList {
        public RankMedium hotEbookList;
        public RankMedium hotCourseList;
        public RankMedium hotExplainerBookList;

        /**
         * Each ranking is judged by its book list alone, so a ranking with a coverUrl but no books
         * counts as empty.
         */
        public boolean isEmpty() {
            boolean hotExplainerBookListEmpty = hotExplainerBookList == null || hotExplainerBookList.isEmpty();
            boolean hotCourseListEmpty = hotCourseList == null || hotCourseList.isEmpty();
            boolean hotEbookListEmpty = hotEbookList == null || hotEbookList.isEmpty();

            return hotEbookListEmpty && hotCourseListEmpty && hotExplainerBookListEmpty;
        }

    }

    public static class RankMedium {

        public String coverUrl;

        public List<Book> list;

        public boolean isEmpty() {
            return list == null || list.isEmpty();
        }

    }

    /**
     * Has no emptiness check of its own and is not read by HomeContentResponse.isEmpty.
     */
    public static class NewComerPackage {

        public long activityId;

        public String pictureUrl;

    }

}
