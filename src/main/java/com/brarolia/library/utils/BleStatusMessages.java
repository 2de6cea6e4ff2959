/*
 * Looks up the Chinese text reported alongside a result code in one static table. Codes missing
 * from the table get a generic text that carries the number.
 */
package com.brarolia.library.utils;

import android.bluetooth.BluetoothAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The text reported with each result code of the SDK: 0 is success, -1 to -48 come from the
 * locks' replies and pushes, -87 to -94 from the phone side, -100 to -136 are the error bytes of
 * ble2.LockCommander (mapErrorCode), and the Bluetooth adapter states are reported as they are.
 */
public class BleStatusMessages {

    /**
     * Written only in the static block below; class initialization completes before any getMessage
     * call can read it, so lookups need no locking.
     */
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(0, "成功");
        MESSAGES.put(-1, "设备不支持此操作");
        MESSAGES.put(-11, "卡片未放置");
        MESSAGES.put(-12, "卡片无法识别");
        MESSAGES.put(-13, "卡片读取失败");
        MESSAGES.put(-14, "指纹录入超时");
        MESSAGES.put(-15, "指纹录入失败");
        MESSAGES.put(-16, "指纹已存在");
        MESSAGES.put(-17, "录卡超时");
        MESSAGES.put(-18, "录卡失败");
        MESSAGES.put(-19, "卡片已存在");
        MESSAGES.put(-20, "卡片存储已满");
        MESSAGES.put(-21, "卡片类型不支持");
        MESSAGES.put(-22, "网关添加超时");
        MESSAGES.put(-23, "网关添加失败");
        MESSAGES.put(-24, "网关已存在");
        MESSAGES.put(-25, "录卡已取消");
        MESSAGES.put(-26, "管理卡");
        MESSAGES.put(-27, "用户卡");
        MESSAGES.put(-28, "已初始化的卡");
        MESSAGES.put(-30, "管理员密码错误");
        MESSAGES.put(-31, "设备已绑定");
        MESSAGES.put(-32, "设备时间错误");
        MESSAGES.put(-33, "密码已过期");
        MESSAGES.put(-34, "设备存储已满");
        MESSAGES.put(-40, "用户密码错误");
        MESSAGES.put(-41, "不在有效期内");
        MESSAGES.put(-42, "用户已冻结");
        MESSAGES.put(-43, "设备电量过低");
        MESSAGES.put(-44, "设备忙");
        MESSAGES.put(-45, "校验失败");
        MESSAGES.put(-46, "开锁失败");
        MESSAGES.put(-47, "闭锁失败");
        MESSAGES.put(-48, "设备未响应");
        MESSAGES.put(-87, "蓝牙连接已断开");
        MESSAGES.put(-88, "网络请求失败");
        MESSAGES.put(-90, "操作失败");
        MESSAGES.put(-92, "钥匙已失效");
        MESSAGES.put(-94, "钥匙已冻结或过期");
        MESSAGES.put(-100, "身份验证失败");
        MESSAGES.put(-101, "命令不支持");
        MESSAGES.put(-102, "参数错误");
        MESSAGES.put(-103, "权限不足");
        MESSAGES.put(-104, "钥匙不存在");
        MESSAGES.put(-105, "存储已满");
        MESSAGES.put(-106, "时间未校准");
        MESSAGES.put(-107, "设备忙");
        MESSAGES.put(-115, "数据校验失败");
        MESSAGES.put(-116, "未知错误");
        MESSAGES.put(-117, "证书校验失败");
        // STATE_ON and STATE_OFF are positive adapter constants, so they cannot collide with the
        // negative codes above.
        MESSAGES.put(BluetoothAdapter.STATE_ON, "蓝牙已打开");
        MESSAGES.put(BluetoothAdapter.STATE_OFF, "蓝牙已关闭");
    }

    /**
     * Unmapped codes fall back to a text with the code in parentheses: -29, which the table skips,
     * gives 设备返回错误(-29).
     */
    public static String getMessage(int code) {
        String message = MESSAGES.get(code);
        return message != null ? message : "设备返回错误(" + code + ")";
    }

    /**
     * Same result as getMessage; ErrorMessages calls getMessage directly.
     */
    public static String messageOf(int code) {
        return getMessage(code);
    }
}
