/*
 * Channel list adapter: each row shows order number and name, is coloured by the highlighted
 * index, marks the playing channel by matching its order string and marks favourites by matching
 * channel id. notifyDataSetChanged(String, List) updates playing order and favourites;
 * setIndexAndNotifyDataSetChange moves the highlight.
 */
package com.ev.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ev.player.model.Model_LiveProgram;
import com.yby.live.v6.xingyun.R;

import java.util.List;

/**
 * 右侧频道列表：频道号+名称，标出正在播放的频道和已收藏的频道
 */
public class RightProgramAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Model_LiveProgram> mList;
    /**
     * Compared with each row's getOrder; null means no row is marked playing.
     */
    private String mPlayingOrder;
    /**
     * Matched by id, so favourite copies rebuilt from the favourites database still match list
     * entries.
     */
    private List<Model_LiveProgram> mFavourites;
    private int mIndex = -1;

    public RightProgramAdapter(Context context, List<Model_LiveProgram> list, String playingOrder, List<Model_LiveProgram> favourites) {
        mContext = context;
        mList = list;
        mPlayingOrder = playingOrder;
        mFavourites = favourites;
    }

    public void notifyDataSetChanged(String playingOrder, List<Model_LiveProgram> favourites) {
        mPlayingOrder = playingOrder;
        mFavourites = favourites;
        notifyDataSetChanged();
    }

    public void setIndexAndNotifyDataSetChange(int index) {
        mIndex = index;
        notifyDataSetChanged();
    }

    private boolean isFavourite(Model_LiveProgram p) {
        // A channel without an id is never a favourite; null entries in the favourites are
        // skipped.
        if (mFavourites == null || p.getId() == null) return false;
        // Linear scan per drawn row, so cost grows with the number of favourites.
        for (Model_LiveProgram f : mFavourites) {
            if (f != null && p.getId().equals(f.getId())) return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = View.inflate(mContext, R.layout.item_right_program, null);
        Model_LiveProgram p = mList.get(position);
        TextView order = (TextView) convertView.findViewById(R.id.item_order);
        TextView name = (TextView) convertView.findViewById(R.id.item_name);
        order.setText(p.getOrder());
        name.setText(p.getDname());
        int color = mContext.getResources().getColor(position == mIndex ? R.color.item_text_highlight : R.color.item_text_normal);
        order.setTextColor(color);
        name.setTextColor(color);
        // Decided by order text, not position, so it does not follow the highlight.
        boolean playing = mPlayingOrder != null && mPlayingOrder.equals(p.getOrder());
        convertView.findViewById(R.id.item_playing).setVisibility(playing ? View.VISIBLE : View.GONE);
        // Both marks are set to VISIBLE or GONE every time because rows are recycled.
        convertView.findViewById(R.id.item_fav).setVisibility(isFavourite(p) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
