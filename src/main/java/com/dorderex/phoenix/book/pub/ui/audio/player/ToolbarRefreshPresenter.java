/*
 * Rebuilds the player toolbar's title and right-hand buttons each time the audio delegate selects
 * a track. The title is blanked or set to the book name depending on the track's kind. A share
 * button is added for online tracks, picking the headline, catalog or book share dialog. A second
 * share-present button is added when the track allows it. The toolbar and share presenters must be
 * set before init, since the first callback uses them, and release unregisters the listener.
 */
package com.dorderex.phoenix.book.pub.ui.audio.player;

import android.view.View;

import com.dorderex.phoenix.book.pub.common.audio.delegate.AudioStatusListener;
import com.dorderex.phoenix.book.pub.common.audio.delegate.BaseAudioDelegate;
import com.dorderex.phoenix.book.pub.common.share.mix.MixSharePresenter;
import com.dorderex.phoenix.book.pub.common.toolbar.ToolbarPresenter;
import com.dorderex.phoenix.book.pub.model.domain.BookChapter;
import com.szcb.gpsy.R;

public class ToolbarRefreshPresenter {

    private ToolbarPresenter mToolbarPresenter;
    private MixSharePresenter mSharePresenter;
    private BaseAudioDelegate mAudioDelegate;

    /**
     * getCurrentMp3 is dereferenced in refreshToolbar with no null check, so the delegate must
     * have a current track when it fires.
     */
    private AudioStatusListener mAudioStatusListener = new AudioStatusListener() {

        @Override
        public void onSelect(int position, int duration) {
            refreshToolbar(mAudioDelegate.getCurrentMp3());
        }
    };

    public void setToolbarPresenter(ToolbarPresenter toolbarPresenter) {
        mToolbarPresenter = toolbarPresenter;
    }

    public void setSharePresenter(MixSharePresenter sharePresenter) {
        mSharePresenter = sharePresenter;
    }

    public void init(BaseAudioDelegate audioDelegate) {
        mAudioDelegate = audioDelegate;
        mAudioDelegate.addAudioStatusListener(mAudioStatusListener);
    }

    public void release() {
        if (mAudioDelegate != null) {
            mAudioDelegate.removeAudioStatusListener(mAudioStatusListener);
        }
    }

    private void refreshToolbar(final BookChapter bookChapter) {
        // Kid walkman tracks get an empty title, have the previous track's right buttons
        // cleared and return early.
        if (bookChapter.isKidWalkman()) {
            mToolbarPresenter.setCenterTitle("");
            mToolbarPresenter.hideRightButton();
            return;
        } else if (!bookChapter.isKidAudioStory() || !bookChapter.isSingleAudio()) {
            mToolbarPresenter.setCenterTitle(bookChapter.bookName);
        } else {
            mToolbarPresenter.setCenterTitle("");
        }
        // Clearing first means an offline track ends with no share button rather than the previous
        // track's.
        mToolbarPresenter.hideRightButton();
        if (!bookChapter.isOffLineMode) {
            mToolbarPresenter.setRightImageButton(R.drawable.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSharePresenter.setBookId(bookChapter.bookId);
                    // Headline audio shares the column by medium and catalog id; audio books and
                    // courses share the catalog; anything else shares only the medium.
                    if (bookChapter.isHeadlineAudio()) {
                        mSharePresenter.showShareHeadlineColumnDialog(bookChapter.mediumId, bookChapter.catalogId);
                    } else if (bookChapter.isAudioBook() || bookChapter.isAudioCourse()) {
                        mSharePresenter.showShareCatalogDialog(bookChapter.mediumId, bookChapter.catalogId);
                    } else {
                        mSharePresenter.showShareBookDialog(bookChapter.mediumId);
                    }
                }
            });

        }
        // Checked separately from the offline test, so this button can appear for an offline
        // track.
        if (bookChapter.couldSharePresent()) {
            mToolbarPresenter.setRightImageButton2(R.drawable.share_present_black,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The catalog id comes from the delegate's current track at click
                            // time, not from the captured chapter; explanation tracks send -1
                            // instead.
                            long catalogId = bookChapter.isExplain() ? -1 : mAudioDelegate.getCurrentMp3().catalogId;
                            mSharePresenter.setBookId(bookChapter.bookId);
                            mSharePresenter.showSharePresentDialog(bookChapter.mediumId, catalogId);
                        }
                    });
        }
    }
}
