/*
 * Shows a book's content introduction and an editor-recommendation strip inside the explain-detail
 * screen. onViewCreated looks up the views and hands them to two presenters. Later the host calls
 * showContent with a Book. That call passes the book to the content presenter and asks the
 * recommendation presenter for its data. Both presenter fields are created only in onViewCreated,
 * so showContent depends on the view having been built first.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.explain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter.EditorRecPresenter;
import com.dorderex.phoenix.book.pub.widget.rv_line.GridSpaceDecoration;
import com.szcb.gpsy.R;

public class ExplainContentFragment extends BaseFragment {

    /**
     * Created in initContentPresenter, so it stays null until onViewCreated has run; showContent
     * relies on it being set.
     */
    private ExplainDetailContentPresenter mContentPresenter;//内容介绍
    private EditorRecPresenter mEditorRecPresenter;//编辑推荐

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_explain_content, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // Both presenters are wired only once the layout exists, because every view they receive
        // is looked up from it.
        initContentPresenter(view);
        initEditorRecPresenter(view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    //------初始化控件
    private void initViews(@NonNull View view){

    }

    //------内容介绍
    private void initContentPresenter(@NonNull View view){
        WebView wvHtml = view.findViewById(R.id.wv);
        TextView tvTextIntro = view.findViewById(R.id.tv_text_intro);

        View layoutAgentEntry = view.findViewById(R.id.layout_agent_entry);
        ImageView ivAgent = view.findViewById(R.id.iv_agent);
        ImageView ivAgentIsGoodOrBestSelling = view.findViewById(R.id.iv_agent_is_good_or_best_selling);
        TextView tvAgentName = view.findViewById(R.id.tv_agent_name);
        TextView tvAgentAuthor = view.findViewById(R.id.tv_agent_author);
        TextView tvAgentPress = view.findViewById(R.id.tv_agent_press);

        // The presenter gets only the host activity and views here; the book data reaches it later
        // through showContent.
        mContentPresenter = new ExplainDetailContentPresenter(getBaseActivity());
        mContentPresenter.setWvHtml(wvHtml);
        mContentPresenter.setTvTextIntro(tvTextIntro);
        mContentPresenter.setLayoutAgentEntry(layoutAgentEntry);
        mContentPresenter.setIvAgent(ivAgent);
        mContentPresenter.setIvAgentIsGoodOrBestSelling(ivAgentIsGoodOrBestSelling);
        mContentPresenter.setTvAgentName(tvAgentName);
        mContentPresenter.setTvAgentAuthor(tvAgentAuthor);
        mContentPresenter.setTvAgentPress(tvAgentPress);
    }

    //------编辑推荐
    private void initEditorRecPresenter(@NonNull View view){
        //control
        View layoutEditorRec = view.findViewById(R.id.layout_editor_rec);
        View btnEditorRecList = view.findViewById(R.id.btn_editor_rec_list);
        RecyclerView rvEditorBookList = view.findViewById(R.id.rv_editor_book_list);

        //config
        rvEditorBookList.setLayoutManager(new LinearLayoutManager(getBaseActivity(), RecyclerView.HORIZONTAL, false));
        rvEditorBookList.addItemDecoration(new GridSpaceDecoration());

        //inject
        mEditorRecPresenter = new EditorRecPresenter(getBaseActivity());
        mEditorRecPresenter.setLayoutEditorRec(layoutEditorRec);
        mEditorRecPresenter.setBtnEditorRecList(btnEditorRecList);
        mEditorRecPresenter.setRvEditorRec(rvEditorBookList);
    }

    //-------对外方法
    public void showContent(Book book) {
        // Must not run before onViewCreated, since both presenters are null until then. The
        // activity calls this after every successful detail fetch, so the recommendation request
        // is repeated on each page refresh.
        mContentPresenter.showContent(book);
        mEditorRecPresenter.requestDataDelayed();
    }

}
