/*
 * Adapter over the category list that names each row by getClassify and colours the row at the
 * selected position with the highlight colour; notifyDataSetChanged(int) moves the highlight and
 * redraws.
 */
package com.ev.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ev.player.model.Model_Classify;
import com.yby.live.v6.xingyun.R;

import java.util.List;

/**
 * 左侧分类列表，当前分类高亮
 */
public class NewLeftMenuAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<Model_Classify> mList;
    /**
     * Position, not category id, of the highlighted row; a value outside the list highlights
     * nothing.
     */
    private int mSelected;

    public NewLeftMenuAdapter(Context context, List<Model_Classify> list, int selected) {
        mContext = context;
        mList = list;
        mSelected = selected;
    }

    public void notifyDataSetChanged(int selected) {
        mSelected = selected;
        notifyDataSetChanged();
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
        // Rows are recycled, so the colour is set on every call to overwrite a previous row's
        // highlight.
        if (convertView == null) convertView = View.inflate(mContext, R.layout.item_left_menu, null);
        TextView name = (TextView) convertView.findViewById(R.id.item_left_name);
        name.setText(mList.get(position).getClassify());
        name.setTextColor(mContext.getResources().getColor(position == mSelected ? R.color.item_text_highlight : R.color.item_text_normal));
        return convertView;
    }
}
