/*
 * Station record that arrives as JSON and can also move through an Android Parcel. The Parcel
 * constructor and writeToParcel handle the same fields in one fixed order, with booleans stored as
 * single bytes, and CREATOR builds instances through that constructor. isSelected is left out of
 * the Parcel, so a station rebuilt from a Parcel always has it false.
 */
package com.galraria.hyc.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StationVO extends BaseResponse implements Parcelable {
    /**
     * Pins the JSON key for id to "id" regardless of how the field is renamed.
     */
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name                  = "";     // 加油站
    public String address               = "";
    public String avatar                = "";
    public String city                  = "";
    public String cityCode              = "";
    public String phone                 = "";
    public String pinpai                = "";
    public double lat;                 // 纬度
    public double lng;                 // 经度
    /**
     * Not written to the Parcel, so a copy made through CREATOR comes back with this reset to
     * false.
     */
    public boolean isSelected;
    public boolean enabled;
    public boolean hasMerchantDiscount;
    public String ranyoupingzheng       = "";
    public double distance;
    public String created               = "";
    public String modified              = "";
    public boolean redpacketEnabled;
    public boolean pointEnabled;
    public boolean pointUseEnabled;
    /**
     * Has no empty-string default, unlike the other strings, so it stays null unless set.
     */
    public String pointExchangeDes;
    public boolean manualPayEnabled;
    public boolean weChatPublicAccountsPayEnabled;

    public StationVO() {

    }

    /**
     * Reads fields strictly in the order writeToParcel writes them; adding, removing or reordering
     * a field in one method without the other shifts every later read.
     */
    public StationVO(Parcel in) {
        id = in.readLong();
        // readString replaces the empty-string defaults, so a null written on the sending side
        // arrives as null here.
        name = in.readString();
        address = in.readString();
        avatar = in.readString();
        city = in.readString();
        cityCode = in.readString();
        phone = in.readString();
        pinpai = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        // Booleans come back from one byte each: any non-zero byte is true, matching the 1 or 0
        // written by writeToParcel.
        enabled = in.readByte() != 0;
        hasMerchantDiscount = in.readByte() != 0;
        ranyoupingzheng = in.readString();
        distance = in.readDouble();
        created = in.readString();
        modified = in.readString();
        redpacketEnabled = in.readByte() != 0;

        pointEnabled = in.readByte() != 0;

        pointUseEnabled = in.readByte() != 0;

        pointExchangeDes = in.readString();
        manualPayEnabled = in.readByte() != 0;
        weChatPublicAccountsPayEnabled = in.readByte() != 0;

    }

    /**
     * Write order must mirror the Parcel constructor field for field, including the byte encoding
     * of each boolean.
     */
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
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (hasMerchantDiscount ? 1 : 0));
        dest.writeString(ranyoupingzheng);
        dest.writeDouble(distance);
        dest.writeString(created);
        dest.writeString(modified);
        dest.writeByte((byte) (redpacketEnabled ? 1 : 0));

        dest.writeByte((byte) (pointEnabled ? 1 : 0));

        dest.writeByte((byte) (pointUseEnabled ? 1 : 0));

        dest.writeString(pointExchangeDes);
        dest.writeByte((byte) (manualPayEnabled ? 1 : 0));
        dest.writeByte((byte) (weChatPublicAccountsPayEnabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild StationVO objects, as OverlayObject
     * does for its station array.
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


}
