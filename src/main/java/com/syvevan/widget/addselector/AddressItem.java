package com.syvevan.widget.addselector;

/**
 * An entry of an AddressSelector list: a province, a city or a district.
 */
public interface AddressItem {
    String getCityName();
}
