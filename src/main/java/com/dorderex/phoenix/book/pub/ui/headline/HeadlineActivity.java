/*
 * Builds the headline screen: the scroll view drives a toolbar-colour presenter, the suggestion
 * header is sized from the screen width, and the suggestion and column containers are handed to
 * two presenters before the page data is fetched once in onCreate. When the fetch succeeds with a
 * non-empty response, the recommended book list goes to the suggestion presenter and the column
 * list to the column presenter, and each fills its own container. The book-open presenter is
 * created only when the audio delegate arrives, is then shared with both presenters for opening
 * books and chapters, and is released in onDestroy.
 */
package com.dorderex.phoenix.book.pub.ui.headline;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.dorderex.phoenix.book.pub.api.HeadlineApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarChangeColorForHeadlinePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.BookOpenPresenter;
import com.dorderex.phoenix.book.pub.global.FidelityApp;
import com.dorderex.phoenix.book.pub.model.response.GetHeadlineResponse;
import com.szcb.gpsy.R;

public class HeadlineActivity extends BaseSideAudioBarActivity {

    /**
     * Holds whatever initToolbar stored; it is passed on to the colour-changing presenter in
     * initToolbarChangeColorPresenter.
     */
    private ToolbarPresenter mToolbarPresenter;
    private ToolbarChangeColorForHeadlinePresenter mToolbarChangeColorPresenter;
    private HeadlineSuggestPresenter mSuggestPresenter;
    private HeadlineColumnPresenter mColumnPresenter;

    private BookOpenPresenter mBookOpenPresenter;

    private NestedScrollView mSvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitle(R.layout.activity_headline);

        // Must run before initToolbarChangeColorPresenter, which attaches to the mSvContent found
        // here.
        initViews();

        initToolbarChangeColorPresenter();

        initHeaderImageHeight();

        // Both presenters are created and given their views before requestData, so the response
        // callback can hand data straight to them.
        initSuggestPresenter();
        initColumnPresenter();

        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;

        toolbarPresenter.setCenterTitle("赣鄱书讯");

        toolbarPresenter.setLeftButton(R.drawable.back_white);
    }

    @Override
    protected boolean isStatusBarTextColorWhite() {
        return true;
    }

    private void initViews() {
        fitStatusBarBgColor();

        mSvContent = findViewById(R.id.sv_content);
    }

    private void initToolbarChangeColorPresenter() {
        mToolbarChangeColorPresenter = new ToolbarChangeColorForHeadlinePresenter(this, mToolbarPresenter);
        mToolbarChangeColorPresenter.fitForScrollView(mSvContent);
    }

    private void initHeaderImageHeight() {
        View layoutSuggestHeader = findViewById(R.id.layout_suggest_header);
        View ivSuggestHeader = findViewById(R.id.iv_suggest_header);

        int screenWidth = FidelityApp.getInstance().getScreenWidth();
        // The header height is the screen width times 16/30. For a 1080-pixel-wide screen that is
        // 576 pixels, truncated to an int.
        double ratio = (double) 16 / 30;
        double height = screenWidth * ratio;

        ViewGroup.LayoutParams layoutParams = layoutSuggestHeader.getLayoutParams();
        layoutParams.height = (int) height;
        layoutSuggestHeader.setLayoutParams(layoutParams);
    }

    private void initSuggestPresenter() {
        mSuggestPresenter = new HeadlineSuggestPresenter(this);

        View layoutSuggest = findViewById(R.id.layout_suggest);
        View btnSuggestList = findViewById(R.id.btn_suggest_list);
        LinearLayout layoutSuggestList = findViewById(R.id.layout_suggest_list);

        mSuggestPresenter.setLayoutSuggest(layoutSuggest);
        mSuggestPresenter.setBtnSuggestList(btnSuggestList);
        mSuggestPresenter.setLayoutSuggestList(layoutSuggestList);
    }

    private void initColumnPresenter() {
        mColumnPresenter = new HeadlineColumnPresenter(this);

        LinearLayout layoutColumnGroupList = findViewById(R.id.layout_column_group_list);
        mColumnPresenter.setLayoutColumnGroupList(layoutColumnGroupList);
    }

    @Override
    protected void onGetAudioDelegate(BaseAudioDelegate audioDelegate) {
        super.onGetAudioDelegate(audioDelegate);

        // One instance is shared by both presenters. Until this runs, their book-open presenter
        // field is unset.
        mBookOpenPresenter = new BookOpenPresenter(this, audioDelegate);

        mSuggestPresenter.setBookOpenPresenter(mBookOpenPresenter);
        mColumnPresenter.setBookOpenPresenter(mBookOpenPresenter);
    }

    private void requestData() {
        showLoadingDialog();

        HeadlineApi api = new HeadlineApi();
        api.getHeadline().subscribe(new BaseApi.PubObserver<GetHeadlineResponse>(this) {
            @Override
            public void onSuccess(GetHeadlineResponse response) {
                super.onSuccess(response);

                // An empty response leaves both sections as the layout defines them. Only a
                // non-empty one fills them.
                if (!response.isEmpty()) {
                    mSuggestPresenter.showSuggestBookListAfterGetData(response.data.adviseBookList);
                    mColumnPresenter.showColumnGroupListAfterGetData(response.data.columnList);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set in onGetAudioDelegate; if that never ran, this field is still null here.
        if (mBookOpenPresenter != null) {
            mBookOpenPresenter.release();
        }

        super.onDestroy();
    }
}
