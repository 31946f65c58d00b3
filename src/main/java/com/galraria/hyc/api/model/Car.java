package com.galraria.hyc.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 车辆, 服务器 carList 的一项, 同时是本地表 "car" 的一行(account 为所属登录名, 只在本地使用).
 * isLock: "1" 已锁定, "2" 未锁定; isStay: "1" 在停车场内, "2" 不在; isVerify: "2" 为未通过审核.
 */
@DatabaseTable(tableName = "car")
public class Car implements Serializable {
	@DatabaseField(generatedId = true)
	public int _id;
	@DatabaseField
	public String carNumId;
	@DatabaseField
	public String carNum;
	@DatabaseField
	public String isLock;
	@DatabaseField
	public String isStay;
	@DatabaseField
	public String isVerify;
	@DatabaseField
	public String account;
}
