/*
 * Records use of the item identified by refId by firing three server requests whose responses are
 * ignored. Usage history is sent only for a signed-in user, while heat and study count are sent
 * for everyone.
 */
package com.dorderex.phoenix.book.pub.global;

import com.dorderex.phoenix.book.pub.api.MarkLeftApi;
import com.dorderex.phoenix.book.pub.base.BaseApi;
import com.dorderex.phoenix.book.pub.base.BaseResponse;
import com.dorderex.phoenix.book.pub.model.domain.User;

public class MarkLeftPresenter {
    public static void markLeft(long refId) {
        if (User.isLogin()) {
            new MarkLeftApi().addUsageHistory(refId)
                    .subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
                        @Override
                        public void onNext(BaseResponse response) {
                        }
                    });
        }
        // Sent whether or not the user is signed in.
        new MarkLeftApi().addHeat(refId)
                .subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                    }
                });
        new MarkLeftApi().addStudyCount(refId)
                .subscribe(new BaseApi.ObserverAdapter<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                    }
                });
    }

}
