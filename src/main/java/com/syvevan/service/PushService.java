/*
 * Subclasses the JPush JCommonService and overrides nothing, so all its behavior comes from the
 * library.
 */
package com.syvevan.service;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
