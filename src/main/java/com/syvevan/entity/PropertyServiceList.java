/*
 * Wraps the services list read from JSON; it stays null when the key is absent.
 */
package com.syvevan.entity;

import java.util.List;

public class PropertyServiceList {
    private List<PropertyService> services;

    public List<PropertyService> getServices() {
        return services;
    }

    public void setServices(List<PropertyService> services) {
        this.services = services;
    }
}
