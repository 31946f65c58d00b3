package com.galraria.hyc.model;

/**
 * 驾驶员认证表单，四个步骤共用
 */
public class DriverCertModel {

    /**
     * 手机号
     */
    public String phone;
    /**
     * 车牌号
     */
    public String carNum;
    /**
     * 认证类型：express（网约车）、taxi（出租车）、van（面包车）
     */
    public String vehicleCategory;
    /**
     * 网约车平台：didi、shenzhou、yidao
     */
    public String vehicleType;
    /**
     * 证件有效期截止日 yyyy-MM-dd
     */
    public String validEndDate;
}
