/*
 * Pairs a Device with a list of Config.Floor entries. Both are stored as given in public fields.
 */
package com.syvevan.event;

import com.brarolia.library.module.Device;
import com.syvevan.entity.Config;

import java.util.List;

public class DeviceFloors {
    public Device device;
    public List<Config.Floor> floors;

    public DeviceFloors(Device device, List<Config.Floor> floors) {
        this.device = device;
        this.floors = floors;
    }
}
