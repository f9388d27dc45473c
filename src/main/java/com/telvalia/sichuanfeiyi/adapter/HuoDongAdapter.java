/*
 * Adapts HuoDongChild beans into huodong_item rows that show a title, a date and a loaded image,
 * each with a cancel button. A tap on cancel only reports the row's position to the host's
 * OnCancelClick, and the adapter does not change its own list. Views are cached in a ViewHolder on
 * the row's tag. The host replaces or extends the data through setData and addData.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.HuoDongChild;
import com.telvalia.sichuanfeiyi.config.SDConfig;

import java.util.List;

/**
 * 活动列表，每项可取消
 */
public class HuoDongAdapter extends BaseAdapter {

    private Context context;
    private List<HuoDongChild> datas;
    private ImageLoader loader;
    private OnCancelClick onCancelClick;

    public HuoDongAdapter(Context context, List<HuoDongChild> datas, OnCancelClick onCancelClick) {
        this.context = context;
        this.datas = datas;
        this.onCancelClick = onCancelClick;
        // One ImageLoader built on SDConfig.VOLOUNTEER, shared by all rows.
        loader = new ImageLoader(SDConfig.VOLOUNTEER);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.huodong_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainlayout);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.title);
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.cancelTextView = (TextView) convertView.findViewById(R.id.cancel);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img);

            // Scaling and text sizes are set once per inflated view, and reused rows keep them.
            LayoutUtils.rateScale(context, viewHolder.mainLayout, true);
            LayoutUtils.setTextSize(viewHolder.titleTextView, 35f);
            LayoutUtils.setTextSize(viewHolder.cancelTextView, 25f);
            LayoutUtils.setTextSize(viewHolder.timeTextView, 30f);
            LayoutUtils.rateScale(context, viewHolder.img, true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTextView.setText(datas.get(position).getTitle());
        viewHolder.timeTextView.setText(datas.get(position).getDate());
        // A new listener is set on each bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        viewHolder.cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick.onCancelClick(position);
            }
        });
        // Loads the bean's image into a target of 200 by 160 scaled pixels and passes the jiazai
        // drawable to the loader.
        loader.displayImage(datas.get(position).getImage(), viewHolder.img, LayoutUtils.getRate4px(200f), LayoutUtils.getRate4px(160f), R.drawable.jiazai);
        return convertView;
    }

    public void setData(List<HuoDongChild> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which must be non-null. Adding zero items still triggers a
     * redraw.
     */
    public void addData(List<HuoDongChild> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<HuoDongChild> getData() {
        return datas;
    }

    public static class ViewHolder {
        public TextView titleTextView, cancelTextView, timeTextView;
        public ImageView img;
        public RelativeLayout mainLayout;
    }

    /**
     * Implemented by the host to act on a cancel tap. The position indexes the list returned by
     * getData.
     */
    public interface OnCancelClick {
        void onCancelClick(int position);
    }

}
