/*
 * Builds and updates a custom title bar inside an AndroidX Toolbar for one Activity. A
 * RelativeLayout that fills the toolbar is added to it, and a title, a left image button and
 * right-hand text or image buttons are created inside it the first time each is set. setToolbar
 * must be called first, because every creator adds its view to the layout it makes. The text
 * button and the first image button share the end edge and hide each other. The second and third
 * image buttons chain toward the start and widen the title's side margins to stay clear of them.
 * The refreshColorMode overloads recolor the toolbar's parent view and the pieces already created.
 */
package com.dorderex.phoenix.book.pub.common.toolbar;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.szcb.gpsy.R;

/**
 * All padding, margin and size constants below are in dp and pass through dp2px before use; the
 * int casts truncate the converted values.
 */
public class ToolbarPresenter {

    //布局水平的内边距
    private static final int LAYOUT_PADDING_X = 6;
    //按钮水平的内边距
    private static final int BUTTON_PADDING_X = 10;
    //按钮垂直的内边距
    private static final int BUTTON_PADDING_Y = 10;

    //标题默认字体大小
    private static final int TITLE_TEXT_SIZE = 18;
    //默认marginX
    private static final int TITLE_MARGIN = 42;

    //右侧文字按钮默认字体
    private static final int RIGHT_BUTTON_TEXT_SIZE = 15;

    /**
     * Context for every created view, lifecycle owner for Glide's URL loads, and target of the
     * default back action.
     */
    private Activity mActivity;
    private Toolbar mToolbar;
    /**
     * Container created by setToolbar; the title and all buttons are its children, so it must
     * exist before any setter that creates a view.
     */
    private RelativeLayout mLayoutTitle;
    /**
     * Optional divider supplied from outside; setVisibility tolerates it being null, but the
     * refreshColorMode overloads expect it to be set.
     */
    private View mVToolbarLine;
    /**
     * Each view from here down stays null until its setter first runs, and the null checks across
     * the class use that to tell whether a piece exists.
     */
    private TextView mTvCenterTitle;
    private ImageView mBtnLeft;
    private TextView mBtnRightText;
    private ImageView mBtnRightImage;
    private ImageView mBtnRightImage2;
    private ImageView mBtnRightImage3;

    public ToolbarPresenter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must run before every other setter, since it creates the container they all add views to.
     */
    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;

        initToolbar();
        createTitleLayout();
    }

    public void setToolbarLine(View vLine) {
        mVToolbarLine = vLine;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setCenterTitle(CharSequence title) {
        setCenterTitle(title, Color.BLACK, TITLE_TEXT_SIZE);
    }

    /**
     * 设置标题
     *
     * @param title
     * @param textColor
     */
    public void setCenterTitle(CharSequence title, int textColor) {
        setCenterTitle(title, textColor, TITLE_TEXT_SIZE);
    }

    /**
     * 设置标题
     *
     * @param title
     * @param textColor
     * @param textSize  字体大小，不设置传-1
     */
    public void setCenterTitle(CharSequence title, int textColor, float textSize) {
        // The title view is created on first use with the default 42 dp margins; only later calls
        // that show button 2 or 3 widen those margins, this method does not.
        if (mTvCenterTitle == null) {
            createCenterTitle();
        }

        // An empty or null title keeps whatever text was shown before, while the color is always
        // applied.
        if (!TextUtils.isEmpty(title)) {
            mTvCenterTitle.setText(title);
        }
        mTvCenterTitle.setTextColor(textColor);
        // Zero or negative sizes, such as the -1 in the doc above, keep the current size; positive
        // sizes are read as dp, not sp.
        if (textSize > 0) {
            mTvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
    }

    /**
     * 显示返回键
     */
    public void showBackButton() {
        setLeftButton(R.drawable.back);
    }

    /**
     * 设置左侧按钮
     *
     * @param drawableId
     */
    public void setLeftButton(@DrawableRes int drawableId) {
        // The default action behaves like the system back key by calling the activity's
        // onBackPressed.
        setLeftButton(drawableId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * 设置左侧按钮
     *
     * @param drawableId
     * @param listener
     */
    public void setLeftButton(@DrawableRes int drawableId, View.OnClickListener listener) {
        // A non-positive id makes the call do nothing, and no button is created.
        if (drawableId <= 0) {
            return;
        }

        if (mBtnLeft == null) {
            createLeftButton();
        }

        mBtnLeft.setImageResource(drawableId);

        // A null listener leaves any earlier listener in place, so swapping only the icon keeps
        // the old action.
        if (listener == null) {
            return;
        }

        mBtnLeft.setOnClickListener(listener);
    }

    /**
     * 隐藏右侧按钮
     */
    public void hideRightButton() {
        // Only views that already exist are hidden; nothing is created here.
        if (mBtnRightText != null) {
            mBtnRightText.setVisibility(View.GONE);
        }
        if (mBtnRightImage != null) {
            mBtnRightImage.setVisibility(View.GONE);
        }
        if (mBtnRightImage2 != null) {
            mBtnRightImage2.setVisibility(View.GONE);
        }
        if (mBtnRightImage3 != null) {
            mBtnRightImage3.setVisibility(View.GONE);
        }
        // With buttons 2 and 3 now gone, the count falls back to 1, so an existing title returns
        // to 42 dp margins on each side.
        changeCenterTitleMargin();
    }

    /**
     * 设置右侧文字按钮
     *
     * @param text
     * @param listener
     */
    public void setRightTextButton(CharSequence text, View.OnClickListener listener) {
        // Defaults to black text at 15 dp.
        setRightTextButton(text, Color.parseColor("#000000"), RIGHT_BUTTON_TEXT_SIZE, listener);
    }

    /**
     * 设置右侧文字按钮
     *
     * @param text
     * @param textColor
     * @param textSize
     * @param listener
     */
    public void setRightTextButton(CharSequence text, int textColor, float textSize, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text))
            return;

        // The text button and the first image button both align to the parent end and would
        // overlap; buttons 2 and 3 are left as they are.
        if (mBtnRightImage != null) {
            mBtnRightImage.setVisibility(View.GONE);//优先显示文字，隐藏图片类型的按钮
        }
        if (mBtnRightText == null) {
            createRightTextButton();
        }

        mBtnRightText.setVisibility(View.VISIBLE);
        mBtnRightText.setText(text);
        mBtnRightText.setTextColor(textColor);
        if (textSize > 0) {
            mBtnRightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        if (listener != null) {
            mBtnRightText.setOnClickListener(listener);
        }
    }

    /**
     * 设置图片类型右侧按钮
     *
     * @param drawableId
     * @param listener
     */
    public void setRightImageButton(@DrawableRes int drawableId, View.OnClickListener listener) {
        if (drawableId <= 0) {
            return;
        }

        if (mBtnRightText != null) {
            mBtnRightText.setVisibility(View.GONE);//优先显示图片，隐藏文字类型的按钮
        }

        // The button is created once and reused; later calls only swap the image and, if one is
        // given, the listener.
        if (mBtnRightImage == null) {
            createRightImageButton();
        }
        mBtnRightImage.setVisibility(View.VISIBLE);
        mBtnRightImage.setImageResource(drawableId);

        if (listener != null) {
            mBtnRightImage.setOnClickListener(listener);
        }
    }

    public void setRightImageButton(String url, View.OnClickListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mBtnRightText != null) {
            mBtnRightText.setVisibility(View.GONE);//优先显示图片，隐藏文字类型的按钮
        }

        if (mBtnRightImage == null) {
            createRightImageButton();
        }
        mBtnRightImage.setVisibility(View.VISIBLE);
        // Glide loads the URL asynchronously and ties the request to the activity's lifecycle, so
        // the image appears once the load completes.
        Glide.with(mActivity).load(url).into(mBtnRightImage);

        if (listener != null) {
            mBtnRightImage.setOnClickListener(listener);
        }
    }

    /**
     * 设置第二个图片类型右侧按钮
     *
     * @param drawableId
     * @param listener
     */
    public void setRightImageButton2(@DrawableRes int drawableId, View.OnClickListener listener) {
        if (drawableId <= 0) {
            return;
        }

        // Creating button 2 may also create button 1, hidden, for button 2 to anchor against.
        if (mBtnRightImage2 == null) {
            createRightImageButton2();
        }
        mBtnRightImage2.setVisibility(View.VISIBLE);
        // The margin is recomputed after the view is made visible, because the count checks
        // visibility; for example, button 2 visible and button 3 absent gives count 2, or 84 dp
        // per side.
        changeCenterTitleMargin();
        mBtnRightImage2.setImageResource(drawableId);

        if (listener != null) {
            mBtnRightImage2.setOnClickListener(listener);
        }
    }

    public void setRightImageButton2(String url, View.OnClickListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (mBtnRightImage2 == null) {
            createRightImageButton2();
        }
        mBtnRightImage2.setVisibility(View.VISIBLE);
        // Same order as the drawable overload: the view is made visible, the margin is recomputed,
        // then the Glide load starts.
        changeCenterTitleMargin();
        Glide.with(mActivity).load(url).into(mBtnRightImage2);

        if (listener != null) {
            mBtnRightImage2.setOnClickListener(listener);
        }
    }

    /**
     * 设置第三个图片类型右侧按钮
     *
     * @param drawableId
     * @param listener
     */
    public void setRightImageButton3(@DrawableRes int drawableId, View.OnClickListener listener) {
        if (drawableId <= 0) {
            return;
        }

        // Button 3 is rebuilt on every call instead of reused, so its START_OF anchor is chosen
        // again from whichever of button 2 or button 1 exists at that moment.
        if (mBtnRightImage3 != null) {
            //已经存在的则去掉重建
            mLayoutTitle.removeView(mBtnRightImage3);
            mBtnRightImage3 = null;
        }

        createRightImageButton3();
        mBtnRightImage3.setVisibility(View.VISIBLE);
        // With buttons 2 and 3 both visible, the count reaches 3, giving 126 dp margins on each
        // side of the title.
        changeCenterTitleMargin();
        mBtnRightImage3.setImageResource(drawableId);

        if (listener != null) {
            mBtnRightImage3.setOnClickListener(listener);
        }
    }

    /**
     * GONE frees the toolbar's space entirely; the line follows only if one was set.
     */
    public void setVisibility(boolean visibility) {
        mToolbar.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (mVToolbarLine != null)
            mVToolbarLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void initToolbar() {
        // The empty title keeps the toolbar's own title text from drawing next to the custom title
        // view.
        mToolbar.setTitle("");
        //使titlebar里的子view不带内边距
        mToolbar.setContentInsetsAbsolute(0, 0);
    }

    private void createTitleLayout() {
        mLayoutTitle = new RelativeLayout(mActivity);
        // The 6 dp horizontal padding keeps the outermost buttons off the toolbar edges.
        int padding = (int) FidelityApp.getInstance().dp2px(LAYOUT_PADDING_X);
        mLayoutTitle.setPadding(padding,0, padding, 0);
        // Fills the whole toolbar so the title can be centered across its full width.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        mToolbar.addView(mLayoutTitle, layoutParams);
    }

    private void createCenterTitle() {
        mTvCenterTitle = new TextView(mActivity);
        mTvCenterTitle.setId(View.generateViewId());
        mTvCenterTitle.setGravity(Gravity.CENTER);
        // The title fills the container and is kept clear of the side buttons by equal start and
        // end margins, so its text stays centered on the whole bar rather than on the space left
        // between the buttons.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginStart((int) FidelityApp.getInstance().dp2px(TITLE_MARGIN));
        layoutParams.setMarginEnd((int) FidelityApp.getInstance().dp2px(TITLE_MARGIN));
        mTvCenterTitle.setSingleLine();
        mTvCenterTitle.setEllipsize(TextUtils.TruncateAt.END);
        mLayoutTitle.addView(mTvCenterTitle, layoutParams);
    }

    private void createLeftButton() {
        mBtnLeft = new ImageView(mActivity);
        mBtnLeft.setId(View.generateViewId());
        mBtnLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int paddingX = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_X);
        mBtnLeft.setPadding(paddingX, 0, paddingX, 0);
        // This child has no alignment rules, so the RelativeLayout places it at the top start
        // corner; the left button therefore sits at the start edge and spans the full height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayoutTitle.addView(mBtnLeft, layoutParams);
    }

    private void createRightTextButton() {
        mBtnRightText = new TextView(mActivity);
        mBtnRightText.setGravity(Gravity.CENTER);
        int paddingX = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_X);
        mBtnRightText.setPadding(paddingX, 0, paddingX, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The text button wraps its content and sits against the end edge, the same spot the first
        // image button uses.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        mLayoutTitle.addView(mBtnRightText, layoutParams);
    }

    private void createRightImageButton() {
        mBtnRightImage = new ImageView(mActivity);
        mBtnRightImage.setId(View.generateViewId());
        mBtnRightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int paddingX = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_X);
        int paddingY = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_Y);
        mBtnRightImage.setPadding(paddingX, paddingY, paddingX, paddingY);
        // Fixed width of 10 * 2 + 20 = 40 dp; after 10 dp of padding on each side, 20 dp remains
        // for the icon, which CENTER_INSIDE scales down to fit without cropping.
        int width = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_X * 2 + 20);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        mLayoutTitle.addView(mBtnRightImage, layoutParams);
    }

    private void createRightImageButton2() {
        mBtnRightImage2 = new ImageView(mActivity);
        mBtnRightImage2.setId(View.generateViewId());
        mBtnRightImage2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int paddingX = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_X);
        int paddingY = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_Y);
        mBtnRightImage2.setPadding(paddingX, paddingY, paddingX, paddingY);
        int width = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_X * 2 + 20);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Button 2 is placed to the start of the first image button, so the first image button is
        // created before it, hidden until it is set. While that one is hidden, button 2 takes the
        // far end.
        if (mBtnRightImage == null) {
            createRightImageButton();
            mBtnRightImage.setVisibility(View.GONE);
        }
        layoutParams.alignWithParent = true;
        layoutParams.addRule(RelativeLayout.START_OF, mBtnRightImage.getId());
        mLayoutTitle.addView(mBtnRightImage2, layoutParams);
    }

    private void createRightImageButton3() {
        mBtnRightImage3 = new ImageView(mActivity);
        mBtnRightImage3.setId(View.generateViewId());
        mBtnRightImage3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int paddingX = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_X);
        int paddingY = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_Y);
        mBtnRightImage3.setPadding(paddingX, paddingY, paddingX, paddingY);
        int width = (int) FidelityApp.getInstance().dp2px(BUTTON_PADDING_X * 2 + 20);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.START_OF, mBtnRightImage2 == null ? mBtnRightImage.getId() : mBtnRightImage2.getId());
        mLayoutTitle.addView(mBtnRightImage3, layoutParams);
    }

    /**
     * 修改标题margin
     */
    private void changeCenterTitleMargin() {
        // No title has been created yet, so there is nothing to move.
        if (mTvCenterTitle == null) {
            return;
        }
        // The count starts at 1 as the base slot and adds one 42 dp slot for each extra right
        // button that is not GONE. INVISIBLE buttons still count because they keep their space.
        int count = 1;
        if (mBtnRightImage2 != null && mBtnRightImage2.getVisibility() != View.GONE) {
            count++;
        }
        if (mBtnRightImage3 != null && mBtnRightImage3.getVisibility() != View.GONE) {
            count++;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCenterTitle.getLayoutParams();
        double margin = TITLE_MARGIN * count;
        layoutParams.setMarginStart((int) FidelityApp.getInstance().dp2px(margin));
        layoutParams.setMarginEnd((int) FidelityApp.getInstance().dp2px(margin));
    }

    /**
     * Does nothing until a title has been created.
     */
    public void setCenterTitleVisibility(boolean visibility) {
        if (mTvCenterTitle != null) {
            mTvCenterTitle.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshColorMode(boolean hindMarginLine, int mainBackground, float percentAlpha, boolean titleIsVisible) {

        // Background and alpha are set on the toolbar's parent, so everything else in that parent
        // fades too. The line and the title must already exist before this is called.
        View rootView = (View) mToolbar.getParent();
        mVToolbarLine.setVisibility(hindMarginLine ? View.GONE : View.VISIBLE);
        rootView.setBackgroundColor(mainBackground);
        rootView.setAlpha(percentAlpha);
        mTvCenterTitle.setVisibility(titleIsVisible ? View.VISIBLE : View.GONE);
    }

    public boolean hasSetCenterTitle() {
        return false;
    }

    /**
     * Also sets the back icon, the title color and the first right image, so mBtnLeft and
     * mBtnRightImage must exist as well.
     */
    public void refreshColorMode(boolean hindMarginLine, int mainBackground, float percentAlpha, int backIcon, boolean titleIsVisible, int titleColor, int holderIcon) {

        View rootView = (View) mToolbar.getParent();
        mVToolbarLine.setVisibility(hindMarginLine ? View.GONE : View.VISIBLE);
        rootView.setBackgroundColor(mainBackground);
        rootView.setAlpha(percentAlpha);
        mBtnLeft.setImageResource(backIcon);
        mTvCenterTitle.setVisibility(titleIsVisible ? View.VISIBLE : View.GONE);
        mTvCenterTitle.setTextColor(titleColor);
        mBtnRightImage.setImageResource(holderIcon);
    }

    /**
     * Same as the longer overload without the right image, so it does not need a right image
     * button to exist.
     */
    public void refreshColorMode(boolean hindMarginLine, int mainBackground, float percentAlpha, int backIcon, boolean titleIsVisible, int titleColor) {
        View rootView = (View) mToolbar.getParent();
        mVToolbarLine.setVisibility(hindMarginLine ? View.GONE : View.VISIBLE);
        rootView.setBackgroundColor(mainBackground);
        rootView.setAlpha(percentAlpha);
        mBtnLeft.setImageResource(backIcon);
        mTvCenterTitle.setVisibility(titleIsVisible ? View.VISIBLE : View.GONE);
        mTvCenterTitle.setTextColor(titleColor);
    }

    /**
     * Left-aligns the text inside the title view; the side margins stay, so the text starts after
     * the start margin rather than at the bar's edge.
     */
    public void setCenterTitleLeftAlign() {
        if (mTvCenterTitle != null) {
            mTvCenterTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }
}
