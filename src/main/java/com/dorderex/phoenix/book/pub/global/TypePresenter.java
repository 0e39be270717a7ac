/*
 * Builds the tab strip of a MagicIndicator from an array of tab names plus optional icon
 * resources, styling each tab and wiring taps either to a ViewPager or to a
 * FragmentContainerHelper. A caller normally goes through createTypePresenter, which stores the
 * Type, indicator, pager and listener, then lets a per-Type helper fill the style fields and call
 * init. init reads the adjust mode and padding at once, and hands the other fields to an adapter
 * that reads them whenever the navigator asks for title views or the indicator line. For detail
 * Types the presenter keeps the last built title view so that showCommentCount can later rewrite
 * its text with a count.
 */
package com.dorderex.phoenix.book.pub.global;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dorderex.phoenix.book.pub.util.TitleUtil;
import com.dorderex.phoenix.book.pub.util.VerticalCenterAlignSpan;
import com.dorderex.phoenix.book.pub.widget.indicator.FragmentContainerHelper;
import com.dorderex.phoenix.book.pub.widget.indicator.MagicIndicator;
import com.dorderex.phoenix.book.pub.widget.indicator.ViewPagerHelper;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.UIUtil;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.CommonNavigator;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.titles.PubChannelPagerTitleView;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.dorderex.phoenix.book.pub.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.szcb.gpsy.R;

@SuppressWarnings("WeakerAccess")
public class TypePresenter {

	/**
	 * Used both for building the CommonNavigator and nowhere else; the adapter gets its own
	 * Context from the navigator.
	 */
	private Context mContext;
	/**
	 * Drives the tab count; must be set before the navigator asks for its count, or getCount
	 * dereferences null.
	 */
	private String[] mTabNames;
	/**
	 * Indexed by tab position, so when non-empty it needs at least as many entries as mTabNames.
	 */
	private int[] mTabImgRes;
	private MagicIndicator mMagicIndicator;
	/**
	 * When null, selection goes through a FragmentContainerHelper and the listener instead of a
	 * pager.
	 */
	private ViewPager mViewPager;
	private boolean mAdjustMode = false;
	private int mXPadding = 0;
	private boolean mScaleMode = false;
	/**
	 * Text size in dp, applied through TypedValue.COMPLEX_UNIT_DIP in getTitleView.
	 */
	private int mTextSize = 14;
	/**
	 * Normal and selected colours start equal, so tabs differ in colour only after one of the two
	 * setters changes it.
	 */
	private int mNormalTextColor = 0xff333333;
	private int mSelectedTextColor = 0xff333333;
	private int mIndicatorColor = 0xff000000;
	/**
	 * Indicator height and width are in dp and converted with UIUtil.dip2px when the indicator is
	 * built.
	 */
	private int mIndicatorLineHeight = 3;
	private int mIndicatorLineWidth = 20;
	/**
	 * Chooses the title view class, the icon placement and whether the side margin offsets apply.
	 */
	private Type mType;

	private OnMagicIndicatorChangerListener mListener;
	/**
	 * Overwritten on every getTitleView call for a Type with a right subtitle, so it ends up as
	 * whichever title view was built last; it stays null for other Types.
	 */
	private SimplePagerTitleView mCommentTabSubTitleView;
	private ImageView mDetailRecAudioBadgeView;

	public TypePresenter(Context context) {
		this.mContext = context;
	}

	/**
	 * Pager-less variant: selection is reported through the listener and the first tab starts
	 * selected.
	 */
	public static TypePresenter createTypePresenter(Context context, Type type, MagicIndicator magicIndicator, OnMagicIndicatorChangerListener listener) {
		return createTypePresenter(context, type, magicIndicator, null, 0, listener);
	}

	/**
	 * Pager variant with no listener, so tab changes are seen only through the ViewPager.
	 */
	public static TypePresenter createTypePresenter(Context context, Type type, MagicIndicator magicIndicator, ViewPager viewPager) {
		return createTypePresenter(context, type, magicIndicator, viewPager, 0, null);
	}

	/**
	 * selectedTabPosition is honoured only by the helpers that take it; PUB, CATEGORY_BOOK,
	 * KID_FREE_BOOK, COUPON, ORDER, SHELF and MAJOR_SUBJECT always start at tab 0.
	 */
	public static TypePresenter createTypePresenter(Context context, Type type, MagicIndicator magicIndicator, ViewPager viewPager, int selectedTabPosition, OnMagicIndicatorChangerListener listener) {
		TypePresenter presenter = new TypePresenter(context);
		presenter.mType = type;
		presenter.setMagicIndicator(magicIndicator);

		// The pager and listener are stored before the switch because each helper ends by calling
		// init, which branches on them.
		if (viewPager != null) {
			presenter.setViewPager(viewPager);
		}
		if (listener != null) {
			presenter.setListener(listener);
		}
		// Every constant of Type has a case here, and each case finishes with init, so the
		// returned presenter is already attached to the indicator; a null type throws here.
		switch (type) {
			case PUB: {
				initPubTypePresenter(context, presenter);
			}
			break;
			case MEDIUM_BOOK: {
				initBookListTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case MEDIUM_BOOK_COURSE: {
				initCourseListTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case KID_MEDIUM_BOOK: {
				initKidBookListTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case CATEGORY_BOOK: {
				initCategoryBookListTypePresenter(context, presenter);
			}
			break;
			case MAJOR_FREE_BOOK: {
				initMajorFreeBookListTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case KID_FREE_BOOK: {
				initKidFreeBookListTypePresenter(context, presenter);
			}
			break;
			case COUPON: {
				initCouponTypePresenter(context, presenter);
			}
			break;
			case ORDER: {
				initOrderTypePresenter(context, presenter);
			}
			break;
			case SHELF: {
				initShelfTypePresenter(context, presenter);
			}
			break;
			case MAJOR_SUBJECT: {
				initSubjectListTypePresenter(context, presenter);
			}
			break;
			case VIP: {
				initVipTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case E_BOOK_DETAIL: {
				initEBookDetailTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case AUDIO_BOOK_DETAIL: {
				initAudioBookDetailTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case EXPLAIN_DETAIL: {
				initExplainDetailTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case COURSE_DETAIL: {
				initCourseDetailTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case KID_MEDIUM_BOOK_STORY: {
				initKidStoryTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
			case CHANNEL_RANK_BOOK: {
				initChannelRankTypePresenter(context, presenter, selectedTabPosition);
			}
			break;
		}
		return presenter;
	}

	/**
	 * PUB sets scale mode, but getTitleView checks for PUB first and builds a
	 * PubChannelPagerTitleView, so the scale flag does not pick the view class for it.
	 */
	private static void initPubTypePresenter(Context context, TypePresenter presenter) {
		presenter.setTabNames(new String[]{"精选", "好书推荐", "电子书", "有声书", "精品课程", "童书馆"});
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setXPadding((int) FidelityApp.getInstance().dp2px(15));
		presenter.setTextSize(21);
		presenter.setScaleMode(true);
		presenter.init();
	}

	/**
	 * Icons come from TitleUtil and are drawn above the text because MEDIUM_BOOK reports
	 * hasTopIcon.
	 */
	private static void initBookListTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(TitleUtil.getBookTypeTitle());
		presenter.setTabImgRes(TitleUtil.getBookTypeTitleImgRes());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setAdjustMode(true);
		presenter.init(defSelectPosition);
	}

	private static void initCourseListTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(TitleUtil.getCourseTypeTitle());
		presenter.setTabImgRes(TitleUtil.getBookTypeTitleImgRes());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setAdjustMode(true);
		presenter.init(defSelectPosition);
	}

	private static void initKidBookListTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(TitleUtil.getKidBookTypeTitle());
		presenter.setTabImgRes(TitleUtil.getBookTypeTitleImgRes());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setAdjustMode(true);
		presenter.init(defSelectPosition);
	}

	private static void initCategoryBookListTypePresenter(Context context, TypePresenter presenter) {
		presenter.setTabNames(TitleUtil.getBookTypeTitleOnCategory());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setAdjustMode(true);
		presenter.init();
	}

	private static void initMajorFreeBookListTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(TitleUtil.getBookTypeTitleOnFreePage());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setAdjustMode(true);
		presenter.init(defSelectPosition);
	}

	/**
	 * Tab names are fixed here rather than read from TitleUtil.
	 */
	private static void initKidFreeBookListTypePresenter(Context context, TypePresenter presenter) {
		presenter.setTabNames(new String[]{"全部", "0-3岁", "3-6岁", "6-12岁"});
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setAdjustMode(true);
		presenter.init();
	}

	/**
	 * COUPON, ORDER, SHELF and VIP share the 16 dp, adjust and scale settings and differ only in
	 * names and colours.
	 */
	private static void initCouponTypePresenter(Context context, TypePresenter presenter) {
		presenter.setTabNames(TitleUtil.getCouponsTypeTitle());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setTextSize(16);
		presenter.setAdjustMode(true);
		presenter.setScaleMode(true);
		presenter.init();
	}

	private static void initOrderTypePresenter(Context context, TypePresenter presenter) {
		presenter.setTabNames(TitleUtil.getOrderTypeTitle());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_middle_black));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_middle_black));
		presenter.setTextSize(16);
		presenter.setAdjustMode(true);
		presenter.setScaleMode(true);
		presenter.init();
	}

	private static void initShelfTypePresenter(Context context, TypePresenter presenter) {
		presenter.setTabNames(TitleUtil.getSelfTypeTitle());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_middle_black));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_middle_black));
		presenter.setTextSize(16);
		presenter.setAdjustMode(true);
		presenter.setScaleMode(true);
		presenter.init();
	}

	/**
	 * The only Type with hasLeftIcon, so its icons are placed to the left of the text; adjust mode
	 * stays false.
	 */
	private static void initSubjectListTypePresenter(Context context, TypePresenter presenter) {
		presenter.setTabNames(TitleUtil.getSubjectTitle());
		presenter.setTabImgRes(TitleUtil.getSubjectTitleImgRes());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.init();
	}

	private static void initVipTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(TitleUtil.getVipTypeTitle());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_middle_black));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_middle_black));
		presenter.setTextSize(16);
		presenter.setAdjustMode(true);
		presenter.setScaleMode(true);
		presenter.init(defSelectPosition);
	}

	/**
	 * Detail Types keep the default colours and report hasRightSubTitle, which makes
	 * showCommentCount usable after init.
	 */
	private static void initEBookDetailTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(new String[]{"目录", "简介", "评论"});
		presenter.setTextSize(18);
		presenter.setAdjustMode(true);
		presenter.setScaleMode(true);
		presenter.init(defSelectPosition);
	}

	private static void initAudioBookDetailTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(new String[]{"目录", "简介", "评论"});
		presenter.setTextSize(18);
		presenter.setAdjustMode(true);
		presenter.setScaleMode(true);
		presenter.init(defSelectPosition);
	}

	private static void initExplainDetailTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(new String[]{"详情", "评论"});
		presenter.setTextSize(18);
		presenter.setAdjustMode(true);
		presenter.setScaleMode(true);
		presenter.init(defSelectPosition);
	}

	private static void initCourseDetailTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(new String[]{"简介", "目录", "评论"});
		presenter.setTextSize(18);
		presenter.setAdjustMode(true);
		presenter.setScaleMode(true);
		presenter.init(defSelectPosition);
	}

	private static void initKidStoryTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(TitleUtil.getKidStoryTypeTitle());
		presenter.setTabImgRes(TitleUtil.getBookTypeTitleImgRes());
		presenter.setSelectedTextColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_primary));
		presenter.setAdjustMode(true);
		presenter.init(defSelectPosition);
	}

	/**
	 * Sets only the normal colour, so the selected colour keeps its default.
	 */
	private static void initChannelRankTypePresenter(Context context, TypePresenter presenter, int defSelectPosition) {
		presenter.setTabNames(TitleUtil.getChannelRankTypeTitle());
		presenter.setNormalTextColor(context.getResources().getColor(R.color.app_color_text_gray));
		presenter.setIndicatorColor(context.getResources().getColor(R.color.app_color_text_middle_black));
		presenter.setTextSize(21);
		presenter.setAdjustMode(true);
		presenter.setScaleMode(true);
		presenter.init(defSelectPosition);
	}

	public void setTabNames(String[] tabNames) {
		this.mTabNames = tabNames;
	}

	public void setTabImgRes(int[] tabImgRes) {
		this.mTabImgRes = tabImgRes;
	}

	public void setMagicIndicator(MagicIndicator magicIndicator) {
		this.mMagicIndicator = magicIndicator;
	}

	public void setViewPager(ViewPager viewPager) {
		this.mViewPager = viewPager;
	}

	public void setAdjustMode(boolean adjustMode) {
		this.mAdjustMode = adjustMode;
	}

	public void setXPadding(int xPadding) {
		this.mXPadding = xPadding;
	}

	public void setScaleMode(boolean scaleMode) {
		this.mScaleMode = scaleMode;
	}

	public void setTextSize(int textSize) {
		this.mTextSize = textSize;
	}

	public void setNormalTextColor(int normalTextColor) {
		this.mNormalTextColor = normalTextColor;
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.mSelectedTextColor = selectedTextColor;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.mIndicatorColor = indicatorColor;
	}

	public void setIndicatorLineHeight(int indicatorLineHeight) {
		this.mIndicatorLineHeight = indicatorLineHeight;
	}

	public void setIndicatorLineWidth(int indicatorLineWidth) {
		this.mIndicatorLineWidth = indicatorLineWidth;
	}

	@SuppressWarnings("JavadocReference")
	public void setListener(OnMagicIndicatorChangerListener listener) {
		this.mListener = listener;
	}

	/**
	 * Starts on the first tab; with no pager this also reports item 1 to the listener.
	 */
	public void init() {
		init(0);
	}

	/**
	 * defSelectPosition is zero-based; setters called after this still affect title views the
	 * navigator builds later, but not adjust mode or padding.
	 */
	public void init(int defSelectPosition) {
		// Created per init and captured by the click listeners, so each tap in pager-less mode
		// drives the helper attached below.
		final FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper();
		final CommonNavigator commonNavigator = new CommonNavigator(mContext);
		// The same padding is used on both sides, so mXPadding of 15 dp gives a symmetric inset.
		commonNavigator.setAdjustMode(mAdjustMode);
		commonNavigator.setLeftPadding(mXPadding);
		commonNavigator.setRightPadding(mXPadding);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return mTabNames.length;
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				// Class choice order: PUB first, then the scale flag, otherwise an anonymous
				// colour-transition view.
				SimplePagerTitleView simplePagerTitleView;
				if (mType == Type.PUB) {
					simplePagerTitleView = new PubChannelPagerTitleView(context);
				} else if (mScaleMode) {
					simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
				} else {
					// On select and deselect this view only toggles its selected state, without
					// calling the superclass handlers.
					simplePagerTitleView = new ColorTransitionPagerTitleView(context) {
						@Override
						public void onSelected(int index, int totalCount) {
							setSelected(true);
						}

						@Override
						public void onDeselected(int index, int totalCount) {
							setSelected(false);
						}
					};
				}
				simplePagerTitleView.setText(mTabNames[index]);
				// A null or empty icon array skips both padding and icons; otherwise every tab
				// gets 10 dp padding on all sides even when the Type has neither icon placement.
				if (mTabImgRes != null && mTabImgRes.length > 0) {
					final int padding = (int) FidelityApp.getInstance().dp2px(10);
					simplePagerTitleView.setPadding(padding, padding, padding, padding);
					if (mType.hasTopIcon()) {
						// Top drawable slot, so the icon sits above the label.
						simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(0, mTabImgRes[index], 0, 0);
					} else if (mType.hasLeftIcon()) {
						// Left icons also get 10 dp between icon and text.
						simplePagerTitleView.setCompoundDrawablePadding(padding);
						simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(mTabImgRes[index], 0, 0, 0);
					}
				}
				simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
				simplePagerTitleView.setNormalColor(mNormalTextColor);
				simplePagerTitleView.setSelectedColor(mSelectedTextColor);
				// A new listener per tab captures its own index.
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a pager, only the page is changed; the indicator follows through
						// the binding made in init, and the listener is not called here.
						if (mViewPager != null) {
							mViewPager.setCurrentItem(index);
						} else {
							fragmentContainerHelper.handlePageSelected(index);
							if (mListener != null) {
								// Listener positions are one-based: tapping index 0 reports 1.
								mListener.onSelected(index + 1);
							}
						}
					}
				});

				// Because every view of one presenter has the same Type, each call sets the same
				// offsets, so the repeated writes agree.
				if (mType.hasRightSubTitle()) {
					mCommentTabSubTitleView = simplePagerTitleView;
					// Pulls the navigator 20 dp outward on each side for detail Types.
					commonNavigator.leftMarginOffset = -UIUtil.dip2px(context, 20);
					commonNavigator.rightMarginOffset = -UIUtil.dip2px(context, 20);
				} else {
					commonNavigator.leftMarginOffset = 0;
					commonNavigator.rightMarginOffset = 0;
				}
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// MODE_EXACTLY with the default 20 dp width draws a fixed-width line rather than
				// one spanning the tab.
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(UIUtil.dip2px(context, mIndicatorLineHeight));
				indicator.setLineWidth(UIUtil.dip2px(context, mIndicatorLineWidth));
				indicator.setRoundRadius(UIUtil.dip2px(context, 3));
				// The line's start edge accelerates and its end edge decelerates with factor 2, so
				// the ends move at different rates during a switch.
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(mIndicatorColor);
				return indicator;
			}
		});
		// The adapter's callbacks read the fields from this point on, when the navigator builds
		// its views.
		mMagicIndicator.setNavigator(commonNavigator);
		if (mViewPager != null) {
			ViewPagerHelper.bind(mMagicIndicator, mViewPager);
			// false switches without animation to the starting page; the listener is never called
			// on this path.
			mViewPager.setCurrentItem(defSelectPosition, false);
		} else {
			// Attaching before handlePageSelected lets the helper move the indicator to the
			// starting tab.
			fragmentContainerHelper.attachMagicIndicator(mMagicIndicator);
			fragmentContainerHelper.handlePageSelected(defSelectPosition, false);
			if (mListener != null) {
				// Reports the starting tab one-based, e.g. defSelectPosition 2 reports 3.
				mListener.onSelected(defSelectPosition + 1);
			}
		}
	}

	/**
	 * Needs a Type with hasRightSubTitle and a finished init, since otherwise
	 * mCommentTabSubTitleView is still null; it rewrites the text of that single stored view.
	 */
	public void showCommentCount(String countStr) {
		// Null or empty input restores the plain "评论" label with no count.
		if (TextUtils.isEmpty(countStr)) {
			mCommentTabSubTitleView.setText("评论");
		} else {
			// Font padding is dropped so the smaller count spans line up with the label's height.
			mCommentTabSubTitleView.setIncludeFontPadding(false);
			final String countNum = "(" + countStr + ")";
			final int countNumLength = countNum.length();
			// For countStr "12", countNum is "(12)" with length 4, and the text is "(12)评论(12)"
			// with length 10.
			final SpannableString str = new SpannableString(countNum + "评论" + countNum);
			// With length 4 this sizes characters 0 to 3, the leading copy, to 13 dp.
			str.setSpan(createTextSizeSpan(), 0, countNumLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// Start is 4 + 2 = 6, past the two-character label, and end is 4 * 2 + 2 = 10, so the
			// trailing copy is sized too.
			str.setSpan(createTextSizeSpan(), countNumLength + 2, countNumLength * 2 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// The leading copy is made invisible, leaving a blank of the same width as the visible
			// trailing count on the other side of the label.
			str.setSpan(createTransparentSpan(), 0, countNumLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// Only the visible trailing count is vertically centred against the label.
			str.setSpan(createCenterSpan(), countNumLength + 2, countNumLength * 2 + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mCommentTabSubTitleView.setText(str);
		}
	}

	public void showOrHideDetailRecAudioBadge(boolean show){
	}

	/**
	 * Receives one-based tab positions from both the tap path and init in pager-less mode.
	 */
	public interface OnMagicIndicatorChangerListener {
		void onSelected(int item);
	}

	/**
	 * true makes 13 a dp value rather than pixels.
	 */
	private AbsoluteSizeSpan createTextSizeSpan() {
		return new AbsoluteSizeSpan(13, true);
	}

	private ForegroundColorSpan createTransparentSpan() {
		return new ForegroundColorSpan(Color.TRANSPARENT);
	}

	/**
	 * Passes 13 dp converted to pixels, matching the size set by createTextSizeSpan.
	 */
	private VerticalCenterAlignSpan createCenterSpan() {
		return new VerticalCenterAlignSpan((int) FidelityApp.getInstance().dp2px(13));
	}

	/**
	 * Each constant picks one init helper in createTypePresenter, and the three checks below
	 * decide icon placement and the subtitle behaviour.
	 */
	@SuppressWarnings("JavadocReference")
	public enum Type {

		PUB,
		MEDIUM_BOOK,
		KID_MEDIUM_BOOK,
		CATEGORY_BOOK,
		MAJOR_FREE_BOOK,
		KID_FREE_BOOK,
		MAJOR_SUBJECT,
		SHELF,
		COUPON,
		ORDER,
		VIP,
		E_BOOK_DETAIL,
		AUDIO_BOOK_DETAIL,
		EXPLAIN_DETAIL,
		COURSE_DETAIL,
		MEDIUM_BOOK_COURSE,
		KID_MEDIUM_BOOK_STORY,
		CHANNEL_RANK_BOOK;

		/**
		 * Checked before hasLeftIcon in getTitleView, and the two sets do not overlap.
		 */
		boolean hasTopIcon() {
			return this == MEDIUM_BOOK || this == MEDIUM_BOOK_COURSE || this == KID_MEDIUM_BOOK || this == KID_MEDIUM_BOOK_STORY;
		}

		boolean hasLeftIcon() {
			return this == MAJOR_SUBJECT;
		}

		/**
		 * The same four detail Types whose helpers set 18 dp text; only these store a title view
		 * for showCommentCount.
		 */
		boolean hasRightSubTitle() {
			return this == E_BOOK_DETAIL || this == AUDIO_BOOK_DETAIL || this == EXPLAIN_DETAIL || this == COURSE_DETAIL;
		}
	}

}
