/*
 * City record that holds two city codes, a name and a pinyin spelling, and can travel in Intents
 * as a Parcelable. The Parcel constructor reads the four strings in exactly the order
 * writeToParcel writes them. Changing one side without the other would shift every field. Sorting
 * compares cityPinyin with case-sensitive String.compareTo, so "beijing" sorts before "shanghai",
 * and every instance being sorted needs a non-null pinyin.
 */
package com.galraria.hyc.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市：高德与百度城市编码、名称和拼音。按拼音排序，城市列表的字母索引行也用它表示
 */
public class CityInfo implements Parcelable, Comparable<CityInfo> {

    public String gaodeCityCode;
    public String baiduCityCode;
    public String cityName;
    public String cityPinyin;

    public CityInfo(String gaodeCityCode, String baiduCityCode, String cityName, String cityPinyin) {
        this.gaodeCityCode = gaodeCityCode;
        this.baiduCityCode = baiduCityCode;
        this.cityName = cityName;
        this.cityPinyin = cityPinyin;
    }

    protected CityInfo(Parcel in) {
        this.gaodeCityCode = in.readString();
        this.baiduCityCode = in.readString();
        this.cityName = in.readString();
        this.cityPinyin = in.readString();
    }

    @Override
    public int compareTo(CityInfo another) {
        return cityPinyin.compareTo(another.cityPinyin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gaodeCityCode);
        dest.writeString(this.baiduCityCode);
        dest.writeString(this.cityName);
        dest.writeString(this.cityPinyin);
    }

    /**
     * Used by Android to rebuild instances from a Parcel; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<CityInfo> CREATOR = new Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };
}
