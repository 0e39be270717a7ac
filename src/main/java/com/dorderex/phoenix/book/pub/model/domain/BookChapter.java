/*
 * Represents one playable chapter or resource of a book as an MP3 subclass, so the player reads
 * its id, name, cover, stream URL and local path through the overridden getters. Access rules come
 * from plain flag fields: trial playback from trialAllow and trialPosition, book-level access from
 * sale settings, VIP status and purchase flags, and headline kind from mediumType and
 * headlineType. setResourceUrl stores a resolved stream URL with a timestamp, and getResourceUrl
 * hands it out only within a 30-second window. Sixteen of the fields are persisted through
 * BookChapterDao; the rest live only in memory and keep their initial values after a load.
 */
package com.dorderex.phoenix.book.pub.model.domain;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.common.audio.model.MP3;
import com.szcb.gpsy.R;

import java.util.List;

public class BookChapter extends MP3 {

	/**
	 * Database primary key; null until BookChapterDao inserts the row and writes the generated
	 * rowid back.
	 */
	private Long id;
	public long mediumId;//图书id
	public int mediumType;//图书类型
	public int resType;//资源类型
	public long catalogId;//目录id
	public long playId;//播放id
	public int catalogNum;//目录编号
    public int num;//目录在列表中的下标
	public String catalogName;//目录名
	public String resUrl;//资源路径
	public String resSize = "";//资源大小
	public int trialAllow = 2;//是否允许试听（1：允许；2：不允许）
	public int audioType;//声音类型 1：单集 2：组合
	public int headlineType;// 听头条：视频子类型
	public String coverUrl;// 听头条：视频的封面非音频的图书的封面
	public String jumpUrl;//  听头条：H5页播放地址
	public String articleIcon;//  听头条：H5页图标
	public boolean hasManuscripts;// 听头条：当前小文是否包含观点原文,默认为false
	public boolean isPurchased;// 听头条：H5页是否已购买,默认为false
	public boolean isOffLineMode = false;//是否为离线模式
	public String duration;//播放时长
	public int onSaleState = 2;// 上下架（1：上架；2：下架）
	public int presentPower = 0;// 是否允许赠送（0：不允许；1：允许）
	public int saleSetting = 1;// 销售范围（1：全平台销售；2：仅限儿童版销售；3：仅限成人版销售）
	public int vipSaleSetting = 1;// vip销售设置   1:全平台 2：不赠送
    private boolean isDownloaded;//是否下载
    private String mp3Path;//存放路径
    private String oid;//下载文件uid
    public String bookCoverUrl; // 封面url 首页最新资讯
	public boolean isKidToSleep;
    public String bookName;//书名 我的下载
	public int isGoodBook;// 是否为精品书：1：是 0：否
	public int isBestsellerBook;// 是否为畅销书：1：是 0：否
    public String heatNum;//热度
	public String price = "";// 原价
	public String vipPrice= "";// VIP价格
	public String subtitle= "";//子标题
	/**
	 * Counted in seconds by getTrialPositionMillions; the default -1 keeps isTrialMode false.
	 */
	public int trialPosition =-1; //试听时长
	/**
	 * Set only by setResourceUrl; zero or less means no URL has been resolved yet, and
	 * getResourceUrl then returns null.
	 */
	public long resourceTimeMillis;//资源解析时间
	public String resourceUrl;// 资源解析路径
	public String resourceId;//资源id
	public List<BookChapter> subSetResList;
	public Boolean isSortDown = null;
    public Book book;

	public long resId;//资源id
	public long bookId;
    public BookChapter() {

    }

    /**
     * Argument order matches the column order that BookChapterDao.readEntity reads, so any change
     * here must be mirrored there.
     */
    public BookChapter(Long id, long mediumId, int mediumType, int resType, long catalogId, long playId, int catalogNum,
                       String catalogName, String resUrl, String resSize, int trialAllow, String duration, String mp3Path,
                       boolean isDownloaded,
                       String oid,String bookCoverUrl) {
        this.id = id;
        this.mediumId = mediumId;
        this.mediumType = mediumType;
        this.resType = resType;
        this.catalogId = catalogId;
        this.playId = playId;
        this.catalogNum = catalogNum;
        this.catalogName = catalogName;
        this.resUrl = resUrl;
        this.resSize = resSize;
        this.trialAllow = trialAllow;
        this.duration = duration;
        this.mp3Path = mp3Path;
        this.isDownloaded = isDownloaded;
        this.oid = oid;
        this.bookCoverUrl =bookCoverUrl;
    }

	/**
	 * The player identifies the chapter by playId, not by the database id.
	 */
	@Override
	public long getMp3Id() {
		return playId;
	}

	@Override
	public String getName() {
		return catalogName;
	}

	/**
	 * Video entries use their own coverUrl; every other entry falls back to the book cover.
	 */
	@Override
	public String getCover() {
	    if (isVideo()){
	        return coverUrl;
        }
		return bookCoverUrl;
	}

	/**
	 * With no resourceId the static resUrl is used. Otherwise the resolved URL counts only if it
	 * was set less than 30 seconds ago: set at 1000 ms and read at 25000 ms gives 24000 elapsed
	 * and returns it; read at 32000 ms gives 31000 and returns null, so the caller must resolve
	 * again.
	 */
	@Override
	public String getResourceUrl() {
		if (TextUtils.isEmpty(resourceId)){
			return resUrl;
		}else {
			if (resourceTimeMillis <= 0){
				return null;
			}
			// 解析出的资源路径只在30秒内有效
			long time = System.currentTimeMillis() - resourceTimeMillis;
			// A negative elapsed time, from a clock set back, also counts as expired.
			if (time >= 0 && time < 30*1000){
				return resourceUrl;
			}else {
				return null;
			}
		}
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	/**
	 * Only a non-empty URL restarts the 30-second window; an empty or null one is stored without
	 * touching the timestamp.
	 */
	@Override
	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
		if (!TextUtils.isEmpty(resourceUrl)) {
			resourceTimeMillis = System.currentTimeMillis();
		}
	}

	/**
	 * Checks only the per-chapter trial flag, unlike isBookFree which covers book-level access.
	 */
	@Override
	public boolean isFree() {
		return trialAllow == 1;
	}

	@Override
	public Book getBook() {
		return book;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getMediumId() {
		return mediumId;
	}

	public void setMediumId(long mediumId) {
		this.mediumId = mediumId;
	}

	public long getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(long catalogId) {
		this.catalogId = catalogId;
	}

	public int getCatalogNum() {
		return catalogNum;
	}

	public void setCatalogNum(int catalogNum) {
		this.catalogNum = catalogNum;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public int getTrialAllow() {
		return trialAllow;
	}

	public void setTrialAllow(int trialAllow) {
		this.trialAllow = trialAllow;
	}

	@Override
	public String getMp3Path() {
		return mp3Path;
	}

	public void setMp3Path(String mp3Path) {
		this.mp3Path = mp3Path;
	}

	public boolean getIsDownloaded() {
		return this.isDownloaded;
	}

	public void setIsDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getDuration() {
		return this.duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public int getMediumType() {
		return mediumType;
	}

	@Override
	public int getResType() {
		return resType;
	}

	@Override
	public boolean isOffLineMode() {
		return isOffLineMode;
	}

	/**
	 * 是否允许赠送
	 * @return true：允许；false：不允许
	 */
	public boolean couldSharePresent() {
		return presentPower == 1;
	}

	/**
	 * 是否为单集
	 * @return true：是；false：不是
	 */
	public boolean isSingleAudio() {
		return audioType == 1;
	}

	/**
	 * True when any one condition holds, checked left to right: isSuggest(), a sale setting of 1,
	 * a VIP sale setting of 1 for a user who counts as VIP for this book, a purchase, or offline
	 * mode. A vipSaleSetting of 1 alone is not enough.
	 */
	@Override
	public boolean isBookFree() {
		return isSuggest() || saleSetting == 1 || (isVipForThisBook() && vipSaleSetting == 1)|| isPurchased || isOffLineMode;
	}

	/**
	 * Kid-flagged chapters count only User.isKidVip(); other chapters count User.isVip(), or
	 * User.isEBookVip() when isEBook() holds.
	 */
	public boolean isVipForThisBook(){
		boolean isAlbumVip = (User.isVip() || (isEBook() && User.isEBookVip()))&& !isKid();
		boolean isKidVip = User.isKidVip() && isKid();
		boolean isPublicVip = isAlbumVip || isKidVip;
		return isPublicVip;
	}


	/**
	 * 判断资源是否需要先登录
	 * @return
	 */
	public boolean needInterceptLoginStatus() {
		// False whenever needPay() is false, whatever the login state.
		return needPay() && !User.isLogin();
	}

	public void setMediumType(int mediumType) {
		this.mediumType = mediumType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public String getBookCoverUrl() {
		return bookCoverUrl;
	}

	public void setBookCoverUrl(String bookCoverUrl) {
		this.bookCoverUrl = bookCoverUrl;
	}

	public long getPlayId() {
		return playId;
	}

	public void setPlayId(long playId) {
		this.playId = playId;
	}

	/**
	 *  判断音频类型的头条文章
	 * @return
	 */
	@Override
	public boolean isHeadlineAudio() {
		// For mediumType 14 and 15, headlineType 2 marks audio, so exactly one of isHeadlineAudio
		// and isHeadlineH5 is true; for any other mediumType both are false.
		return (mediumType == 14
				|| mediumType == 15)
				&& headlineType == 2;
	}

	/**
	 *  判断H5类型的头条文章
	 * @return
	 */
	@Override
	public boolean isHeadlineH5() {
		return (mediumType == 14
				|| mediumType == 15)
				&& headlineType != 2;
	}

	/**
	 * 显示精品书标签(小图)
	 * @param ivBookTag
	 */
	public void showGoodBookTag(ImageView ivBookTag){
		showGoodBookTag(ivBookTag, R.drawable.good_book, R.drawable.best_selling_book, R.drawable.good_best_selling_book);
	}

	/**
	 * 显示精品书标签（大图）
	 * @param ivBookTag
	 */
	public void showLargeGoodBookTag(ImageView ivBookTag){
		showGoodBookTag(ivBookTag, R.drawable.good_book_large, R.drawable.best_selling_book_large, R.drawable.good_best_selling_book_large);
	}

	/**
	 * 显示精品书标签
	 * @param ivBookTag
	 * @param goodBookResourceId
	 * @param bestSellingBookResourceId
	 * @param goodAndBestSellingBookResourceId
	 */
	private void showGoodBookTag(ImageView ivBookTag, int goodBookResourceId, int bestSellingBookResourceId, int goodAndBestSellingBookResourceId) {
		// A null view is ignored, so callers may pass an optional view.
		if (ivBookTag == null) {
			return;
		}
		// Both flags 0 hides the view; both 1 shows the combined image; otherwise the flag that is
		// 1 picks its own image.
		if (isGoodBook == 0 && isBestsellerBook == 0) {
			ivBookTag.setVisibility(View.GONE);
		} else {
			ivBookTag.setVisibility(View.VISIBLE);
			if (isGoodBook == 1 && isBestsellerBook == 1) {
				ivBookTag.setImageResource(goodAndBestSellingBookResourceId);
			} else {
				if (isGoodBook == 1) {
					ivBookTag.setImageResource(goodBookResourceId);
				}
				if (isBestsellerBook == 1) {
					ivBookTag.setImageResource(bestSellingBookResourceId);
				}
			}
		}
	}

	/**
	 *  是否是试听模式
	 * @return
	 */
	public boolean isTrialMode() {
		// Both conditions are needed: a chapter that allows trial but has trialPosition -1 or 0 is
		// not in trial mode.
		return trialAllow == 1 && trialPosition > 0;
	}

	/**
	 * 获取试听毫秒数
	 * @return
	 */
	public int getTrialPositionMillions(){
		// Converts seconds to milliseconds, e.g. 30 becomes 30000.
		return trialPosition * 1000;
	}

	public String getResSize() {
		return resSize;
	}

	public void setResSize(String resSize) {
		this.resSize = resSize;
	}
}
