/*
 * Holds one catalogue item, such as an ebook, audio album, video or course, as a mutable record
 * that is filled field by field or through the long constructor, and implements Album so player
 * code can read its id, cover, type and chapter list. The create*List methods copy this item's
 * ids, type, sale and purchase state into its BookChapter children and set each child's back
 * reference. They must therefore run after the chapter lists and those fields are filled, and
 * again after any copied field changes. isFree and the private VIP check combine the sale settings
 * with the User membership flags. The view helpers turn the same state into button labels, price
 * tags and badge images. When a resourceId is set, a URL stored through setResourceUrl can be read
 * back through getResourceUrl only for thirty seconds after it was stored.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorderex.phoenix.book.pub.common.audio.model.Album;
import com.dorderex.phoenix.book.pub.common.audio.model.MP3;
import com.szcb.gpsy.R;

import java.util.List;

/**
 * Most fields are public and are read or written directly by callers. The long constructor sets
 * only some of them; the rest keep the defaults declared here.
 */
public class Book extends WithMedium implements Album {

    public List<Book> bookList; // 创建的一些图书 列表
    public List<Book> resourceList;

    // 专栏、有声课程类
    public List<CourseTeacher> teacherList;
    public String teacherPhotoUrl;
    public boolean hasAudio;

    // 专栏类
    public String detailsCoverUrl = "";     // 专辑详情界面的封面图
    public String coverUrl = "";     // 封面图标
    public String bookDetails;
    public String bookDetailsUrl; // 专栏-简介url
    public String columnIntroduction; // 专栏-简介 Html射程的字符串
    public String columnId;
    public String columnName;
    public String audioResourceId;
    public String audioResUrl;
    public String audioDuration;
    public boolean haveUpdate;
    public String audioTitle;
    public String coverBackgroundUrl = "";   // 专辑详情界面的背景图
    public String columnMarkColor;
    public String columnCoverUrl;
    public String columnIconUrl;

    public boolean isFavorites;
    public int liked;
    public String commentCount;
    public String heatCount;
    public String deadlineTime; // 限时书有期限
    public String shortColumnName;
    public String courseBackgroundUrl; // 课程、IP详情页跳转使用的背景图

    public String channelUrl = "";       // 限免频道地址
    public int isBestsellerBook;    // 是否为畅销书 0：不是 1: 是
    public int isGoodBook;          // 是否为好书 0：不是 1: 是
    public String recommendation = "";   // 内容推荐
    public String wordNumber = "";       // 字数
    public String readLength = "";       // 阅读时长
    public int updateCatalogNum;    // 更新章节数
    public String heatNum;          // 热度

    // 判断名师新课是否限免
    public int isDiscountBook;      // 0:不是限免的专辑, 1:是限免的专辑
    public int discountSaleSetting; // 1表示限免，其他值表示为收费
    public String discountPrice;    // 限免后的书币价格
    public String onSaleTime = "";       // 非专栏的专辑： 第一次上架时间
    public long timeRemaining;      // 距离优惠截止时间
    /**
     * Starts at -1 rather than 0.
     */
    public long lastCatalogId = -1L; // 听书上次阅读的章节id
    public String bookName;

    public long bookId;
    public int resType = 1;
    public String name = "";
    public String coverBackgroundUrlBright = "";
    public String title = "";
    public int periodNum;
    public String resUrl = "";
    public String createTime = "";
    public String author = "";
    public String authorTypeName = "作者";  // 书籍权利人职责简写，作者，编著，原著
    public String press = "";           // 出版社
    public String introduction = "";
    public String studyNum;
    public String translator = "";
    public String doubanScore = "";
    public int catalogNum;
    public int catalogProgressState;
    public int trialToCatalog;
    /**
     * Because both sale settings default to 1, a freshly built Book counts as free in isFree and
     * shows "免费" in showBookPrice until real values are assigned.
     */
    public int saleSetting = 1;     // 普通价格 | 1:免费 2:收费
    public int vipSaleSetting = 1;  // VIP价格 | 1:免费 2:收费
    public String price;
    public String vipPrice;
    private long updateTime;
    private String oid;
    private String ebookPath;
    private String bookDirPath;
    public String displayTeacherName;
    public boolean trialAllow;      // 是否允许试读
    public String broadcaster; // 主播信息
    public String pBookUrl2; // 音频畅听页外链购买地址
    public String pdfUrl;// 电子书详情页PDF预览链接
    public List<EBookRes> ebookResList;   // 电子书资源信息
    /**
     * Millisecond stamp written by setResourceUrl. getResourceUrl compares it with the current
     * time.
     */
    public long resourceTimeMillis;
    public String resourceId;
    public int resId;
    public String vipPricePerDayInfo;  // VIP每天订阅金额字符串

    public int explainBookNum;    // 听书 - 解读集数
    public String explainer;
    public String explainerPhotoUrl;
    public long explainerId;

    public int catalogCount;    // 有声专栏集数
    public String reasons;      // 听书 - 内容推荐
    public String firstFramePictureUrl;   // 第一帧画面地址
    public String bookReviewUrl;          // 畅听页面的书评 URL
    public String bookInfoHtmlUrl;        // 畅听页面的简介 URL
    public String detailsCoverBackgroundUrl = "";     // 专辑详情界面的背景图
    public int presentPower;                     // 是否可以送书  0-不可以  1-可以
    public List<BookTag> typeTagList;        // 听书 Album 标签
    public int numSets;              // 听书 Album 总集数
    public String textIntro;         // media 简介对应的html
    public String mediumDetail;      // media 详细信息 （音频专用）
    public int audioType;            // audio表示 0:课程 1:单本音频
    public boolean isAllPhoto;           // 是否全是图片
    public boolean hasSubSet;        // 是否包含子剧
    public int virtualPlayNum;       // 虚拟播放数
    public long mediumId;
    public long audioMediumId;
    public int mediumType;
    public Book book;
    /**
     * Chapters returned to players by getMp3List. They are linked back to this item by
     * createAudioBookChapterList, by createEBookChapterList, or by createMp4List when there are no
     * sub-sets.
     */
    public List<BookChapter> catalogResList;
    /**
     * Each entry carries its own subSetResList. createMp4List walks both levels when hasSubSet is
     * true, and needInterceptLoginStatus reads only the first entry.
     */
    public List<BookChapter> subSetList;        // 课程列表 子剧 集数

    public boolean isOffLineMode;
    /**
     * Defaults to true and is recomputed by the create*List methods, so its value depends on which
     * of them ran last.
     */
    public boolean isAllChapterDownloaded = true;      // 电子书、听书的所有课程是否（都）已下载

    public boolean isBuy = false;                      // 是否已经购买，用于商城中判断商品状态（未买，已买）
    public boolean isDownload = false;              // 是否已经下载-用于详情页样式显示  | 注意：这个参数叫“是否已下载”，是否可用于播放还要看其它参数
    /**
     * setOpenButtonText tests for 1 before anything else, so an item that is off sale always shows
     * the disabled label.
     */
    public int onSaleState = 2;                     // 1-下架  2-上架
    public boolean isPurchased;                     // 是否购买

    // 声音课程详情用
    public String duration = "";     // 音频课程 课程时长
    /**
     * Linked by createMp3List. getMp3List returns catalogResList, not this list.
     */
    public List<BookChapter> mp3List;  // 课程列表 单集

    /**
     * Boxed so it can stay null until set, unlike the primitive bookId and mediumId.
     */
    private Long id;

    public String details = "";

    public Book() {
    }

    /**
     * Copies each argument into the field of the same name, except IsAllPhoto, which goes to
     * isAllPhoto. Fields missing from the list keep their declared defaults, including the chapter
     * lists, isPurchased, onSaleState and isOffLineMode.
     */
    public Book(Long id, long bookId, long mediumId, int mediumType, int resType, String name, String coverUrl, String coverBackgroundUrl, String coverBackgroundUrlBright, String title
                ,int periodNum, String resUrl, String createTime, String author, String authorTypeName, String press, String introduction, String studyNum
                , String recommendation, String onSaleTime, String translator, String doubanScore, String wordNumber, String readLength, int catalogNum
                , int catalogProgressState, int trialToCatalog, int saleSetting, int vipSaleSetting, String price, long updateTime, String oid, String bookDirPath
                , String ebookPath, String vipPrice, String displayTeacherName, int updateCatalogNum, boolean trialAllow, int audioType, String explainer, boolean IsAllPhoto) {
        this.id = id;
        this.bookId = bookId;
        this.mediumId = mediumId;
        this.mediumType = mediumType;
        this.resType = resType;
        this.name = name;
        this.coverUrl = coverUrl;
        this.coverBackgroundUrl = coverBackgroundUrl;
        this.coverBackgroundUrlBright = coverBackgroundUrlBright;
        this.title = title;
        this.periodNum = periodNum;
        this.resUrl = resUrl;
        this.createTime = createTime;
        this.author = author;
        this.authorTypeName = authorTypeName;
        this.press = press;
        this.introduction = introduction;
        this.studyNum = studyNum;
        this.recommendation = recommendation;
        this.onSaleTime = onSaleTime;
        this.translator = translator;
        this.doubanScore = doubanScore;
        this.wordNumber = wordNumber;
        this.readLength = readLength;
        this.catalogNum = catalogNum;
        this.catalogProgressState = catalogProgressState;
        this.trialToCatalog = trialToCatalog;
        this.saleSetting = saleSetting;
        this.vipSaleSetting = vipSaleSetting;
        this.price = price;
        this.updateTime = updateTime;
        this.oid = oid;
        this.bookDirPath = bookDirPath;
        this.ebookPath = ebookPath;
        this.vipPrice = vipPrice;
        this.displayTeacherName = displayTeacherName;
        this.updateCatalogNum = updateCatalogNum;
        this.trialAllow = trialAllow;
        this.audioType = audioType;
        this.explainer = explainer;
        this.isAllPhoto = IsAllPhoto;
    }

    /**
     * Replaces mp3List and then runs the no-argument pass, so the chapters get their back
     * reference and the download flag is recomputed in one call.
     */
    public void createMp3List(List<BookChapter> mp3List) {
        this.mp3List = mp3List;

        createMp3List();
    }

    /**
     * For the suggest, explain and agent kinds, only the first chapter is linked and its
     * downloaded flag becomes isAllChapterDownloaded. For any other audio, every chapter is
     * linked. The flag then starts true and is ANDed with each chapter's flag only in offline
     * mode, so online it stays true unless the list is null or empty. Example: offline with
     * chapters downloaded as true, false, true gives false. Other media leave the flag as it was.
     */
    public void createMp3List() {
        // These three checks come before isAudio, so an item that matches one of them never takes
        // the full per-chapter loop below, even if it is also audio.
        if (isAudioSuggest() || isExplain() || isAgent()) {
            if (mp3List != null && !mp3List.isEmpty()) {
                mp3List.get(0).book = this;
                mp3List.get(0).isOffLineMode = this.isOffLineMode;
                isAllChapterDownloaded = mp3List.get(0).getIsDownloaded();
            }
        } else if (isAudio()) {
            isAllChapterDownloaded = true;
            // A null or empty list counts as not downloaded. The method returns before the loop,
            // so nothing is linked.
            if (mp3List == null || mp3List.isEmpty()) {
                isAllChapterDownloaded = false;
                return;
            }

            for (final BookChapter data : mp3List) {
                data.book = this;
                data.isOffLineMode = this.isOffLineMode;
                if (isOffLineMode) {
                    isAllChapterDownloaded = (isAllChapterDownloaded && data.getIsDownloaded());
                }
            }
        }
    }

    /**
     * Returns early for suggest, explain, non-audio items or a null list. Otherwise each chapter
     * gets values copied from this item, with bookName taken from name and bookCoverUrl from
     * coverUrl. These are copies of plain values, so a later change to, say, isPurchased on this
     * Book reaches the chapters only after another call.
     */
    public void createAudioBookChapterList() {
        if (isAudioSuggest() || isExplain() || !isAudio() || this.catalogResList == null) return;

        for (final BookChapter data : catalogResList) {
            data.book = this;
            data.mediumId = this.mediumId;
            data.mediumType = this.mediumType;
            data.resType = this.resType;
            data.bookCoverUrl = this.coverUrl;
            data.isOffLineMode = this.isOffLineMode;
            data.onSaleState = this.onSaleState;
            data.presentPower = this.presentPower;
            data.bookId = this.bookId;
            data.bookName = this.name;
            data.audioType = this.audioType;
            data.saleSetting = this.saleSetting;
            data.vipSaleSetting = this.vipSaleSetting;
            data.isPurchased = this.isPurchased;
        }
    }

    /**
     * Runs only for epub items and copies the same fields as the audio pass. In offline mode it
     * then sets isAllChapterDownloaded to true without checking any chapter, even when
     * catalogResList is null.
     */
    public void createEBookChapterList() {

        if (!isEpub()) return;

        if (this.catalogResList != null) {
            for (final BookChapter data : catalogResList) {
                data.book = this;
                data.mediumId = this.mediumId;
                data.mediumType = this.mediumType;
                data.resType = this.resType;
                data.bookCoverUrl = this.coverUrl;
                data.isOffLineMode = this.isOffLineMode;
                data.onSaleState = this.onSaleState;
                data.presentPower = this.presentPower;
                data.bookId = this.bookId;
                data.bookName = this.name;
                data.audioType = this.audioType;
                data.saleSetting = this.saleSetting;
                data.vipSaleSetting = this.vipSaleSetting;
                data.isPurchased = this.isPurchased;
            }
        }
        if (isOffLineMode) isAllChapterDownloaded = true;
    }

    /**
     * Runs only for video items. It needs subSetList, and the subSetResList of each entry, to be
     * non-null when hasSubSet is true, and catalogResList to be non-null otherwise, because no
     * null checks are made here. Unlike the audio and ebook passes, it copies neither bookCoverUrl
     * nor isOffLineMode.
     */
    public void createMp4List() {

        if (!isVideo()) return;

        if (this.hasSubSet) {
            for (final BookChapter data : subSetList) {
                data.book = this;
                data.mediumId = this.mediumId;
                data.mediumType = this.mediumType;
                data.resType = this.resType;
                data.onSaleState = this.onSaleState;
                data.presentPower = this.presentPower;
                data.bookId = this.bookId;
                data.bookName = this.name;
                data.audioType = this.audioType;
                data.saleSetting = this.saleSetting;
                data.vipSaleSetting = this.vipSaleSetting;
                data.isPurchased = this.isPurchased;
                // Episodes nested inside a sub-set get the same copied fields as their parent
                // entry, so sale and purchase checks agree at both levels.
                for (final BookChapter item : data.subSetResList) {
                    item.book = this;
                    item.mediumId = this.mediumId;
                    item.mediumType = this.mediumType;
                    item.resType = this.resType;
                    item.onSaleState = this.onSaleState;
                    item.presentPower = this.presentPower;
                    item.bookId = this.bookId;
                    item.bookName = this.name;
                    item.audioType = this.audioType;
                    item.saleSetting = this.saleSetting;
                    item.vipSaleSetting = this.vipSaleSetting;
                    item.isPurchased = this.isPurchased;
                }
            }
        } else {
            for (final BookChapter data : catalogResList) {
                data.book = this;
                data.mediumId = this.mediumId;
                data.mediumType = this.mediumType;
                data.resType = this.resType;
                data.onSaleState = this.onSaleState;
                data.presentPower = this.presentPower;
                data.bookId = this.bookId;
                data.bookName = this.name;
                data.audioType = this.audioType;
                data.saleSetting = this.saleSetting;
                data.vipSaleSetting = this.vipSaleSetting;
                data.isPurchased = this.isPurchased;
            }
        }

    }

    /**
     * Players identify the album by mediumId, not by bookId.
     */
    @Override
    public long getAlbumId() {
        return mediumId;
    }

    @Override
    public String getCover() {
        return coverUrl;
    }

    /**
     * Hands players the catalogue chapters, which are the list linked by
     * createAudioBookChapterList, createEBookChapterList and createMp4List.
     */
    @Override
    public List<? extends MP3> getMp3List() {
        return catalogResList;
    }

    /**
     * True when any one of these holds: a suggest item, a free normal price (saleSetting 1), free
     * for a member whose membership covers this item, already purchased, or offline mode. Example:
     * saleSetting 2 and vipSaleSetting 1 on a non-kid ebook, with User.isVip false but
     * User.isEBookVip true, makes isVipForThisBook true and so returns true.
     */
    @Override
    public boolean isFree() {

        boolean isVipFree = isVipForThisBook() && (vipSaleSetting == 1);

        return isSuggest() || (saleSetting == 1) || (isVipFree || isPurchased || isOffLineMode);
    }

    /**
     * General VIP, or ebook VIP for ebook items, counts only on non-kid items. Kid items need kid
     * VIP instead. A general VIP therefore gets false for a kid item.
     */
    private boolean isVipForThisBook() {

        boolean itemVip = (User.isVip() || (isEBook() && User.isEBookVip()));
        itemVip = itemVip && !isKid();

        boolean kidVip = (User.isKidVip() && isKid());

        return itemVip || kidVip;
    }

    public boolean isValidTimeBook() {
        // TextUtils.isEmpty treats null the same as "", so a missing deadline means the book is
        // not time-limited.
        return !TextUtils.isEmpty(deadlineTime); // 拥有期限时间的为限时图书
    }

    /**
     * Branches are tested in order, so an item matching several type checks takes the first one.
     * In each branch the play or read label appears when the item is bought, downloaded, free at
     * normal price, or VIP-free for the membership that branch checks. Otherwise a trial or buy
     * label appears. Unlike isFree, this ignores isOffLineMode and the suggest check. Any type
     * matched by no branch gets empty text and keeps its old colors.
     */
    public void setOpenButtonText(final TextView textView) {
        if (textView == null) return;

        if (onSaleState == 1) {
            textView.setText("已下架");
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_unable));
            textView.setBackgroundResource(R.drawable.app_bg_btn_tag_unable);
        } else if (isAudioBook() || isAudioSuggest() || isAudioCourse() || isVideoCourse() || isAgent()) {
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_primary));
            textView.setBackgroundResource(R.drawable.app_bg_btn_tag);

            // Audio and course kinds accept only general VIP here, not ebook or kid membership.
            if (isBuy || isPurchased || isDownload || saleSetting == 1 || (vipSaleSetting == 1 && User.isVip())) {
                textView.setText("播放");
            } else {
                // An unowned audio book falls back to "购买" when trial is off. The other kinds in
                // this branch always offer a trial label, "试看" for video courses and "试听"
                // otherwise.
                if (isAudioBook()) {
                    textView.setText(trialAllow ? "试听" : "购买");
                } else {
                    textView.setText(isVideoCourse() ? "试看" : "试听");
                }
            }
        } else if (isExplain()) {
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_primary));
            textView.setBackgroundResource(R.drawable.app_bg_btn_tag);

            if (isBuy || isPurchased || isDownload || saleSetting == 1 || (vipSaleSetting == 1 && User.isVip())) {
                textView.setText("播放");
            } else {
                textView.setText(trialAllow ? "试听" : "购买");
            }
        } else if (isEBook()) {
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_primary));
            textView.setBackgroundResource(R.drawable.app_bg_btn_tag);

            // Ebooks accept either general VIP or ebook VIP for the VIP-free case.
            if (isBuy || isPurchased || isDownload || saleSetting == 1 || (vipSaleSetting == 1 && (User.isVip() || User.isEBookVip()))) {
                textView.setText("阅读");
            } else {
                textView.setText("试读");
            }
        } else if (isKidEpubStory()) {
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_primary_kid));
            textView.setBackgroundResource(R.drawable.app_bg_btn_tag_kid);

            // Kid items accept only kid VIP.
            if (isBuy || isPurchased || isDownload || saleSetting == 1 || (vipSaleSetting == 1 && User.isKidVip())) {
                textView.setText("阅读");
            } else {
                textView.setText("试读");
            }
        } else if (isKid()) {
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_primary_kid));
            textView.setBackgroundResource(R.drawable.app_bg_btn_tag_kid);

            if (isBuy || isPurchased || isDownload || saleSetting == 1 || (vipSaleSetting == 1 && User.isKidVip())) {
                textView.setText("播放");
            } else {
                if (isKidVideoCourse()) {
                    textView.setText("试看");
                } else {
                    textView.setText("试听");
                }
            }

        } else if (isHeadline()) {
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_primary));
            textView.setBackgroundResource(R.drawable.app_bg_btn_tag);
            // Depends only on hasAudio; no sale or purchase state is checked.
            textView.setText(hasAudio ? "播放" : "详情");
        } else if (isVideoBook()) {
            textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_primary));
            textView.setBackgroundResource(R.drawable.app_bg_btn_tag);
            textView.setText("播放");
        } else {
            textView.setText("");
        }
    }

    /**
     * The view must be non-null. Items that are not audio, video or epub keep their current text.
     */
    public void setDetailOpenButtonText(final TextView textView) {
        if (isAudio()) { // 音频播放
            textView.setText("开始收听");
        } else if (isVideo()) { // 视频播放
            textView.setText("开始播放");
        } else if (isEpub()) { // 电子书
            textView.setText("开始阅读");
        }

    }

    public void setDetailOpenButtonVipFreeText(final TextView textView) {
        if (isAudio()) {
            textView.setText("VIP免费畅听");
        } else if (isVideo()) {
            textView.setText("VIP免费播放");
        } else if (isEpub()) {
            // Kid epub items check kid VIP and others check general VIP; ebook membership is not
            // consulted here.
            boolean isVip = isKid() ? User.isKidVip() : User.isVip();
            textView.setText(isVip ? "VIP免费阅读" : "会员免费阅读");
        }
    }

    /**
     * Tests isEBook and isKidEpubStory rather than isEpub, so an item matching none of the four
     * checks keeps its current text.
     */
    public void setDetailOpenButtonBuyVipText(final TextView textView) {
        if (isAudio()) {
            textView.setText("加入VIP免费畅听");
        } else if (isVideo()) {
            textView.setText("加入VIP免费播放");
        } else if (isEBook()) {
            textView.setText("开通电子书会员");
        } else if (isKidEpubStory()) {
            textView.setText("加入VIP免费阅读");
        }
    }

    /**
     * Only three pairs are handled. Both free shows plain "免费" with no icon at 12dp. Normal paid
     * but VIP free shows "免费" with the VIP icon and tag background at 10dp. Both paid shows
     * vipPrice followed by "书币". Any other pair, for example saleSetting 1 with vipSaleSetting 2,
     * changes only the text color.
     */
    public void showBookPrice(final TextView textView) {
        if (textView == null) return;

        textView.setTextColor(textView.getResources().getColor(R.color.app_color_text_primary));

        if (saleSetting == 1 && vipSaleSetting == 1) {
            textView.setText("免费");
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setBackgroundResource(R.color.transparent);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else if (saleSetting == 2 && vipSaleSetting == 1) {
            textView.setText("免费");
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.price_tag_vip, 0, 0, 0);
            textView.setBackgroundResource(R.drawable.bg_vip_price_tag);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else if (saleSetting == 2 && vipSaleSetting == 2) {
            textView.setText(vipPrice + "书币");
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.price_tag_vip, 0, 0, 0);
            textView.setBackgroundResource(R.drawable.bg_vip_price_tag);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
    }

    /**
     * Returns false when the item is free, trial is allowed or the user is logged in. Otherwise it
     * returns false only when both the catalogue chapter at mItemPos and the episode at mItemPos
     * in the first sub-set need no payment. Both lists must then be non-empty, and mItemPos must
     * be within range in each. Example: not free, no trial, logged out, with subSetList null,
     * returns true.
     */
    public boolean needInterceptLoginStatus(final int mItemPos) {

        final boolean isFree = isFree();
        if (isFree) return false;

        if (trialAllow || User.isLogin()) return false;

        // 章节和子剧中对应项都无需付费时才不拦截
        if (catalogResList != null && !catalogResList.isEmpty() && !catalogResList.get(mItemPos).needPay()
                && subSetList != null && !subSetList.isEmpty() && !subSetList.get(0).subSetResList.get(mItemPos).needPay()) {
            return false;
        }

        return true;
    }

    public String getCopyRight() {
        return authorTypeName + "：" + author + "   I   " + press;
    }

    public String getCopyRightForCourse() {
        return "主讲人：" + displayTeacherName + "   I   " + "人气值：" + studyNum;
    }

    public String getAuthorAndType() {
        return authorTypeName + "：" + author;
    }

    /**
     * Explain items show the explainer, course kinds show the teacher, and everything else shows
     * the author line.
     */
    public String getCopyRightForAudioPlayer() {
        if (isExplain()) {
            return getExplainerInfo();
        } else if (isAudioCourse() || isVideoCourse()) {
            return "主讲人：" + displayTeacherName;
        } else {
            return getAuthorAndType();
        }
    }

    /**
     * Returns a composed display string, not the readLength field, which setReadLength writes
     * unchanged.
     */
    public String getReadLength() {
        return wordNumber + "   I   预计阅读" + readLength;
    }

    /**
     * Only state 1 counts as completed; any other value is treated as in progress.
     */
    public boolean isCompleted() {
        return (catalogProgressState == 1);
    }

    public String getExplainerInfo() {
        return "解读人：" + explainer;
    }

    public String getCopyRightForExplain() {
        return "解读人：" + explainer + "   I   " + "人气值：" + studyNum;
    }

    public String getStudyNumInfo() {
        return "人气值：" + studyNum;
    }

    public boolean isSingleAudio() {
        return (audioType == 1);
    }

    public boolean couldSharePresent() {
        return presentPower == 1;
    }

    public boolean isGoodBook() {
        return isGoodBook == 1;
    }

    public boolean isBestSellingBook() {
        return isBestsellerBook == 1;
    }

    public void showGoodBookTag(ImageView ivImageTag) {
        showGoodBookTag(ivImageTag, R.drawable.good_book, R.drawable.best_selling_book, R.drawable.good_best_selling_book);
    }

    public void showSmallGoodBookTag(ImageView ivImageTag) {
        showGoodBookTag(ivImageTag, R.drawable.good_book_small, R.drawable.best_selling_book_small, R.drawable.good_best_selling_book_small);
    }

    /**
     * Both flags 0 hides the view. Both 1 shows the combined image. Otherwise the image for
     * whichever flag is 1 is shown. A flag value other than 0 or 1, such as isGoodBook 2 with
     * isBestsellerBook 0, makes the view visible but sets no image in this call.
     */
    private void showGoodBookTag(ImageView ivImageTag, final int ResGood, final int ResSaleBest, final int ResGoodSaleBest) {
        if (ivImageTag == null) return;

        if (isGoodBook == 0 && isBestsellerBook == 0) {
            ivImageTag.setVisibility(View.GONE);
            return;
        }

        ivImageTag.setVisibility(View.VISIBLE);

        if (isGoodBook == 1 && isBestsellerBook == 1) {
            ivImageTag.setImageResource(ResGoodSaleBest);
            return;
        }

        if (isGoodBook == 1) {
            ivImageTag.setImageResource(ResGood);
        }
        if (isBestsellerBook == 1) {
            ivImageTag.setImageResource(ResSaleBest);
        }
    }

    /**
     * Wraps the details HTML so images and videos fit the page width and text cannot be selected.
     * A single "%" is used because no format call is made on this string. Empty or
     * null details give "" rather than an empty page.
     */
    public String getFormattedBookDetails() {
        if (TextUtils.isEmpty(bookDetails)) return "";

        return "<head><style>img{width:100%!important;}body{-webkit-user-select:none}video{width:100%!important;}</style></head><body>" +
                bookDetails + "</body>";
    }

    /**
     * Sets the same sort direction on both chapter lists; null or empty lists are skipped, and
     * subSetList is left unchanged.
     */
    public void setBookChapterListIsSortDown(final boolean isSortDown) {
        if (catalogResList != null && !catalogResList.isEmpty()) {
            for (final BookChapter mBookChapter : catalogResList) {
                mBookChapter.isSortDown = isSortDown;
            }
        }

        if (mp3List != null && !mp3List.isEmpty()) {
            for (final BookChapter mBookChapter : mp3List) {
                mBookChapter.isSortDown = isSortDown;
            }
        }
    }

    public boolean isDiscountBook() {
        return isDiscountBook == 1; // 1:是限时读的专辑
    }

    /**
     * Together with isDiscountAndNotFreeInTime, this splits the discounted items (isDiscountBook
     * 1) into two parts that do not overlap.
     */
    public boolean isFreeInTime() { // isDiscountBook()==1, 限免中的专辑
        return (isDiscountBook == 1) && (discountSaleSetting == 1);
    }

    public boolean isDiscountAndNotFreeInTime() {  // isDiscountBook()==1, 限时读的专辑但不是限免的专辑
        return (isDiscountBook == 1) && (discountSaleSetting != 1);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getMediumId() {
        return mediumId;
    }

    public void setMediumId(long mediumId) {
        this.mediumId = mediumId;
    }

	@Override
	public int getMediumType() {
		return mediumType;
	}

	public void setMediumType(int mediumType) {
        this.mediumType = mediumType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverBackgroundUrl() {
        return coverBackgroundUrl;
    }

    public void setCoverBackgroundUrl(String coverBackgroundUrl) {
        this.coverBackgroundUrl = coverBackgroundUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPeriodNum() {
        return periodNum;
    }

    public void setPeriodNum(int periodNum) {
        this.periodNum = periodNum;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getRecommendation() {
        return recommendation;
    }
    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public String getOnSaleTime() {
        return onSaleTime;
    }

    public void setOnSaleTime(String onSaleTime) {this.onSaleTime = onSaleTime;}

    public String getTranslator() {
        return translator;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }

    public String getDoubanScore() {
        return doubanScore;
    }

    public void setDoubanScore(String doubanScore) {
        this.doubanScore = doubanScore;
    }

    public String getWordNumber() {
        return wordNumber;
    }

    public void setWordNumber(String wordNumber) {
        this.wordNumber = wordNumber;
    }

    public void setReadLength(final String readLength) {
        this.readLength = readLength;
    }

    public int getCatalogNum() {
        return catalogNum;
    }

    public void setCatalogNum(int catalogNum) {
        this.catalogNum = catalogNum;
    }

    public int getCatalogProgressState() {
        return catalogProgressState;
    }

    public void setCatalogProgressState(int catalogProgressState) {
        this.catalogProgressState = catalogProgressState;
    }

    public int getSaleSetting() {
        return saleSetting;
    }

    public void setSaleSetting(int saleSetting) {
        this.saleSetting = saleSetting;
    }

    public int getVipSaleSetting() {
        return vipSaleSetting;
    }

    public void setVipSaleSetting(int vipSaleSetting) {
        this.vipSaleSetting = vipSaleSetting;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getEbookPath() {
        return ebookPath;
    }

    public void setEbookPath(String ebookPath) {
        this.ebookPath = ebookPath;
    }

    public String getBookDirPath() {
        return bookDirPath;
    }

    public void setBookDirPath(String bookDirPath) {
        this.bookDirPath = bookDirPath;
    }

    public int getTrialToCatalog() {
        return trialToCatalog;
    }

    public void setTrialToCatalog(int trialToCatalog) {
        this.trialToCatalog = trialToCatalog;
    }

    public String getAuthorTypeName() {
        return authorTypeName;
    }

    public void setAuthorTypeName(final String authorTypeName) {
        this.authorTypeName = authorTypeName;
    }

    public String getExplainer() {
        return explainer;
    }

    public void setExplainer(final String explainer) {
        this.explainer = explainer;
    }

    public String getStudyNum() {
        return studyNum;
    }

    public void setStudyNum(final String studyNum) {
        this.studyNum = studyNum;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public String getDisplayTeacherName() {
        return displayTeacherName;
    }

    public void setDisplayTeacherName(final String displayTeacherName) {
        this.displayTeacherName = displayTeacherName;
    }

    public int getUpdateCatalogNum() {
        return updateCatalogNum;
    }

    public void setUpdateCatalogNum(final int updateCatalogNum) {
        this.updateCatalogNum = updateCatalogNum;
    }

    public boolean getTrialAllow() {
        return trialAllow;
    }

    public void setTrialAllow(boolean trialAllow) {
        this.trialAllow = trialAllow;
    }

    public String getBroadcaster() {
        return broadcaster;
    }

    public void setBroadcaster(String broadcaster) {
        this.broadcaster = broadcaster;
    }

    public String getCoverBackgroundUrlBright() {
        return coverBackgroundUrlBright;
    }

    public void setCoverBackgroundUrlBright(String coverBackgroundUrlBright) {
        this.coverBackgroundUrlBright = coverBackgroundUrlBright;
    }

    @Override
    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public boolean getIsAllPhoto() {
        return isAllPhoto;
    }

    public void setIsAllPhoto(boolean IsAllPhoto) {
        this.isAllPhoto = IsAllPhoto;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(final int audioType) {
        this.audioType = audioType;
    }

    public String getHeatCount() {
        return heatCount;
    }

    public void setHeatCount(String heatCount) {
        this.heatCount = heatCount;
    }

    /**
     * Without a resourceId, the stored resUrl is returned as is and never expires. With one, the
     * URL is returned only within the window after setResourceUrl stamped it.
     */
    public String getResourceUrl() {
        if (TextUtils.isEmpty(resourceId)) {
            return resUrl;
        }

        // A stamp of zero, the default before setResourceUrl stores a non-empty URL, gives null.
        if (resourceTimeMillis <= 0) {
            return null;
        }

        // Example: stamped at 1,000,000 ms and read at 1,025,000 ms gives 25,000 ms, so resUrl is
        // returned; read at 1,031,000 ms gives 31,000 ms, so null. A negative delta, from
        // the clock moving backwards, also gives null.
        long deltaTime = System.currentTimeMillis() - resourceTimeMillis;

        if (deltaTime >= 0 && deltaTime < 30 * 1000) {
            return resUrl;
        }

        return null;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Only a non-empty URL refreshes the stamp. Writing resUrl directly or through setResUrl skips
     * the stamp, so with a resourceId set, getResourceUrl keeps returning null until this method
     * is used.
     */
    public void setResourceUrl(final String resUrl) {
        this.resUrl = resUrl;
        if (!TextUtils.isEmpty(resUrl)) {
            resourceTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * When a resourceId is set, this turns false once the thirty-second window in getResourceUrl
     * has passed.
     */
    public boolean couldPlay() {
        return !TextUtils.isEmpty(getResourceUrl());
    }

    /* -----------------------------------------------内部类-----------------------------------------------*/

    public static class BookTag {
        public String name;         // 听书TAG
    }

    // 课程讲师信息
    public static class CourseTeacher {
        public String name;
        public String introduction;
        public String photoUrl;
        public String detailUrl;
    }

    public static class EBookRes {
        public String resUrl;
        public String resourceId;

        /**
         * Returns resUrl only when there is no resourceId and null otherwise, with no time window,
         * unlike Book.getResourceUrl.
         */
        public String getEBookUrl() {
            if (TextUtils.isEmpty(resourceId)) {
                return resUrl;
            }
            return null;
        }

    }
}
