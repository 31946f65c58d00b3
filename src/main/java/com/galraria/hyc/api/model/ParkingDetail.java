/*
 * Describes a parking lot's detail. Gson fills `detail` from the "parkFeeRule" key. `Detail` holds
 * the lot's location, capacity, prices and package list. The fee rule can arrive in three nested
 * shapes: `FeeRuleJsonSocial`, which holds a `WorkDay` block and a `NoWorkDay` block; the flat
 * `FeeRuleJsonHouse`; or the `feeRuleJsonStandardOne` list. A fourth form, `feeRuleJson24Hours`,
 * stays a raw string. No class here contains logic, and no field has an initializer, so any key
 * missing from the response leaves that field null.
 */
package com.galraria.hyc.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ParkingDetail extends BaseResponse {
	/**
	 * The JSON key is parkFeeRule, not detail. The Java field can be renamed freely, but if this
	 * annotation changes, `detail` is no longer filled.
	 */
	@SerializedName("parkFeeRule")
	public Detail detail;
	
	/**
	 * `Detail` is a non-static inner class, so building one by hand needs an enclosing instance,
	 * as in `outer.new Detail()`. The other nested classes here behave the same way.
	 */
	public class Detail {
		/**
		 * Counts and prices are strings, so parse them before comparing. As text, "10" sorts
		 * before "9".
		 */
		public String billingDate;
		public String dayMaxMoney;
		public String parkingDetailAddress;
		public String surplusParkingPalce;
		public String parkingPlaceCount;
		public String parkingFeeTime;
		/**
		 * These are primitive doubles, so a missing coordinate reads as 0.0 rather than null.
		 */
		public double latitude;
		public double longitude;
		public String type;
		
		/**
		 * 计费类型: 0标准计费，1根据不同时间段计费
		 */
		public String feeType;
		public String feeRuleJson24Hours;
		public FeeRuleJsonSocial feeRuleJsonSocial;
		public FeeRuleJsonHouse feeRuleJsonHouse;
		public ArrayList<FeeRuleJsonStandardOne> feeRuleJsonStandardOne;
		
		public ArrayList<ParkingMonthlyList> carPackageList;
		public String packagePriceDescribe;
		/**
		 * This is a primitive int, so an absent status becomes 0.
		 */
		public int packageStatus;
		public String parkingDayPrice;
		
		public String parkingName;
		public String price;
		public String alias;
		
		//工作日免费时间
		public String workingTime;
		//工作日第一时间段初始价
		public String workingUnitPrice;
		public String workingFirstTime;
		//工作日第一时间段单价
		public String workingFirstPrice;
		public String workingOtherTime;
		//工作日第二时间段单价
		public String workingOtherPrice;
		//周末免费时间
		public String weekendTime;
		//周末第一时间段初始价
		public String weekendUnitPrice;
		public String weekendFirstTime;
		//周末第一时间段单价
		public String weekendFirstPrice;
	}
	
	public class FeeRuleJsonSocial {
		
		/**
		 * 计费时间类型: 0工作日时间计费，1非工作日计费
		 */
		public String type;
		public WorkDay workDay;
		public NoWorkDay noWorkDay;
	}
	
	public class WorkDay {
		
		/**
		 * 日封顶价
		 */
		public String workingDayPrice;
		/**
		 * 工作日免费时间
		 */
		public String workingDayTime;
		/**
		 * 工作日第一时段单价
		 */
		public String workingFirstPrice;
		/**
		 * 工作日第一时段停车时间
		 */
		public String workingFirstTime;
		/**
		 * 工作日其他时段单价
		 */
		public String workingOtherPrice;
		/**
		 * 工作日其他时段停车时间
		 */
		public String workingOtherTime;
		/**
		 * 工作日阶梯停车时间
		 */
		public String workingTime;
		/**
		 * 工作日阶梯停车单价
		 */
		public String workingUnitPrice;
	}
	
	public class NoWorkDay {
		/**
		 * 周末日封顶价
		 */
		public String weekendDay;
		/**
		 * 周末日免费时间
		 */
		public String weekendTime;
		/**
		 * 周末阶梯停车单价
		 */
		public String weekendUnitPrice;
		/**
		 * 周末其他时段停车时间   阶梯停车时间
		 */
		public String workendFirstTime;
		/**
		 * 周末其他时段单价      阶梯时间单价
		 */
		public String workendFirstPrice;
		/**
		 * 周末阶梯停车时间 日封顶价
		 */
		public String workendDayPrice;
	}
	
	public class FeeRuleJsonHouse {
		public String dayText;    //":"日封顶价",
		public String timeFirstPrice;//":"1.0做首个时间段单价"
		public String timeUnitPrice;//":"阶梯式时间单价",
		public String timeText;//":"阶梯停车时间",
		public String timeFirstText;//":"首个时间段时间",
		public String dayPrice;    //":"5.0"
		public String type;
	}
	
	
}
