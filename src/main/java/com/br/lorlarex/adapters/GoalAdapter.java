/*
 * Supplies the strings of a list to a spinner-style view, inflating one layout for the closed,
 * selected item and another for the drop-down rows. Both view methods reuse a recycled row when
 * one is passed in, reading the TextView cached in its tag instead of searching the layout again,
 * then show the string at the requested position. The list handed to the constructor also goes to
 * the superclass, so the count and position lookups use the same list the rows read.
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

import java.util.ArrayList;

public class GoalAdapter extends ArrayAdapter<String> {
    private Context context;
    private int resource;
    private ArrayList<String> dataList;

    public GoalAdapter(final Context context, final int resource,ArrayList<String> dataList) {
        super(context, resource, dataList);
        this.context = context;
        this.resource = resource;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its TextView is cached in a holder stored as the row's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.spinner_item_data, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tvItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String item = dataList.get(position);
        viewHolder.textView.setText(item);
        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // Same recycling as getView, but new rows use the drop-down row layout.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.spinner_item_view, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tvItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String item = dataList.get(position);
        viewHolder.textView.setText(item);
        return convertView;
    }

    @Override
    public int getPosition(String item) {
        // Delegates to ArrayAdapter, which returns the index of the first equal item in the list,
        // or -1 when it is absent.
        return super.getPosition(item);
    }

    /**
     * Keeps the row's TextView so a recycled row needs no findViewById call.
     */
    private class ViewHolder {
        TextView textView;
    }

}
