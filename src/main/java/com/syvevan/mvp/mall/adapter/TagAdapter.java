/*
 * Feeds Tag names to a FlowTagLayout as small text views built from the spec item layout. Tags are
 * only added, never removed, and every addition refreshes the layout. The adapter reports every
 * position as unselected.
 */
package com.syvevan.mvp.mall.adapter;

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

public class TagAdapter extends BaseAdapter implements FlowTagLayout.FlowTagAdapter {
    private final Context context;
    private final List<Tag> tags;

    public TagAdapter(Context context) {
        this.context = context;
        this.tags = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    public Tag getTag(int position) {
        return tags.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTag(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused; with a null parent,
        // root layout parameters from the XML are not applied.
        View tagLayout = LayoutInflater.from(context).inflate(R.layout.item_spec_layout, null);
        TextView textView = tagLayout.findViewById(R.id.tv_tag);
        textView.setText(tags.get(position).getName());
        return tagLayout;
    }

    public void addTags(List<Tag> tagList) {
        // Adds to the end of the existing tags rather than replacing them; calling twice with the
        // same list shows each tag twice.
        tags.addAll(tagList);
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(int position) {
        // Every position reports as unselected.
        return false;
    }
}
