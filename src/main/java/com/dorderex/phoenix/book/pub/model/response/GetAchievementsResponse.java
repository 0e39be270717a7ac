package com.dorderex.phoenix.book.pub.model.response;

import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.Book;

import java.util.List;

/**
 * 获取成就信息
 */
public class GetAchievementsResponse extends BaseResponse {

    /**
     * Counts are ints; durations, units and evaluations come as preformatted strings.
     */
    public Achievements data;

    public boolean isEmpty() {
        return data == null;
    }

    /**
     * 数据定义
     */
    public static class Achievements {
        /**
         * Each suffix group (YS, KC, JD, DZ, Kid, Video) repeats the same four fields: count,
         * duration, unit and evaluation.
         */
        public int registerDuration; //注册时长天数
        public String totalDuration; //累计阅读时长
        public String totalUnit; //累计阅读时长单位
        public String totalLess; //评价

        public int readCountYS; //阅读图书数
        public String readDurationYS; //阅读时长
        public String unitYS; //阅读时长单位
        public String lessYS; //评价

        public int readCountKC; //课程数
        public String readDurationKC; //课程时长
        public String unitKC; //阅读时长单位
        public String lessKC; //评价

        public int readCountJD; //好书解读数
        public String readDurationJD; //好书解读时长
        public String unitJD; //阅读时长单位
        public String lessJD; //评价

        public int readCountDZ; //电子书数
        public String readDurationDZ; //电子书时长
        public String unitDZ; //阅读时长单位
        public String lessDZ; //评价

        public int readCountKid; //儿童版课程数
        public String readDurationKid; //儿童版课程时长
        public String unitKid; //阅读时长单位
        public String lessKid; //评价

        public int readCountVideo; //视频课程数
        public String readDurationVideo; //视频课程时长
        public String unitVideo; //阅读时长单位
        public String lessVideo; //评价

        /**
         * May be null, and isEmpty() does not check it.
         */
        public List<Book> latelyReadList; //最近阅读
    }
}
