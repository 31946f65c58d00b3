package com.galraria.hyc.api.model.fuel;

import com.galraria.hyc.api.model.BaseResponse;

/**
 * One gun at a station, linked to the station by stationId.
 */
public class YouqiangStationVO extends BaseResponse {
	/*
	 * 油枪-加油站
	 */

	// 加油站油枪-ID
	public long id;

	// 加油站-ID
	public long stationId;

	// 油枪-id
	public long youqiangId;

	// 加油站油枪-状态
	public boolean enabled;

	// 创建时间
	public String created;

	// 修改时间
	public String modified;

	/*
	 * 关联
	 */
	// 二维码地址
	public String qrcodeSrc;
}
