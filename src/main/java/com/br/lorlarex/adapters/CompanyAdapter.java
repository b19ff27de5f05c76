/*
 * Fills a spinner with companies, showing each company's name. getView draws the closed spinner
 * from spinner_item_data, and getDropDownView draws each row of the open list from
 * spinner_item_view. Both reuse recycled rows through a ViewHolder kept in the row's tag.
 */
package com.br.lorlarex.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.br.lorlarex.R;
import com.br.lorlarex.models.Company;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdapter  extends ArrayAdapter<Company> {
    private Context context;
    private int resource;
    private ArrayList<Company> dataList;

    public CompanyAdapter(final Context context, final int resource,List<Company> dataList) {
        super(context, resource, dataList);
        this.context = context;
        this.resource = resource;
        // The list passed in must be an ArrayList, or this cast throws ClassCastException.
        this.dataList = (ArrayList<Company>) dataList;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its TextView
        // is kept in the tag, letting later calls skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.spinner_item_data, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tvItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // position indexes the list given to the constructor, so it must lie between 0 and its
        // size minus one.
        Company item = dataList.get(position);
        viewHolder.textView.setText(item.getName());
        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.spinner_item_view, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tvItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Company item = dataList.get(position);
        viewHolder.textView.setText(item.getName());
        return convertView;
    }

    @Override
    public int getPosition(Company item) {
        return super.getPosition(item);
    }

    private class ViewHolder {
        TextView textView;
    }

}
