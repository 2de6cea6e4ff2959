package com.syvevan.widget.addselector;

/**
 * Told which entry was picked in which tab (0 for the first level).
 */
public interface ItemClickListener {
    void onItemClick(AddressSelector addressSelector, AddressItem item, int tabPosition);
}
