/*
 * Saves and reads a playback position for each album and track pair in the GreenDao
 * AudioBreakPoint table. Both methods wrap the database work in an Observable that emits one value
 * and completes, so no query runs until a subscriber attaches.
 */
package com.dorderex.phoenix.book.pub.api;

import com.dorderex.phoenix.book.pub.common.db.GreenDaoPresenter;
import com.dorderex.phoenix.book.pub.model.domain.AudioBreakPoint;
import com.dorderex.phoenix.book.pub.model.domain.AudioBreakPointDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AudioBreakPointApi {

    /**
     * Inserts a row for the pair if there is none, otherwise updates the existing one, so each
     * pair keeps a single row. Running on Schedulers.single() serializes the writes, so a second
     * save for a new pair finds the first one's row instead of inserting again.
     */
    public static Observable<Boolean> insertAudioBreakPoint(final long albumId, final long mp3Id, final int progress) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // unique() returns null when nothing matches and throws if several rows do; a
                // throw inside subscribe reaches the subscriber as onError.
                AudioBreakPoint audioBreakPoint = GreenDaoPresenter.getAudioBreakPointDao().queryBuilder().where(
                        AudioBreakPointDao.Properties.AlbumId.eq(albumId), AudioBreakPointDao.Properties.Mp3Id.eq(mp3Id))
                        .unique();

                AudioBreakPoint target = new AudioBreakPoint(albumId, mp3Id, progress);
                if (audioBreakPoint == null) {
                    GreenDaoPresenter.getAudioBreakPointDao().insert(target);
                } else {
                    // Copying the stored id onto the new object makes update overwrite that row
                    // rather than add another.
                    target.setId(audioBreakPoint.getId());
                    GreenDaoPresenter.getAudioBreakPointDao().update(target);
                }
                emitter.onNext(true);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<Integer> getAudioBreakPoint(final long albumId, final long mp3Id) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // With no saved row the emitted value is 1, not 0, so a track that was never saved
                // reports 1.
                AudioBreakPoint target = GreenDaoPresenter.getAudioBreakPointDao().queryBuilder().where(
                        AudioBreakPointDao.Properties.AlbumId.eq(albumId), AudioBreakPointDao.Properties.Mp3Id.eq(mp3Id))
                        .unique();

                // Reads run on io and deliver on the main thread, like the write above (which runs on the single thread).
                emitter.onNext(target == null ? 1 : target.progress);
                emitter.onComplete();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
