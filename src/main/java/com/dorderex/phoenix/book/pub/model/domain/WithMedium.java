/*
 * Classifies content by two codes that each subclass supplies. getMediumType picks the broad kind
 * and getResType splits some kinds into audio, video or EPUB forms. The single checks compare
 * those codes, and grouped checks such as isAudio, isVideo and isEpub are built only from the
 * single checks. showMediumType uses both kinds of check to label a TextView and to show or hide
 * it. Some kinds ignore the resource type: medium type 4 counts as audio whatever getResType
 * returns.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.view.View;
import android.widget.TextView;

/**
 * 携带媒介的基类
 */
public abstract class WithMedium {

    /**
     * 是否是电子书
     */
    public boolean isEBook() {
        return getMediumType() == 1;
    }

    /**
     * 是否是有声书
     */
    public boolean isAudioBook() {
        return getMediumType() == 2;
    }

    /**
     * 是否是听荐
     */
    public boolean isSuggest() {
        // Medium type 3 is split by resource type: 1 is the audio suggestion and every other value
        // is the empty suggestion, so the two never overlap and together equal isSuggest.
        return getMediumType() == 3;
    }

    /**
     * 是否是听荐-有声
     */
    public boolean isAudioSuggest() {
        return getMediumType() == 3 && getResType() == 1;
    }

    /**
     * 是否是听荐-无声，不展示类型
     */
    public boolean isEmptySuggest() {
        return getMediumType() == 3 && getResType() != 1;
    }

    /**
     * 是否是好书解读
     */
    public boolean isExplain() {
        return getMediumType() == 4;
    }

    /**
     * 是否是音频课程
     */
    public boolean isAudioCourse() {
        return getMediumType() == 5 && getResType() == 1;
    }

    /**
     * 是否是视频课程
     */
    public boolean isVideoCourse() {
        return getMediumType() == 5 && getResType() == 2;
    }

    /**
     * 是否是儿童绘本
     */
    public boolean isKidCartoonAudio() {
        return getMediumType() == 6;
    }

    /**
     * 是否是儿童故事
     */
    public boolean isKidStory() {
        // Covers medium type 7 with any resource type; only resource types 1 and 3 have narrower
        // checks, so a type 7 item with resource type 2 is a story but neither audio nor EPUB.
        return getMediumType() == 7;
    }

    /**
     * 是否是儿童声音故事
     */
    public boolean isKidAudioStory() {
        return getMediumType() == 7 && getResType() == 1;
    }

    /**
     * 是否是儿童EPub故事
     */
    public boolean isKidEpubStory() {
        return getMediumType() == 7 && getResType() == 3;
    }

    /**
     * 是否是儿童随声听
     */
    public boolean isKidWalkman() {
        return getMediumType() == 8;
    }

    /**
     * 是否是儿童歌曲
     */
    public boolean isKidSong() {
        return getMediumType() == 9;
    }

    /**
     * 是否是儿童课程-音频
     */
    public boolean isKidAudioCourse() {
        return getMediumType() == 13 && getResType() == 1;
    }

    /**
     * 是否是儿童课程-视频
     */
    public boolean isKidVideoCourse() {
        return getMediumType() == 13 && getResType() == 2;
    }

    /**
     * 是否是视频读书内容
     */
    public boolean isVideoBook() {
        return getMediumType() == 16;
    }

    /**
     * 是否是资讯
     */
    public boolean isHeadline() {
        // Medium types 14 and 15 make up the headline family; 15 alone is the reading room, and
        // resource type 1 separates the audio variant from the rest.
        return getMediumType() == 14 || getMediumType() == 15;
    }

    /**
     * 是否是资讯-非音频
     */
    public boolean isHeadlineH5() {
        return (getMediumType() == 14 || getMediumType() == 15) && getResType() != 1;
    }

    /**
     * 是否是资讯-阅览室
     */
    public boolean isHeadlineReadingRoom() {
        return getMediumType() == 15;
    }

    /**
     * 是否是资讯-音频
     */
    public boolean isHeadlineAudio() {
        return (getMediumType() == 14 || getMediumType() == 15) && getResType() == 1;
    }

    /**
     * 是否是代理类型
     */
    public boolean isAgent() {
        return getMediumType() == 89;
    }

    /**
     * 是否是儿童相关
     */
    public boolean isKid() {
        // Only codes 6, 7, 8, 9 and 13 count here; the video book code 16 is not included.
        return getMediumType() == 6 || getMediumType() == 7 || getMediumType() == 8 || getMediumType() == 9 || getMediumType() == 13;
    }

    /**
     * 是否是音频相关
     */
    public boolean isAudio() {
        // Example: medium type 5 with resource type 1 is audio through isAudioCourse, while medium
        // type 5 with resource type 2 fails every check here and matches isVideo instead.
        return isAudioBook() || isAudioSuggest() || isExplain() || isAudioCourse() || isKidWalkman() || isKidAudioStory() || isKidSong() || isKidAudioCourse() || isHeadlineAudio();
    }

    /**
     * 是否是视频相关
     */
    public boolean isVideo() {
        return isVideoCourse() || isKidVideoCourse() || isVideoBook();
    }

    /**
     * 是否是Epub相关
     */
    public boolean isEpub() {
        return isEBook() || isKidEpubStory();
    }

    /**
     * 显示类型
     */
    public void showMediumType(TextView v) {
        // The first matching branch sets the text; a kind that no branch matches, such as medium
        // type 6 or 16, keeps whatever text the view already had.
        if (isAudioBook()) {
            v.setText("有声书");
        } else if (isEBook()) {
            v.setText("电子书");
        } else if (isAudioSuggest()) {
            v.setText("听荐");
        } else if (isExplain()) {
            v.setText("好书解读");
        } else if (isAudioCourse() || isVideoCourse()) {
            v.setText("课程");
        } else if (isKidAudioCourse() || isKidVideoCourse()) {
            v.setText("知识百科");
        } else if (isKidStory()) {
            v.setText("故事");
        } else if (isKidWalkman()) {
            v.setText("随声听");
        } else if (isKidSong()) {
            v.setText("文学");
        } else if (isHeadline()) {
            // Medium type 15 also reaches this branch and gets this text, but the visibility check
            // below then hides it.
            v.setText("资讯");
        }
        // Visibility is decided separately from the text. Silent suggestions, agents, reading-room
        // items, children's picture books and video books get no label and are hidden.
        if (isEmptySuggest() || isAgent() || isHeadlineReadingRoom() || isKidCartoonAudio() || isVideoBook()) {
            v.setVisibility(View.GONE);
        } else {
            // Every code outside the hidden list is made visible, including codes that set no text
            // above, such as medium type 5 with resource type 3.
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取媒介类型
     */
    public abstract int getMediumType();

    /**
     * 获取资源类型
     */
    public abstract int getResType();
}
