/*
 * Stacks a row of tab labels, a one-pixel divider and a ListView, and keeps a current tab index
 * that decides the highlight and the level a picked entry belongs to. A list tap goes to
 * onItemPicked, which titles the current tab, opens the next one and tells the ItemClickListener
 * the level picked. Tab taps go through selectTab, which moves the highlight and tells the
 * OnTabSelectedListener. The list changes only when the owner calls setCities.
 */
package com.syvevan.widget.addselector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an address level by level: a row of tabs (one per level) above the list of the current
 * level. Picking an entry names its tab and opens the next one, whose list the owner supplies
 * with setCities; tapping an earlier tab goes back to that level.
 */
public class AddressSelector extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#FF6A00");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    private final LinearLayout tabLayout;
    private final ListView listView;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<AddressItem> items = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();

    private int currentTab;
    private ItemClickListener itemClickListener;
    private OnTabSelectedListener onTabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemPicked(items.get(position));
            }
        });
        // The list has zero height and weight 1, so it fills whatever the 44dp tab row and the
        // divider leave. The selector starts with three levels.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        setTabAmount(3);
    }

    /**
     * Sets the number of levels; only the first tab shows until something is picked.
     */
    public void setTabAmount(int amount) {
        tabs.clear();
        tabLayout.removeAllViews();
        // Each click listener captures its own Tab, so a tap reports that tab's fixed index.
        for (int i = 0; i < amount; i++) {
            final Tab tab = new Tab(i, new TextView(getContext()));
            tab.view.setGravity(Gravity.CENTER);
            tab.view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.view.setPadding(dp(12), 0, dp(12), 0);
            tab.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab.getIndex());
                }
            });
            tabs.add(tab);
            tabLayout.addView(tab.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Rebuilding the tabs always returns to the first level, while the list keeps its entries
        // until setCities replaces them.
        currentTab = 0;
        openTab(0);
    }

    /**
     * Shows the entries of the current level; null shows an empty list.
     */
    public void setCities(List<? extends AddressItem> cities) {
        items.clear();
        if (cities != null) {
            items.addAll(cities);
        }
        adapter.notifyDataSetChanged();
        // Scrolls back to the top so a new level does not open at the previous level's scroll
        // position.
        listView.setSelection(0);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.onTabSelectedListener = listener;
    }

    private void onItemPicked(AddressItem item) {
        // The picked level is saved before openTab moves currentTab, so the listener hears the
        // level the entry came from. Example with three tabs: picking in tab 0 titles tab 0, opens
        // tab 1, keeps tab 2 hidden and reports tabPosition 0. On the last tab nothing opens and
        // the tab just takes the name.
        int picked = currentTab;
        tabs.get(picked).view.setText(item.getCityName());
        if (picked + 1 < tabs.size()) {
            openTab(picked + 1);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, item, picked);
        }
    }

    /**
     * Makes the tab current with a "please choose" title and hides the levels below it.
     */
    private void openTab(int index) {
        currentTab = index;
        for (Tab tab : tabs) {
            if (tab.getIndex() == index) {
                tab.view.setText("请选择");
            }
            // Tabs after the opened one are hidden but keep their old titles until they are opened
            // again.
            tab.view.setVisibility(tab.getIndex() <= index ? VISIBLE : GONE);
        }
        highlight();
    }

    private void selectTab(int index) {
        Tab tab = tabs.get(index);
        if (index == currentTab) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(this, tab);
            }
            return;
        }
        // Going back to an earlier tab keeps later tabs visible and the list unchanged; only the
        // listener can refill the list for that level.
        currentTab = index;
        highlight();
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(this, tab);
        }
    }

    private void highlight() {
        for (Tab tab : tabs) {
            tab.view.setTextColor(tab.getIndex() == currentTab ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * Converts dp to pixels by the display density, truncating the result; for example, 44dp at
     * density 2.75 gives 121 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public static class Tab {
        private final int index;
        private final TextView view;

        Tab(int index, TextView view) {
            this.index = index;
            this.view = view;
        }

        public int getIndex() {
            return index;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector addressSelector, Tab tab);

        void onTabReselected(AddressSelector addressSelector, Tab tab);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView. Style and text are set again
            // every time because a reused view still shows the previous row.
            TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(COLOR_NORMAL);
            text.setPadding(dp(16), dp(12), dp(16), dp(12));
            text.setText(items.get(position).getCityName());
            return text;
        }
    }
}
