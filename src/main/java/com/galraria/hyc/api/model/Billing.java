/*
 * One bill row used three ways. Gson fills it from JSON through @SerializedName, ORMLite stores it
 * in the billing table through @DatabaseField, and Parcelable lets it pass between Android
 * components. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order, so adding a field means changing both.
 */
package com.galraria.hyc.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "billing")
public class Billing implements Parcelable{
	/**
	 * Assigned by ORMLite on insert. It is separate from billingId, which comes from the JSON id
	 * key and is stored in the billing_id column.
	 */
	@DatabaseField(generatedId = true)
	public int _id;

	@SerializedName("id")
	@DatabaseField(columnName="billing_id")
	public String billingId;

	@SerializedName("parkingCode")
	@DatabaseField
	public String parkingCode;

	@SerializedName("parkingName")
	@DatabaseField
	public String parkingName;

	@SerializedName("parkingImg")
	@DatabaseField
	public String parkingImg;

	@SerializedName("price")
	@DatabaseField
	public double price;

	@SerializedName("payOrderId")
	@DatabaseField
	public String payOrderId;
	
	@SerializedName("isMonthlyPay")
	@DatabaseField
	public int isMonthlyPay;
	
	@SerializedName("startTime")
	@DatabaseField
	public String startTime;
	
	@SerializedName("endTime")
	@DatabaseField
	public String endTime;
	
	@SerializedName("monthTime")
	@DatabaseField
	public String monthTime;

	@DatabaseField
	public String account;

	@SerializedName("createTime")
	@DatabaseField
	public long createTime;

	public Billing() {
	}

	/**
	 * Reads fields in exactly the order and types that writeToParcel writes them. Swapping two
	 * readString calls silently swaps those fields, and a skipped read shifts every later value.
	 */
	private Billing(Parcel source) {
		this._id = source.readInt();
		this.billingId = source.readString();
		this.parkingCode = source.readString();
		this.parkingName = source.readString();
		this.parkingImg = source.readString();
		this.price = source.readDouble();
		this.payOrderId = source.readString();
		this.isMonthlyPay = source.readInt();
		this.startTime = source.readString();
		this.endTime = source.readString();
		this.monthTime = source.readString();
		this.account = source.readString();
		this.createTime = source.readLong();
	}
	
	@Override
	public int describeContents() {
		// Zero because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this._id);
		dest.writeString(this.billingId);
		dest.writeString(this.parkingCode);
		dest.writeString(this.parkingName);
		dest.writeString(this.parkingImg);
		dest.writeDouble(this.price);
		dest.writeString(this.payOrderId);
		dest.writeInt(this.isMonthlyPay);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		dest.writeString(this.monthTime);
		dest.writeString(this.account);
		dest.writeLong(this.createTime);
	}

	/**
	 * Android finds this static field by the name CREATOR when unparceling, so renaming it breaks
	 * reading a Billing back.
	 */
	public static Parcelable.Creator<Billing> CREATOR = new Creator<Billing>() {

		@Override
		public Billing createFromParcel(Parcel source) {
			return new Billing(source);
		}

		@Override
		public Billing[] newArray(int size) {
			return new Billing[size];
		}
	};
}
