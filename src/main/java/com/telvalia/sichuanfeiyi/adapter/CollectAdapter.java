/*
 * Adapts a list of CollectChild beans into collect_item rows, each showing a title, a type label
 * and a date, plus a mask overlay toggled per item. Views are inflated once, scaled through
 * LayoutUtils and cached in a ViewHolder on the row's tag. Later binds only refresh the content.
 * The host swaps or extends the list through setData, addData or setMaskData, and only the first
 * two trigger a redraw.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.CollectChild;
import com.telvalia.sichuanfeiyi.config.Config;

import java.util.List;

/**
 * 我的收藏
 */
public class CollectAdapter extends BaseAdapter {

    private Context context;
    /**
     * The backing list. It may be null, and then getCount reports zero rows.
     */
    private List<CollectChild> datas;

    public CollectAdapter(Context context, List<CollectChild> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the bean, so callers read beans through getData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collect_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.typeTextView = (TextView) convertView.findViewById(R.id.type);
            viewHolder.mask = convertView.findViewById(R.id.mask);

            // Scaling and text sizes are applied only when a view is first inflated, and recycled
            // views keep them.
            LayoutUtils.rateScale(context, viewHolder.layout, true);
            LayoutUtils.rateScale(context, viewHolder.mainLayout, true);
            LayoutUtils.setTextSize(viewHolder.titleTextView, 35f);
            LayoutUtils.setTextSize(viewHolder.typeTextView, 25f);
            LayoutUtils.setTextSize(viewHolder.timeTextView, 30f);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The mask is set both ways on every bind because a recycled row may still show the
        // previous item's state.
        if (datas.get(position).isMask()) {
            viewHolder.mask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mask.setVisibility(View.GONE);
        }

        viewHolder.titleTextView.setText(datas.get(position).getTitle());
        viewHolder.typeTextView.setText(getType(datas.get(position).getType()));
        viewHolder.timeTextView.setText(datas.get(position).getDate());
        return convertView;
    }

    public void setData(List<CollectChild> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, so datas must already be non-null. The passed items are added
     * in order.
     */
    public void addData(List<CollectChild> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<CollectChild> getData() {
        return datas;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must trigger a refresh
     * itself before the change appears.
     */
    public void setMaskData(List<CollectChild> datas) {
        this.datas = datas;
    }

    /**
     * Maps a tag constant from Config to its display label, and an unmatched tag yields an empty
     * string. The type must be non-null because equals is called on it.
     */
    private String getType(String type) {
        String label = "";
        if (type.equals(Config.MAPTAG)) {
            label = "地图";
        } else if (type.equals(Config.CHUANRENTAG)) {
            label = "传承人";
        } else if (type.equals(Config.NEWSTAG)) {
            label = "新闻";
        } else if (type.equals(Config.VOLUNTEERTAG)) {
            label = "志愿者";
        } else if (type.equals(Config.SIDETAG)) {
            label = "在非遗";
        }
        return label;
    }

    public static class ViewHolder {
        public TextView titleTextView, typeTextView, timeTextView;
        public RelativeLayout layout, mainLayout;
        public View mask;
    }

}
