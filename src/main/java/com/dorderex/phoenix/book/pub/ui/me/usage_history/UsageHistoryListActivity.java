/*
 * Hosts the usage-history list. onCreate wires, in this order, the cashier entry, the shared
 * UsageHistoryPresenter, the clear-confirmation dialog and pull-to-refresh. The order matters
 * because the history presenter is handed the cashier presenter, and the dialog and refresh
 * callbacks both call into the history presenter. Data is reloaded from page one on every resume,
 * on pull-to-refresh and after a successful clear. The reload presenter is stopped in onStop and
 * the history presenter is released in onDestroy.
 */
package com.dorderex.phoenix.book.pub.ui.me.usage_history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorderex.phoenix.book.pub.base.BaseSideAudioBarActivity;
import com.dorderex.phoenix.book.pub.common.ReloadPresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.ui.cashier.CashierEntryPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.LineDecoration3;
import com.szcb.gpsy.R;

/**
 * 使用历史列表页（我的 → 使用历史），与书架的使用历史共用 UsageHistoryPresenter
 */
public class UsageHistoryListActivity extends BaseSideAudioBarActivity {

    private UsageHistoryPresenter mUsageHistoryPresenter;
    private CashierEntryPresenter mCashierEntryPresenter;
    private ClearUsageHistoryDialogPresenter mClearUsageHistoryDialogPresenter;
    private ReloadPresenter mReloadPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_usage_history_list);
        fitStatusBarBgColor();
        // The cashier presenter must exist before initUsageHistoryPresenter runs, because that
        // method passes it to the history presenter.
        initCashierEntryPresenter();
        initUsageHistoryPresenter();
        initClearUsageHistoryDialogPresenter();
        initReloadPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate makes no request, so the first load happens here, and coming back to this
        // screen always reloads from page one.
        mUsageHistoryPresenter.refreshData();
    }

    @Override
    protected void initToolbar(ToolbarPresenter presenter) {
        presenter.setCenterTitle("使用历史");
        presenter.showBackButton();
        // The toolbar button only opens the confirmation dialog; clearing starts only when the
        // dialog's OK is pressed.
        presenter.setRightTextButton("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearUsageHistoryDialogPresenter.show();
            }
        });
    }

    private void initCashierEntryPresenter() {
        mCashierEntryPresenter = new CashierEntryPresenter();
        mCashierEntryPresenter.addToActivity(this);
    }

    private void initUsageHistoryPresenter() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new LineDecoration3());
        // The list's parent supplies layout params, but the header is not attached here; it holds
        // the week section and the title view, and the list presenter receives it as the list
        // header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_usage_history_publication_list, (ViewGroup) rv.getParent(), false);
        LinearLayout layoutWeekPublicationList = headerView.findViewById(R.id.layout_week_publication_list);

        mUsageHistoryPresenter = new UsageHistoryPresenter(this);
        mUsageHistoryPresenter.setLayoutWeekPublication(headerView.findViewById(R.id.layout_week_publication), layoutWeekPublicationList);
        mUsageHistoryPresenter.setRvPublicationList(rv, headerView, headerView.findViewById(R.id.tv_title));
        mUsageHistoryPresenter.setCashierEntryPresenter(mCashierEntryPresenter);
    }

    private void initClearUsageHistoryDialogPresenter() {
        mClearUsageHistoryDialogPresenter = new ClearUsageHistoryDialogPresenter(this);
        mClearUsageHistoryDialogPresenter.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the history presenter reloads itself, so no refresh is triggered
                // here.
                mUsageHistoryPresenter.requestRemoveAllUsageHistory();
            }
        });
    }

    private void initReloadPresenter() {
        SwipeRefreshLayout srlContent = findViewById(R.id.srl_content);
        mReloadPresenter = new ReloadPresenter();
        mReloadPresenter.setSrlContent(srlContent);
        mReloadPresenter.init(new ReloadPresenter.OnRefreshCallback() {
            @Override
            public void onRefresh() {
                // Same full reload from page one as onResume, so a pull discards any pages already
                // appended.
                mUsageHistoryPresenter.refreshData();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs in every onStop, so the reload presenter is stopped each time the page leaves
        // the foreground, not only when it is destroyed.
        mReloadPresenter.stop();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; the history presenter only has something to release if
        // a first page with data was loaded.
        mUsageHistoryPresenter.release();
        super.onDestroy();
    }
}
