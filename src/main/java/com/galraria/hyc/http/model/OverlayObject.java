/*
 * Carries a map coordinate together with a list of StationVO entries so the pair can travel
 * through an Android Parcel. The Parcel constructor reads the two coordinates and the station
 * array in the same order that writeToParcel writes them, and CREATOR routes unparcelling through
 * that constructor.
 */
package com.galraria.hyc.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OverlayObject implements Parcelable{

    public double lat;                 // 纬度
    public double lng;                 // 经度
    public List<StationVO> vos = new ArrayList<StationVO>();

    public OverlayObject() {

    }

    public OverlayObject(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        Parcelable[] array = in.readParcelableArray(StationVO.class.getClassLoader());
        // Arrays.asList gives a fixed-size list, so after unparcelling, vos cannot have elements
        // added or removed without replacing the list.
        vos = Arrays.asList(Arrays.asList(array).toArray(new StationVO[array.length]));
    }

    public static final Creator<OverlayObject> CREATOR = new Creator<OverlayObject>() {
        @Override
        public OverlayObject createFromParcel(Parcel in) {
            return new OverlayObject(in);
        }

        @Override
        public OverlayObject[] newArray(int size) {
            return new OverlayObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        // Each station is written through its own writeToParcel, so the Parcel constructor's read
        // sequence must stay in step with this one.
        dest.writeParcelableArray(vos.toArray(new StationVO[vos.size()]), flags);
    }
}
