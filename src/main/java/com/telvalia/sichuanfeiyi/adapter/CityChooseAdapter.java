/*
 * Lists city names as text rows. The row equal to the cityName given at construction is drawn in
 * red and the rest in gray. setData and addData skip null input, and clear empties the held list
 * in place. Each change that goes through calls notifyDataSetChanged.
 */
package com.telvalia.sichuanfeiyi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cd.libs.imageloader.ImageLoader;
import com.cd.libs.layout.LayoutUtils;
import com.telvalia.sichuanfeiyi.R;

import java.util.List;

public class CityChooseAdapter extends BaseAdapter {

    private Context context;

    private List<String> datas;
    private String cityName;
    private ImageLoader imageLoader;

    public CityChooseAdapter(Context context, List<String> datas, String cityName) {
        this.context = context;
        this.datas = datas;
        this.cityName = cityName;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public String getItem(int position) {
        // Returns the city name at that position.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clear() {
        if (datas != null) {
            datas.clear();
            notifyDataSetChanged();
        }
    }

    public void setData(List<String> datas) {
        // A null list is ignored, leaving the current list and display as they are.
        if (datas != null) {
            this.datas = datas;
            notifyDataSetChanged();
        }
    }

    public void addData(List<String> datas) {
        if (datas != null) {
            // Appends into the held list, so the list passed to the constructor or to setData
            // changes too.
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public List<String> getData() {
        return this.datas;
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtLocation;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_choose, parent, false);
            txtLocation = (TextView) convertView.findViewById(R.id.location_button);
            // Text size is set only on a new row; recycled rows keep it.
            LayoutUtils.setTextSize(txtLocation, 30);
        } else {
            txtLocation = (TextView) convertView.findViewById(R.id.location_button);
        }

        // An exact, case-sensitive match with cityName picks red. Both colors are set on each
        // bind, so a recycled row does not keep red from an earlier city.
        if (datas.get(position).equals(cityName)) {
            txtLocation.setTextColor(Color.RED);
        } else {
            txtLocation.setTextColor(Color.GRAY);
        }

        txtLocation.setText(datas.get(position));

        return convertView;
    }
	
}
