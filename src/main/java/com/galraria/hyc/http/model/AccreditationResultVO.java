/*
 * Authentication result holding a status and vehicle category, passable between Android components
 * as a Parcelable. Only these two strings are parceled; the inherited resultCode and message are
 * neither written nor read, so they come back null after a round trip.
 */
package com.galraria.hyc.http.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户认证返回结果
 */
public class AccreditationResultVO extends BaseResponse implements Parcelable {

    public String status;
    public String vehicleCategory;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor, which reads status first and vehicleCategory second;
        // swapping either side swaps the values.
        dest.writeString(this.status);
        dest.writeString(this.vehicleCategory);
    }

    public AccreditationResultVO() {
    }

    protected AccreditationResultVO(Parcel in) {
        this.status = in.readString();
        this.vehicleCategory = in.readString();
    }

    public static final Creator<AccreditationResultVO> CREATOR = new Creator<AccreditationResultVO>() {
        @Override
        public AccreditationResultVO createFromParcel(Parcel source) {
            return new AccreditationResultVO(source);
        }

        @Override
        public AccreditationResultVO[] newArray(int size) {
            return new AccreditationResultVO[size];
        }
    };
}
