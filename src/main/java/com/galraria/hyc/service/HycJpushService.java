package com.galraria.hyc.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送服务类
 */
public class HycJpushService extends JCommonService {


}
