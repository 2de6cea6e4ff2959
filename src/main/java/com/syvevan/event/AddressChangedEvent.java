package com.syvevan.event;

/**
 * The province, city and district picked in the address selector, in public fields.
 */
public class AddressChangedEvent {
    public String province;
    public String city;
    public String district;

    public AddressChangedEvent(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }
}
