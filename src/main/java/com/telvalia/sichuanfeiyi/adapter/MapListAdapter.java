/*
 * Feeds a ListView with MapListData rows, each showing an image and three text values: name,
 * category and company. getView inflates item_map_list only when no recycled row is given, caches
 * that row's views in a ViewHolder stored as its tag, and applies LayoutUtils text sizes and
 * scaling at that point only. Every call then rebinds the current item's values. The backing list
 * is shared by reference with callers: setData swaps it, while clear and addData change it in
 * place, and each of these calls notifyDataSetChanged so the list redraws.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.MapListData;
import com.telvalia.sichuanfeiyi.config.SDConfig;

import java.util.List;

public class MapListAdapter extends BaseAdapter{

    private Context context;
    private List<MapListData> datas;
    /**
     * getView fills each row image through this loader, built over SDConfig.VOLOUNTEER, with
     * hor_moren as the fallback drawable.
     */
    private ImageLoader imageLoader;

    public MapListAdapter(Context context, List<MapListData> datas) {
        this.context = context;
        this.datas = datas;
        imageLoader = new ImageLoader(SDConfig.VOLOUNTEER);
    }

    public interface OnChecked {
        boolean onCheck(int position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the MapListData; callers that need the row object read
        // it through getData().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row needs its views looked up and sized; a recycled convertView
        // already carries its ViewHolder from an earlier call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_map_list, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.imgTop = (ImageView) convertView.findViewById(R.id.img_map_list);
            viewHolder.txtNameTitle = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name_map_list);
            viewHolder.txtCategoryTitle = (TextView) convertView.findViewById(R.id.txt_category);
            viewHolder.txtCategory = (TextView) convertView.findViewById(R.id.txt_category_map_list);
            viewHolder.txtUnitTitle = (TextView) convertView.findViewById(R.id.txt_unit);
            viewHolder.txtUnit = (TextView) convertView.findViewById(R.id.txt_unit_map_list);
            viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative_map_list);
            viewHolder.relativeContent = (RelativeLayout) convertView.findViewById(R.id.relative_content);
            viewHolder.linearName = (LinearLayout) convertView.findViewById(R.id.linear_name);
            viewHolder.linearCategory = (LinearLayout) convertView.findViewById(R.id.linear_catogory);
            viewHolder.linearUnit = (LinearLayout) convertView.findViewById(R.id.linear_unit);

            // Text sizes and rateScale are applied once per inflated row, since a recycled row
            // keeps the sizes it was given.
            LayoutUtils.setTextSize(viewHolder.txtNameTitle, 28);
            LayoutUtils.setTextSize(viewHolder.txtName, 28);
            LayoutUtils.setTextSize(viewHolder.txtCategoryTitle, 28);
            LayoutUtils.setTextSize(viewHolder.txtCategory, 28);
            LayoutUtils.setTextSize(viewHolder.txtUnitTitle, 28);
            LayoutUtils.setTextSize(viewHolder.txtUnit, 28);

            LayoutUtils.rateScale(context, viewHolder.imgTop, true);
            LayoutUtils.rateScale(context, viewHolder.relativeLayout, true);
            LayoutUtils.rateScale(context, viewHolder.linearName, true);
            LayoutUtils.rateScale(context, viewHolder.linearCategory, true);
            LayoutUtils.rateScale(context, viewHolder.linearUnit, true);
            LayoutUtils.rateScale(context, viewHolder.relativeContent, true);
            LayoutUtils.rateScale(context, convertView.findViewById(R.id.line), true);

            // Storing the holder as the tag lets the else branch fetch the views without repeating
            // the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so each shown field is overwritten and
        // nothing from the row's previous position remains.
        imageLoader.displayImage(datas.get(position).getIch_image(), viewHolder.imgTop, 0,0, R.drawable.hor_moren);
        viewHolder.txtName.setText(datas.get(position).getIch_name());
        viewHolder.txtCategory.setText(datas.get(position).getIch_category());
        viewHolder.txtUnit.setText(datas.get(position).getIch_company());

        return convertView;
    }

    /**
     * Caches a row's child views. After setup only imgTop and the three value TextViews are
     * written; the title views and layouts are held for the one-time sizing.
     */
    public class ViewHolder {
        private TextView txtNameTitle;
        private TextView txtName;
        private TextView txtCategoryTitle;
        private TextView txtCategory;
        private TextView txtUnitTitle;
        private TextView txtUnit;
        private RelativeLayout relativeLayout;
        private RelativeLayout relativeContent;
        private LinearLayout linearName;
        private LinearLayout linearCategory;
        private LinearLayout linearUnit;
        public ImageView imgTop;
    }

    /**
     * Empties the shared list in place, so the list the caller passed in becomes empty too.
     */
    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference rather than copying, so later changes the caller makes to this list
     * appear after the next notifyDataSetChanged.
     */
    public void setData(List<MapListData> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place, which must therefore accept addAll.
     */
    public void addData(List<MapListData> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<MapListData> getData() {
        return datas;
    }

}
