/*
 * Restores the most recently played audio into the shared player and shows that audio's cover in a
 * circle. showLastPlayAudio reads the stored LastPlayAudio, loads the cover, then, if needed,
 * chains two requests: the book detail, taken from the headline, kid or regular book API according
 * to the stored audio's kind, and then the audio list for that book's mediumId. The list is handed
 * to the player delegate, the saved track is selected when it can still be found, and mHasLoaded
 * is set so later calls only refresh the cover. setIvCover must be called before
 * showLastPlayAudio, since the cover view is used without a null check.
 */
package com.dorderex.phoenix.book.pub.ui.pub.pick_channel.presenter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dorderex.phoenix.book.pub.api.BookApi;
import com.dorderex.phoenix.book.pub.api.HeadlineApi;
import com.dorderex.phoenix.book.pub.api.MediaResourceApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseFragment;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.kid.api.KidBookApi;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.dorderex.phoenix.book.pub.model.response.GetAudioListResponse;
import com.dorderex.phoenix.book.pub.model.response.GetBookDetailResponse;
import com.dorderex.phoenix.book.pub.service.AudioPlayerService;
import com.dorderex.phoenix.book.pub.ui.host.main.LastPlayAudio;

public class LastPlayAudioPresenter {

    /**
     * Player delegate taken from AudioPlayerService on first use; if it is still null when the
     * audio list arrives, the list is not applied.
     */
    private BaseAudioDelegate mAudioDelegate;

    private ImageView mIvCover;

    /**
     * Book returned by the detail request; requestAudioList reads its mediumId and fills its mp3
     * list, so it must be set before that call.
     */
    private Book mBook;

    private BaseFragment mFragment;

    /**
     * Tag key under which the URL last loaded into the cover view is stored, so the same cover is
     * not loaded twice.
     */
    private static final int COVER_TAG = 0x72ffffff;

    /**
     * Set only after an audio list was applied to the player; while it is false, each
     * showLastPlayAudio call starts the requests again.
     */
    private boolean mHasLoaded = false;

    public LastPlayAudioPresenter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setIvCover(ImageView ivCover) {
        mIvCover = ivCover;
    }

    /**
     * Does nothing when no last audio is stored; otherwise shows its cover, and starts the request
     * chain again until a full restore has finished, unless the player already holds audio.
     */
    public void showLastPlayAudio() {
        LastPlayAudio lastAudio = LastPlayAudio.readLastAudio();
        if (lastAudio == null) {
            return;
        }

        if (mAudioDelegate == null) {
            mAudioDelegate = AudioPlayerService.getAudioDelegate();
        }

        // The cover is refreshed on every call, even when the restore below is skipped.
        loadCircleCover(mIvCover, lastAudio.coverUrl);
        // Audio played since the app started is still in the player: restoring it would stop it.
        if (mHasLoaded || mAudioDelegate != null && mAudioDelegate.getCurrentMp3() != null) {
            return;
        }
        requestBookDetail();
    }

    private void loadCircleCover(ImageView ivCover, String coverUrl) {
        if (TextUtils.isEmpty(coverUrl)) {
            return;
        }

        // Skips the load when the view already shows this URL, e.g. on a second showLastPlayAudio
        // call with the same stored audio.
        if (ivCover.getTag(COVER_TAG) != null && ivCover.getTag(COVER_TAG).equals(coverUrl)) {
            return;
        }

        ImageLoader.loadCircleImage(ivCover.getContext(), ivCover, coverUrl);
        // The tag is written after the load call so the next call can compare against it.
        ivCover.setTag(COVER_TAG, coverUrl);
    }


    private void requestBookDetail() {
        // Reads the stored audio again rather than taking it from the caller.
        LastPlayAudio lastAudio = LastPlayAudio.readLastAudio();

        (lastAudio.isHeadline() ? new HeadlineApi().getColumnList(lastAudio.bookMediumId, 1)
                : lastAudio.isKid() ? new KidBookApi().getBookDetail(lastAudio.bookMediumId)
                : new BookApi().getBookDetail(lastAudio.bookMediumId))
                .subscribe(new BaseApi.PubServiceObserver<GetBookDetailResponse>() {
            @Override
            public void onSuccess(GetBookDetailResponse response) {
                // An empty response ends the chain, leaving mBook and mHasLoaded unchanged.
                if (!response.isEmpty()) {
                    mBook = response.data;
                    requestAudioList();
                }
            }
        });
    }

    private void requestAudioList() {
        // Read when the request starts; the callback compares the response against these stored
        // values.
        LastPlayAudio lastAudio = LastPlayAudio.readLastAudio();

        new MediaResourceApi().getAudioList(mBook.mediumId)
                .subscribe(new BaseApi.PubServiceObserver<GetAudioListResponse>() {
            @Override
            public void onSuccess(GetAudioListResponse response) {
                if (response.isEmpty()) {
                    return;
                }

                mBook.createMp3List(response.data);
                // When the book yields no mp3 list, nothing is applied and mHasLoaded stays false.
                if (mBook.mp3List != null && !mBook.mp3List.isEmpty()) {
                    if (mAudioDelegate == null) {
                        return;
                    }

                    mAudioDelegate.setAudioList(response.data);

                    if (lastAudio.isHeadline()) {
                        // Headline items are matched by mp3Id alone; the loop has no break, so
                        // with repeated ids the last match wins, and -1 means no match and no
                        // selection.
                        int index = -1;
                        for (int i = 0; i < response.data.size(); i++) {
                            if (response.data.get(i).getMp3Id() == lastAudio.mp3Id) {
                                index = i;
                            }
                        }
                        if (mAudioDelegate != null && index >= 0) {
                            mAudioDelegate.selectAudio(index, false);
                        }
                    } else {
                        // Other books use the saved position only when it is in range and still
                        // holds the same mp3Id; e.g. saved index 3 with id 42 in a 5-item list
                        // selects item 3 only if item 3 has id 42, otherwise the player keeps its
                        // default.
                        if (lastAudio.mp3Index >= 0 && lastAudio.mp3Index < response.data.size()
                                && response.data.get(lastAudio.mp3Index).getMp3Id() == lastAudio.mp3Id) {
                            mAudioDelegate.selectAudio(lastAudio.mp3Index, false);
                        }
                    }

                    // Runs whether or not a track was selected, then marks the restore as done.
                    mAudioDelegate.syncMp3List();
                    mHasLoaded = true;
                }
            }
        });
    }

}
