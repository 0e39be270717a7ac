/*
 * Supplies fixed tab titles for the book, course, children's, free-page, category, subject, order,
 * coupon, user-centre, VIP and rank lists, plus drawable arrays that pair with the book and
 * subject titles by index. Each call builds a new array, so a caller changing its copy does not
 * affect later calls.
 */
package com.dorderex.phoenix.book.pub.util;

import com.szcb.gpsy.R;

public class TitleUtil {
    public static String[] getBookTypeTitle() {
        return new String[] {"新书上架", "人气榜单", "精选书单", "分类"};
    }

    public static String[] getCourseTypeTitle() {
        return new String[] {"新品上架", "人气榜单", "精选播单", "分类"};
    }

    /**
     * Returns the same four titles as getCourseTypeTitle.
     */
    public static String[] getKidBookTypeTitle() {
        return new String[] {"新品上架", "人气榜单", "精选播单", "分类"};
    }

    public static String[] getKidStoryTypeTitle() {
        return new String[] {"新书上架", "人气榜单", "精选故事", "分类"};
    }

    /**
     * 获取对应标题资源ID
     */
    public static int[] getBookTypeTitleImgRes() {
        // Four drawables in the same order as the four getBookTypeTitle entries, so index i of one
        // pairs with index i of the other.
        return new int[] {
                R.drawable.book_list_type_new,
                R.drawable.book_list_type_hot,
                R.drawable.book_list_type_rec,
                R.drawable.book_list_type_category};
    }

    public static String[] getBookTypeTitleOnFreePage() {
        return new String[] {
                "电子书", "有声书", "精品课程", "好书解读"};
    }

    public static String[] getSubjectTitle() {
        return new String[] {
                "最新上架", "最多收听"};
    }

    /**
     * 获取对应标题资源ID
     */
    public static int[] getSubjectTitleImgRes() {
        // Two drawables pairing by index with the two getSubjectTitle entries, reusing the first
        // two book list images.
        return new int[] {
                R.drawable.book_list_type_new,
                R.drawable.book_list_type_hot};
    }

    public static String[] getBookTypeTitleOnCategory() {
        // The same four titles, in the same order, as getBookTypeTitleOnFreePage.
        return new String[] {
                "电子书", "有声书", "精品课程", "好书解读"};
    }

    /**
     * 获取订单列表类型标题
     */
    public static String[] getOrderTypeTitle() {
        return new String[] {
                "VIP", "充值", "消费"
        };
    }

    /**
     * 获取优惠券列表类型标题
     */
    public static String[] getCouponsTypeTitle() {
        return new String[] {
                "未使用", "已使用", "已过期"
        };
    }

    /**
     * 获取用户中心-收藏/历史切换列表标题
     */
    public static String[] getSelfTypeTitle() {
        return new String[] {
                "使用历史", "我的收藏"
        };
    }

    /**
     * 获取VIP设置列表类型标题
     */
    public static String[] getVipTypeTitle() {
        return new String[] {
                "大众VIP", "童书馆VIP"
        };
    }

    public static String[] getChannelRankTypeTitle() {
        return new String[]{"月榜", "总榜"};
    }
}
