/*
 * Jiayou order record with station, gas, price breakdown, payment method, timestamps and invoice
 * fields, filled by Gson and passable as a Parcelable. writeToParcel and the protected Parcel
 * constructor visit the same 18 fields in the same order. The inherited resultCode and message are
 * not included, so they come back null after a round trip.
 */
package com.galraria.hyc.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MyJiayouOrderVO extends BaseResponse implements Parcelable {
    public long id;
    public long price;
    public long stationId;
    public String address;
    public String gasValue;
    public String gasValueName;
    public String pinpai;
    public String stationName;
    public String status;


    public long totalPrice;//加油消费
    public long actualTotalPrice;//实际支付
    public long redPacketPrice;//红包支付

    public String zhiFuMethod;
    public String created;
    public String modified;

    public boolean redPacketEnabled;
    public boolean invoiceable;
    public String invoiceTitle;

    @Override
    public int describeContents() {
        // Zero means the parceled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: three longs, six strings, three longs, three
        // strings, two flags as bytes, then one string; the constructor must read the same
        // sequence.
        dest.writeLong(this.id);
        dest.writeLong(this.price);
        dest.writeLong(this.stationId);
        dest.writeString(this.address);
        dest.writeString(this.gasValue);
        dest.writeString(this.gasValueName);
        dest.writeString(this.pinpai);
        dest.writeString(this.stationName);
        dest.writeString(this.status);
        dest.writeLong(this.totalPrice);
        dest.writeLong(this.actualTotalPrice);
        dest.writeLong(this.redPacketPrice);
        dest.writeString(this.zhiFuMethod);
        dest.writeString(this.created);
        dest.writeString(this.modified);
        // Each flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.redPacketEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.invoiceable ? (byte) 1 : (byte) 0);
        dest.writeString(this.invoiceTitle);
    }

    public MyJiayouOrderVO() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; a change in order or type
     * on one side shifts every later field.
     */
    protected MyJiayouOrderVO(Parcel in) {
        this.id = in.readLong();
        this.price = in.readLong();
        this.stationId = in.readLong();
        this.address = in.readString();
        this.gasValue = in.readString();
        this.gasValueName = in.readString();
        this.pinpai = in.readString();
        this.stationName = in.readString();
        this.status = in.readString();
        this.totalPrice = in.readLong();
        this.actualTotalPrice = in.readLong();
        this.redPacketPrice = in.readLong();
        this.zhiFuMethod = in.readString();
        this.created = in.readString();
        this.modified = in.readString();
        // Any non-zero byte reads as true, so byte 1 gives true and byte 0 gives false.
        this.redPacketEnabled = in.readByte() != 0;
        this.invoiceable = in.readByte() != 0;
        this.invoiceTitle = in.readString();
    }

    /**
     * Android uses this to rebuild orders from a Parcel, such as one read from an Intent or
     * Bundle, and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<MyJiayouOrderVO> CREATOR = new Parcelable.Creator<MyJiayouOrderVO>() {
        @Override
        public MyJiayouOrderVO createFromParcel(Parcel source) {
            return new MyJiayouOrderVO(source);
        }

        @Override
        public MyJiayouOrderVO[] newArray(int size) {
            return new MyJiayouOrderVO[size];
        }
    };
}
