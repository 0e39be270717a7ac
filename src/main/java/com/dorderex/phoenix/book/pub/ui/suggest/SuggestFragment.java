/*
 * Shows the recommendation tab. It inflates a layout holding a card RecyclerView, hands those
 * views to SuggestCardPresenter and loads the suggestion list from BookApi. A successful load
 * reveals the list and passes any non-empty data to the card presenter. A failed load hides the
 * list and shows an error view whose tap repeats the request. The gray status-bar text is
 * reapplied whenever the fragment is shown again.
 */
package com.dorderex.phoenix.book.pub.ui.suggest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.global.EmptyPresenter;
import com.dorderex.phoenix.book.pub.model.response.GetSuggestListResponse;
import com.dorderex.phoenix.book.pub.widget.swipe_card.OverLayCardLayoutManager;
import com.szcb.gpsy.R;

public class SuggestFragment extends BaseFragment {

    private EmptyPresenter mEmptyPresenter;
    private SuggestCardPresenter mCardPresenter;

    private RecyclerView mRvSuggest;
    private FrameLayout mLayoutSuggest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_suggest, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters: views are found before the card presenter receives them, and the
        // empty presenter exists before requestData, whose callbacks use both.
        super.onViewCreated(view, savedInstanceState);

        setStatusBarTextColorGray();
        initViews(view);
        initCardPresenter();
        initEmptyPresenter();
        requestData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter toolbarPresenter) {
        toolbarPresenter.setCenterTitle("听荐");
    }

    private void initViews(View view) {
        fitStatusBarBgColor();

        mLayoutSuggest = view.findViewById(R.id.layout_suggest);
        mRvSuggest = view.findViewById(R.id.rv);
        // The stacked-card layout manager is set before any adapter is attached.
        mRvSuggest.setLayoutManager(new OverLayCardLayoutManager());
    }

    private void initCardPresenter() {
        mCardPresenter = new SuggestCardPresenter(this);
        mCardPresenter.setLayoutSuggest(mLayoutSuggest);
        mCardPresenter.setRvSuggestCard(mRvSuggest);
    }

    private void initEmptyPresenter() {
        mEmptyPresenter = new EmptyPresenter(getContext());
        {
            mEmptyPresenter.onFindViews();
        }
    }

    /**
     * Runs from onViewCreated and again from the error view's retry handler. Each call shows the
     * loading dialog and sends a new request.
     */
    private void requestData() {
        showLoadingDialog();
        new BookApi()
            .getSuggestList()
            .subscribe(new BaseApi.PubObserver<GetSuggestListResponse>(this) {
                @Override
                public void onSuccess(GetSuggestListResponse response) {
                    super.onSuccess(response);
                    mRvSuggest.setVisibility(View.VISIBLE);
                    mEmptyPresenter.hideEmptyView(mLayoutSuggest);

                    // An empty response still hides the error view and shows the RecyclerView, but
                    // no new adapter is built.
                    if (!response.isEmpty()) {
                        mCardPresenter.showSuggestCardListAfterGetData(response.data);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    showErrorView();
                }
            });
    }

    private void showErrorView() {
        // The RecyclerView is hidden so that the error view placed in mLayoutSuggest is what the
        // user sees.
        mRvSuggest.setVisibility(View.GONE);
        mEmptyPresenter.showErrorView(mLayoutSuggest, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setStatusBarTextColorGray();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected String getBaiduStatName() {
        return "听荐";
    }
}
