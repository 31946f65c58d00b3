/*
 * Parcelable DaijinquanVO. `writeToParcel` writes longs, strings, one int and the nested StationVO
 * in a fixed order, and the Parcel constructor reads them back in exactly that order. CREATOR
 * gives the framework access to that constructor. The write order is not the declaration order, so
 * both lists must be edited together. Fields inherited from BaseResponse are not written and are
 * not carried through a parcel.
 */
package com.galraria.hyc.api.model.fuel;

import android.os.Parcel;
import android.os.Parcelable;

import com.galraria.hyc.api.model.BaseResponse;

public class DaijinquanVO extends BaseResponse implements Parcelable {
    /**
     * 代金券ID
     */
    public long id;
    /**
     * 加油模板ID
     */
    public long faxingId;
    /**
     * 面值
     */
    public long mianzhi;
    /**
     * 下单价
     */
    public long xuzhifu;
    /**
     * 品牌
     */
    public String pinpai;
    /**
     * 适用场所类型
     */
    public String placeType;
    /**
     * 适用场所类型
     */
    public String placeTypeName;
    /**
     * 适用场所值
     */
    public String placeValue;
    /**
     * 代金券状态
     */
    public String status;
    /**
     * 适用油类
     */
    public String gasValue;
    /**
     * 适用油类
     */
    public String gasValueName;
    /**
     * 所属城市
     */
    public String cityName;
    /**
     * 有效期天数
     */
    public int validDays;
    /**
     * 有效期开始
     */
    public String validStartDate;
    /**
     * 有效期结束
     */
    public String validEndDate;
    /**
     * 有效期类型
     */
    public String validType;
    /**
     * 备注
     */
    public String beizhu;
    /**
     * 值为：当前发售数量-过期时间大于当前时间的数量
     */
    public long purchased;
    /**
     * 当前发售的最大数
     */
    public long total;
    /**
     * 创建时间
     */
    public String created;
    /**
     * 修改时间
     */
    public String modified;

    /*
    * 关联的加油站
    */
    public StationVO stationVO;


    public DaijinquanVO() {
    }

    /**
     * Parcel stores values without tags, so every read must mirror a write one for one. Inserting
     * or swapping a read shifts every later value into the wrong field.
     */
    public DaijinquanVO(Parcel in) {
        id = in.readLong();
        faxingId = in.readLong();
        mianzhi = in.readLong();
        pinpai = in.readString();
        placeType = in.readString();
        placeTypeName = in.readString();
        placeValue = in.readString();
        status = in.readString();
        gasValue = in.readString();
        gasValueName = in.readString();
        cityName = in.readString();
        validDays = in.readInt();
        validStartDate = in.readString();
        validEndDate = in.readString();
        validType = in.readString();
        // `xuzhifu` is read here, after `validType`, because that is where `writeToParcel` puts
        // it. It is not read next to `mianzhi`, where it is declared.
        xuzhifu = in.readLong();
        beizhu = in.readString();
        created = in.readString();
        modified = in.readString();
        // `total` is read before `purchased` to match the write order, which is the reverse of the
        // declaration order.
        total = in.readLong();
        purchased = in.readLong();
        // StationVO's class loader lets the parcel find StationVO.CREATOR. A null `stationVO`
        // written on the other side reads back as null.
        stationVO = in.readParcelable(StationVO.class.getClassLoader());
    }

    /**
     * The framework calls `createFromParcel` to rebuild an instance and `newArray` to allocate
     * typed arrays of the given size.
     */
    public static final Creator<DaijinquanVO> CREATOR = new Creator<DaijinquanVO>() {
        @Override
        public DaijinquanVO createFromParcel(Parcel in) {
            return new DaijinquanVO(in);
        }

        @Override
        public DaijinquanVO[] newArray(int size) {
            return new DaijinquanVO[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(faxingId);
        dest.writeLong(mianzhi);
        dest.writeString(pinpai);
        dest.writeString(placeType);
        dest.writeString(placeTypeName);
        dest.writeString(placeValue);
        dest.writeString(status);
        dest.writeString(gasValue);
        dest.writeString(gasValueName);
        dest.writeString(cityName);
        // `validDays` is the only int in the sequence and must stay paired with `readInt` on the
        // reading side.
        dest.writeInt(validDays);
        dest.writeString(validStartDate);
        dest.writeString(validEndDate);
        dest.writeString(validType);
        dest.writeLong(xuzhifu);
        dest.writeString(beizhu);
        dest.writeString(created);
        dest.writeString(modified);
        dest.writeLong(total);
        dest.writeLong(purchased);
        // Passing `flags` through writes the nested StationVO under the same flags as this object.
        dest.writeParcelable(stationVO, flags);
    }


}
