/*
 * Common base for server responses: Gson maps resultCode and message by these JSON names, and
 * Parcelable support lets a response travel between Android components.
 */
package com.galraria.hyc.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器交互类BaseBean
 */
public class BaseResponse implements Parcelable {
    @SerializedName("resultCode")
    public String resultCode;
    @SerializedName("message")
    public String message;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the Parcel constructor reads them, resultCode then message;
        // changing one side without the other swaps the two values.
        dest.writeString(this.resultCode);
        dest.writeString(this.message);
    }

    public BaseResponse() {
    }

    protected BaseResponse(Parcel in) {
        this.resultCode = in.readString();
        this.message = in.readString();
    }

    /**
     * Rebuilds a plain BaseResponse; a subclass without its own CREATOR would be unparceled as
     * this base type, losing its own fields.
     */
    public static final Parcelable.Creator<BaseResponse> CREATOR = new Parcelable.Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel source) {
            return new BaseResponse(source);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };
}
