/*
 * Supplies tag views to a FlowTagLayout from a list that only grows through addTags. Each tag is
 * rendered as a label showing its name, and no tag reports itself as selected.
 */
package com.syvevan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvevan.R;
import com.syvevan.entity.Tag;
import com.syvevan.widget.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends BaseAdapter implements FlowTagLayout.FlowTagAdapter {

    /**
     * Starts empty; addTags appends entries, duplicates included, and nothing here removes them.
     */
    private final List<Tag> tags;

    private final Context context;

    public TagListAdapter(Context context) {
        this.context = context;
        tags = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }

    public Tag getTag(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh label view is inflated on each call, whatever convertView holds, so nothing from
        // an earlier tag carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_label_layout, null);
        ((TextView)convertView.findViewById(R.id.tv_tag)).setText(tags.get(position).getName());
        return convertView;
    }

    @Override
    public boolean isSelected(int position) {
        // Returns false for every position, so the flow layout marks no tag as selected.
        return false;
    }

    public void addTags(List<Tag> tagList) {
        tags.addAll(tagList);
        // Notifies the attached view so the new tags are laid out.
        notifyDataSetChanged();
    }
}
