/*
 * Binds a RecyclerView list of Books through BaseQuickAdapter and marks at most one row as
 * playing. Both setters store the selected position and the playing flag, then rebind every row.
 * convert shows the pause icon only on the matching row while playing is true.
 */
package com.dorderex.phoenix.book.pub.kid.ui.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorderex.phoenix.book.pub.common.image_loader.ImageLoader;
import com.dorderex.phoenix.book.pub.model.domain.Book;
import com.szcb.gpsy.R;

import java.util.List;

public class KidHomeGuessHearAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    private int mSelected_position = 0;
    private boolean mIsPlaying;


    public KidHomeGuessHearAdapter(List<Book> data) {
        super(R.layout.item_kid_home_guess_hear, data);
    }

    public void setSelected_position(int position, boolean isPlaying) {
        this.mSelected_position = position;
        this.mIsPlaying = isPlaying;
        this.notifyDataSetChanged();
    }

    public void setCurrentPlaying(int position, boolean isPlaying) {
        this.mSelected_position = position;
        this.mIsPlaying = isPlaying;
        this.notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Book item) {

        ImageView ivCover = helper.getView(R.id.iv);
        TextView tvMediumType = helper.getView(R.id.tv_medium_type);

        ImageLoader.loadSmallImage(ivCover.getContext(), ivCover, item.coverUrl);
        item.showMediumType(tvMediumType);

        helper.setText(R.id.tv_title, item.name);
        // The stored position is compared with the holder's adapter position, so callers must pass
        // positions in the same numbering; after setCurrentPlaying(2, true) row 2 shows pause, and
        // after setCurrentPlaying(2, false) every row shows play.
        boolean playing = mIsPlaying && mSelected_position == helper.getAdapterPosition();
        helper.<ImageView>getView(R.id.iv_play).setImageResource(playing ? R.drawable.kid_home_guess_hear_pause_icon : R.drawable.kid_home_guess_hear_play_icon);

    }

}
