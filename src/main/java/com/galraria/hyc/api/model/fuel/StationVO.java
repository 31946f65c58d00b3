/*
 * Parcelable station model that also carries the BaseResponse fields, with its string fields
 * defaulting to empty strings. `writeToParcel` writes fifteen values in declaration order, and the
 * Parcel constructor reads them back the same way. DaijinquanVO embeds a StationVO through
 * `writeParcelable` and rebuilds it through CREATOR. `isSelected` and the inherited fields are not
 * written, so after a round trip `isSelected` is false.
 */
package com.galraria.hyc.api.model.fuel;

import android.os.Parcel;
import android.os.Parcelable;

import com.galraria.hyc.api.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * StationVO
 * <p/>
 * 车站地址
 */
public class StationVO extends BaseResponse implements Parcelable {
    /* 车站 */

    // 车站
    @SerializedName("id")
    public long id;

    // 名称
    @SerializedName("name")
    public String name = "";

    // 地址
    public String address = "";

    // 头像
    public String avatar = "";

    // 所属城市
    public String city = "";

    // 所属城市
    public String cityCode = "";

    // 联系电话
    public String phone = "";

    // 品牌
    public String pinpai = "";

    // 纬度
    public double lat;

    // 经度
    public double lng;

    // 是否适用于全城代金券
    public boolean enabled;

    // 燃油凭证
    public String ranyoupingzheng = "";

    // 距离
    public double distance;

    public String created = "";

    // 修改时间
    public String modified = "";
    
    //是否当前选中的加油站
    public boolean isSelected;


    /**
     * Keeps a no-argument constructor beside the Parcel one, so instances can be created without a
     * parcel and the field initializers still apply.
     */
    public StationVO() {
    }

    // Reads fields in the same order writeToParcel writes them
    public StationVO(Parcel in) {
        id = in.readLong();
        // A string field holding null is written as null and reads back as null, so the
        // empty-string default does not come back through a parcel.
        name = in.readString();
        address = in.readString();
        avatar = in.readString();
        city = in.readString();
        cityCode = in.readString();
        phone = in.readString();
        pinpai = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        // `enabled` travels as one byte, which `writeToParcel` sets to 1 or 0. Any non-zero byte
        // reads back as true.
        enabled = in.readByte() != 0;
        ranyoupingzheng = in.readString();
        distance = in.readDouble();
        created = in.readString();
        modified = in.readString();
    }

    /**
     * `DaijinquanVO.readParcelable` finds this creator through StationVO's class loader and calls
     * `createFromParcel`.
     */
    public static final Creator<StationVO> CREATOR = new Creator<StationVO>() {
        @Override
        public StationVO createFromParcel(Parcel in) {
            return new StationVO(in);
        }

        @Override
        public StationVO[] newArray(int size) {
            return new StationVO[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(avatar);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(phone);
        dest.writeString(pinpai);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        // The boolean is stored as a byte, 1 for true and 0 for false, matching the `readByte`
        // check in the constructor.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(ranyoupingzheng);
        dest.writeDouble(distance);
        dest.writeString(created);
        dest.writeString(modified);
    }
}
