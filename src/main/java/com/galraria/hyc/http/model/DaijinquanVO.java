/*
 * Voucher definition with ids, mianzhi, place, gas and validity fields, counts and an attached
 * station, filled by Gson and passable as a Parcelable. writeToParcel and the Parcel constructor
 * walk the same 22 fields in the same order, so adding, removing or reordering a field must be
 * done on both sides. The inherited resultCode and message are not parceled, so they come back
 * null.
 */
package com.galraria.hyc.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DaijinquanVO extends BaseResponse implements Parcelable {
	public long id;
	public long faxingId;
	public long mianzhi;
	public String pinpai;
	public String placeType;
	public String placeTypeName;
	public String placeValue;
	public String status;
	public String gasValue;
	public String gasValueName;
	public String cityName;
	public int validDays;
	public String validStartDate;
	public String validEndDate;
	public String validType;
	public long xuzhifu;
	public String beizhu;
	public String created;
	public String modified;
	public long total;
	public long purchased;

	public StationVO stationVO;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write type must match its read: longs, strings, the int validDays and the station
		// as a Parcelable; a mismatch shifts every later field.
		dest.writeLong(this.id);
		dest.writeLong(this.faxingId);
		dest.writeLong(this.mianzhi);
		dest.writeString(this.pinpai);
		dest.writeString(this.placeType);
		dest.writeString(this.placeTypeName);
		dest.writeString(this.placeValue);
		dest.writeString(this.status);
		dest.writeString(this.gasValue);
		dest.writeString(this.gasValueName);
		dest.writeString(this.cityName);
		dest.writeInt(this.validDays);
		dest.writeString(this.validStartDate);
		dest.writeString(this.validEndDate);
		dest.writeString(this.validType);
		dest.writeLong(this.xuzhifu);
		dest.writeString(this.beizhu);
		dest.writeString(this.created);
		dest.writeString(this.modified);
		dest.writeLong(this.total);
		dest.writeLong(this.purchased);
		// writeParcelable records the station's class name before its data so readParcelable can
		// recreate it; a null station is written as null and read back as null.
		dest.writeParcelable(this.stationVO, flags);
	}

	public DaijinquanVO() {
	}

	/**
	 * Public, so code outside this package can also rebuild a voucher from a Parcel, not only
	 * CREATOR.
	 */
	public DaijinquanVO(Parcel in) {
		this.id = in.readLong();
		this.faxingId = in.readLong();
		this.mianzhi = in.readLong();
		this.pinpai = in.readString();
		this.placeType = in.readString();
		this.placeTypeName = in.readString();
		this.placeValue = in.readString();
		this.status = in.readString();
		this.gasValue = in.readString();
		this.gasValueName = in.readString();
		this.cityName = in.readString();
		this.validDays = in.readInt();
		this.validStartDate = in.readString();
		this.validEndDate = in.readString();
		this.validType = in.readString();
		this.xuzhifu = in.readLong();
		this.beizhu = in.readString();
		this.created = in.readString();
		this.modified = in.readString();
		this.total = in.readLong();
		this.purchased = in.readLong();
		// The StationVO class loader lets the parceled station class be found while unmarshalling.
		this.stationVO = in.readParcelable(StationVO.class.getClassLoader());
	}

	/**
	 * Android uses this to recreate vouchers from a Parcel and to size typed arrays; a Parcelable
	 * type needs it to be read back.
	 */
	public static final Creator<DaijinquanVO> CREATOR = new Creator<DaijinquanVO>() {
		@Override
		public DaijinquanVO createFromParcel(Parcel source) {
			return new DaijinquanVO(source);
		}

		@Override
		public DaijinquanVO[] newArray(int size) {
			return new DaijinquanVO[size];
		}
	};
}
