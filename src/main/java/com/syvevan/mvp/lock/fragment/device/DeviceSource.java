package com.syvevan.mvp.lock.fragment.device;

import com.brarolia.library.module.Device;

/**
 * Supplies the lock's current Device and whether it is connected.
 */
public interface DeviceSource {

    /**
     * 获取当前 Device 对象
     *
     * @return 当前 Device 对象
     */
    Device getDevice();


    /**
     * 获取当前连接状态
     *
     * @return 连接状态
     */
    boolean isConnected();

}
