/*
 * Runs the bookshelf screen, which has two tabs: usage history and favorites. onViewCreated first
 * builds the views, then the presenters that depend on them. CashierEntryPresenter is created
 * before the usage history and favorite presenters, because both are given it. The tab presenter
 * selects the first tab during setup, but mFirstLoadData stops that from loading anything. The
 * first load happens in onResume. After that, data reloads on resume, on becoming visible, on pull
 * to refresh and on each tab switch. refreshData shows only the list for the current tab and asks
 * that tab's presenter to reload.
 */
package com.dorderex.phoenix.book.pub.ui.shelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.ui.me.favorite_list.FavoriteListPresenter;
import com.dorderex.phoenix.book.pub.ui.me.usage_history.ClearUsageHistoryDialogPresenter;
import com.dorderex.phoenix.book.pub.ui.me.usage_history.UsageHistoryPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

public class ShelfFragment extends BaseFragment {

    /**
     * Wraps the pull-to-refresh layout; it is stopped when the fragment stops or is hidden.
     */
    private ReloadPresenter mReloadPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    private UsageHistoryPresenter mUsageHistoryPresenter;
    private FavoriteListPresenter mFavoriteListPresenter;
    private ClearUsageHistoryDialogPresenter mClearUsageHistoryDialogPresenter;

    /**
     * 0 until a tab is selected, then 1 for usage history or 2 for favorites. While it is 0,
     * refreshData does nothing.
     */
    private int mCurrentType;
    private View mHeaderView;
    private RecyclerView mRvUsageHistoryPublicationList;
    private RecyclerView mRvFavoritePublicationList;

    private View mLayoutFavorite;

    /**
     * Stays true until the first refreshData. This keeps the tab callback fired during setup from
     * loading before onResume.
     */
    private boolean mFirstLoadData = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shelf, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBarTextColorGray();
        // The order matters: initViews creates mHeaderView and the RecyclerViews that the next
        // init calls read, and the cashier presenter must exist before it is handed to the list
        // presenters.
        initViews(view);
        initCashierEntryPresenter();
        initUsageHistoryPresenter();
        initFavoriteListPresenter(view);
        initClearUsageHistoryDialogPresenter(view);
        initShelfTypePresenter(view);
        initReloadPresenter(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fragment hidden with a transaction still gets onResume; loading is skipped then and
        // left to onHiddenChanged when it is shown.
        if (isHidden()) {
            return;
        } else {
            refreshData();
        }
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("书架");
    }

    private void initViews(View view) {
        fitStatusBarBgColor();

        mRvUsageHistoryPublicationList = (RecyclerView) view.findViewById(R.id.rv_usage_history);
        mRvUsageHistoryPublicationList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvUsageHistoryPublicationList.addItemDecoration(new LineDecoration3());
        // The header is inflated with the list's parent for layout parameters but not attached;
        // the usage history presenter receives it.
        mHeaderView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.header_usage_history_publication_list, (ViewGroup) mRvUsageHistoryPublicationList.getParent(), false);

        mLayoutFavorite = view.findViewById(R.id.layout_favorite);

        mRvFavoritePublicationList = (RecyclerView) view.findViewById(R.id.rv_favorite);
        mRvFavoritePublicationList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToFragment(this);
    }

    private void initUsageHistoryPresenter() {
        // These views are looked up inside the header, not the fragment root, because they live in
        // the inflated header layout.
        View layoutWeekPublication = mHeaderView.findViewById(R.id.layout_week_publication);
        LinearLayout layoutWeekPublicationList = (LinearLayout) mHeaderView.findViewById(R.id.layout_week_publication_list);
        View tvTitle = mHeaderView.findViewById(R.id.tv_title);

        mUsageHistoryPresenter = new UsageHistoryPresenter(this);
        mUsageHistoryPresenter.setLayoutWeekPublication(layoutWeekPublication, layoutWeekPublicationList);
        mUsageHistoryPresenter.setRvPublicationList(mRvUsageHistoryPublicationList, mHeaderView, tvTitle);
        mUsageHistoryPresenter.setCashierEntryPresenter(mCashierEntryPresenter);
    }

    private void initFavoriteListPresenter(View view) {
        TextView btnAudio = (TextView) view.findViewById(R.id.btn_audio);
        TextView btnVideo = (TextView) view.findViewById(R.id.btn_video);
        TextView btnCourse = (TextView) view.findViewById(R.id.btn_course);
        TextView btnBook = (TextView) view.findViewById(R.id.btn_book);
        TextView btnSubject = (TextView) view.findViewById(R.id.btn_subject);
        TextView btnHeadline = (TextView) view.findViewById(R.id.btn_headline);

        mFavoriteListPresenter = new FavoriteListPresenter(this);
        mFavoriteListPresenter.setButtons(btnAudio, btnVideo, btnCourse, btnBook, btnSubject, btnHeadline);
        mFavoriteListPresenter.setRvPublicationList(mRvFavoritePublicationList);
        mFavoriteListPresenter.setCashierEntryPresenter(mCashierEntryPresenter);
    }

    private void initClearUsageHistoryDialogPresenter(View view) {
        // Confirming the dialog asks the usage history presenter to remove all history, so that
        // presenter must exist before the button can be tapped.
        mClearUsageHistoryDialogPresenter = new ClearUsageHistoryDialogPresenter(getBaseActivity());
        mClearUsageHistoryDialogPresenter
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mUsageHistoryPresenter.requestRemoveAllUsageHistory();
                    }
                });

        TextView btnClearUsageHistory = (TextView) view.findViewById(R.id.btn_clear_usage_history);
        btnClearUsageHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearUsageHistoryDialogPresenter.show();
            }
        });
    }

    private void initShelfTypePresenter(View view) {
        TextView btnUsageHistory = (TextView) view.findViewById(R.id.btn_usage_history);
        TextView btnMyFavorite = (TextView) view.findViewById(R.id.btn_my_favorite);
        // The clear button is looked up again here so the tab callback can show or hide it.
        final TextView btnClearUsageHistory = (TextView) view.findViewById(R.id.btn_clear_usage_history);

        ShelfTypePresenter shelfTypePresenter = new ShelfTypePresenter();
        shelfTypePresenter.setBtn1(btnUsageHistory);
        shelfTypePresenter.setBtn2(btnMyFavorite);
        shelfTypePresenter.setOnTypeSelectedListener(new ShelfTypePresenter.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int type) {
                // Tab indexes start at 0 and stored types at 1: selecting the first button gives 0
                // + 1 = 1 (history), the second gives 2 (favorites).
                mCurrentType = type + 1;
                // Clearing applies only to usage history, so the button is shown only on that tab.
                btnClearUsageHistory.setVisibility(type == 0 ? View.VISIBLE : View.GONE);

                // The first callback comes from init() during setup and only records the type;
                // later tab clicks reload at once.
                if (!mFirstLoadData) {
                    refreshData();
                }
            }
        });
        // init selects tab 0 before returning, so mCurrentType is already 1 when onResume first
        // calls refreshData.
        shelfTypePresenter.init();
    }

    private void initReloadPresenter(View view) {
        SwipeRefreshLayout srlContent = (SwipeRefreshLayout) view.findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srlContent);
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops any refresh in progress. Showing again restores the status bar text color
        // and reloads, because onResume is not called on show.
        if (hidden) {
            mReloadPresenter.stop();
        } else {
            setStatusBarTextColorGray();
            refreshData();
        }
    }

    private void refreshData() {
        // Cleared on the first load so every later tab change triggers its own refresh.
        mFirstLoadData = false;

        // 1: usage history, 2: my favorites
        if (mCurrentType == 1) {
            // Favorites sit in a separate layout with their own buttons, so the layout as a whole
            // is toggled, not just its list.
            mRvUsageHistoryPublicationList.setVisibility(View.VISIBLE);
            mLayoutFavorite.setVisibility(View.GONE);

            mUsageHistoryPresenter.refreshData();
        } else if (mCurrentType == 2) {
            mRvUsageHistoryPublicationList.setVisibility(View.GONE);
            mLayoutFavorite.setVisibility(View.VISIBLE);

            mFavoriteListPresenter.refreshData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any refresh still running when the screen is no longer visible.
        mReloadPresenter.stop();
    }

    @Override
    public void onDestroy() {
        // Both list presenters are released before the base class finishes destruction.
        mUsageHistoryPresenter.release();
        mFavoriteListPresenter.release();
        super.onDestroy();
    }

    @Override
    protected String getBaiduStatName() {
        return "书架";
    }

}
