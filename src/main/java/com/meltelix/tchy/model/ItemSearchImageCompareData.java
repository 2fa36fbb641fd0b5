/*
 * Holds a record's cpNum, username, sort and status strings, three images as byte arrays and three
 * photo strings, each with a getter and setter. It implements Parcelable so it can be passed in a
 * Parcel. writeToParcel writes the four record strings and then the three byte arrays; the
 * photoOld, pohtoNew and photoMiddle strings are not written.
 */
package com.meltelix.tchy.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemSearchImageCompareData implements IData ,Parcelable{

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	private static final String TAG = "ItemSearchImageCompareData";
	
	/** 相似图片数据 */
	private byte[] bitmapNew;

	/** 相似图片数据 */
	private byte[] bitmapMiddle;

	/** 相似图片数据 */
	private byte[] bitmapOld;

	/** 病例号*/
	private String cpNum;
	/** 姓名*/
	private String username;
	/** 序号*/
	private String sort;
	/** 状态*/
	private String status;
	/** 照片*/
	private String photoOld;
	/** 照片*/
	private String pohtoNew;
	/** 照片*/
	private String photoMiddle;
	
	public byte[] getBitmapNew() {
		return bitmapNew;
	}

	public void setBitmapNew(byte[] bitmapNew) {
		this.bitmapNew = bitmapNew;
	}

	public byte[] getBitmapMiddle() {
		return bitmapMiddle;
	}

	public void setBitmapMiddle(byte[] bitmapMiddle) {
		this.bitmapMiddle = bitmapMiddle;
	}

	public byte[] getBitmapOld() {
		return bitmapOld;
	}

	public void setBitmapOld(byte[] bitmapOld) {
		this.bitmapOld = bitmapOld;
	}

	public String getCpNum() {
		return cpNum;
	}

	public void setCpNum(String cpNum) {
		this.cpNum = cpNum;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getPhotoOld() {
		return photoOld;
	}

	public void setPhotoOld(String photoOld) {
		this.photoOld = photoOld;
	}

	public String getPohtoNew() {
		return pohtoNew;
	}

	public void setPohtoNew(String pohtoNew) {
		this.pohtoNew = pohtoNew;
	}

	public String getPhotoMiddle() {
		return photoMiddle;
	}

	public void setPhotoMiddle(String photoMiddle) {
		this.photoMiddle = photoMiddle;
	}

	@Override
	public int describeContents() {
		// None of the written values is a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any reader must consume the values in this exact order: four strings, then the new,
		// middle and old arrays.
		dest.writeString(cpNum);
		dest.writeString(username);
		dest.writeString(sort);
		dest.writeString(status);

		// writeValue prefixes each array with a type tag and also accepts null, so unset images
		// can be written. They must be read back with readValue, not readByteArray.
		dest.writeValue(bitmapNew);
		dest.writeValue(bitmapMiddle);
		dest.writeValue(bitmapOld);
	}

	public static final Parcelable.Creator<ItemSearchImageCompareData> CREATOR = new Parcelable.Creator<ItemSearchImageCompareData>() {
		public ItemSearchImageCompareData createFromParcel(Parcel source) {
			return new ItemSearchImageCompareData();

		}

		public ItemSearchImageCompareData[] newArray(int size) {
			return null;
		}

	};

}
