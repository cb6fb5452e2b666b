/*
 * Lists guide entries with start time and name, highlights the row at mIndex and shows a mark view
 * on entries whose timeShift flag is set. The list can be swapped with notifyDataSetChanged(List)
 * and the highlight moved with setIndexAndNotifyDataSet.
 */
package com.ev.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ev.player.model.Model_EPG_list;
import com.yby.live.v6.xingyun.R;

import java.util.List;

/**
 * 节目单列表：开始时间+节目名，可回看的节目标“回看”
 */
public class RightEpgAdapter extends BaseAdapter {
    private final Context mContext;
    private List<Model_EPG_list.EpglistBean> mList;
    /**
     * -1 means no row is highlighted until an index is set.
     */
    private int mIndex = -1;

    public RightEpgAdapter(Context context, List<Model_EPG_list.EpglistBean> list) {
        mContext = context;
        mList = list;
    }

    public void notifyDataSetChanged(List<Model_EPG_list.EpglistBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setIndexAndNotifyDataSet(int index) {
        mIndex = index;
        notifyDataSetChanged();
    }

    /** "yyyy-MM-dd HH:mm[:ss]" 取 "HH:mm" */
    private static String hourMinute(String time) {
        if (time == null) return "";
        // Characters 11 to 15 are the HH:mm part of the pattern; strings shorter than 16 are shown
        // as they are.
        return time.length() >= 16 ? time.substring(11, 16) : time;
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
        if (convertView == null) convertView = View.inflate(mContext, R.layout.item_epg, null);
        Model_EPG_list.EpglistBean e = mList.get(position);
        TextView time = (TextView) convertView.findViewById(R.id.item_epg_time);
        TextView name = (TextView) convertView.findViewById(R.id.item_epg_name);
        time.setText(hourMinute(e.getStartime()));
        name.setText(e.getName());
        // Time and name share one colour so the whole row reads as selected.
        int color = mContext.getResources().getColor(position == mIndex ? R.color.item_text_highlight : R.color.item_text_normal);
        time.setTextColor(color);
        name.setTextColor(color);
        // Visibility is set either way because a recycled row may carry a previous entry's mark.
        convertView.findViewById(R.id.item_epg_mark).setVisibility(e.isTimeShift() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
