/*
 * Turns a fetched list of books into a swipeable card stack and plays a book's audio when its
 * cover is tapped. The fragment must call setLayoutSuggest and setRvSuggestCard before
 * showSuggestCardListAfterGetData. That method builds the adapter, wires up swipe handling and,
 * half a second later, fetches the shared audio delegate. playSuggest acts on the delegate only
 * after that fetch has happened.
 */
package com.dorderex.phoenix.book.pub.ui.suggest;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.global.MarkLeftPresenter;
import com.dorderex.phoenix.book.pub.global.Router;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.widget.swipe_card.CardConfig;
import com.dorderex.phoenix.book.pub.widget.swipe_card.RenRenCallback;

import java.util.Collections;
import java.util.List;

public class SuggestCardPresenter {
    private BaseFragment mFragment;

    private FrameLayout mLayoutSuggest;
    private RecyclerView mRvSuggestCard;

    private BaseAudioDelegate mAudioDelegate;

    private SuggestCardAdapter mAdapter;

    /**
     * CardConfig is initialised from the fragment's context here, before any card stack is built.
     */
    public SuggestCardPresenter(BaseFragment fragment) {
        mFragment = fragment;
        CardConfig.initConfig(fragment.getContext());
    }

    public void setLayoutSuggest(FrameLayout layoutSuggest) {
        mLayoutSuggest = layoutSuggest;
    }

    public void setRvSuggestCard(RecyclerView rvSuggestCard) {
        mRvSuggestCard = rvSuggestCard;
    }

    public void showSuggestCardListAfterGetData(final List<Book> suggestList) {

        // Reverses the caller's list in place. The same list object then goes to the adapter, both
        // click listeners and RenRenCallback, so a position from any of them indexes this reversed
        // order: for a fetched list A, B, C, position 0 is C.
        Collections.reverse(suggestList);

        mAdapter = new SuggestCardAdapter(suggestList);
        // A tap on the card body opens the book's detail page, while a tap on the cover (the child
        // view the adapter registers) plays the book instead.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Book bookToGo = suggestList.get(position);
                Router.gotoBookDetail(mFragment, bookToGo);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Book bookToPlay = suggestList.get(position);
                playSuggest(bookToPlay);
            }
        });

        mRvSuggestCard.setAdapter(mAdapter);

        RenRenCallback callback = new RenRenCallback(mRvSuggestCard, mAdapter, suggestList);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRvSuggestCard);

        // lazily fetch the audio delegate and sync its playlist
        mLayoutSuggest.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delegate is read only when not already held, so a later list load reuses it.
                // The call runs on the main thread through the view's message queue, after the
                // adapter and touch helper are attached.
                if (mAudioDelegate == null) {
                    mAudioDelegate = AudioPlayerService.getAudioDelegate();
                }
                mAudioDelegate.syncMp3List();
            }
        }, 500);
    }

    /**
     * The chapter list is built first because setAudioList reads book.catalogResList. Playback
     * then starts at its first entry, and the book's mediumId goes to MarkLeftPresenter. Until the
     * delegate has been fetched, only the chapter list is built.
     */
    private void playSuggest(Book book) {
        book.createAudioBookChapterList();
        if (mAudioDelegate != null) {
            mAudioDelegate.setAudioList(book.catalogResList);
            mAudioDelegate.selectAudio(0);

            MarkLeftPresenter.markLeft(book.mediumId);
        }
    }

    public void release() {
    }
}
