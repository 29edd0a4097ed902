/*
 * Travels between screens as a Parcelable. writeToParcel and the Parcel constructor must keep the
 * same order (id, then title, description, link), or the fields come back shifted.
 */
package com.xz.btc.protocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipping option as the home page offers it; a link starting with http(s) opens as a web page.
 */
public class SHIPITEM implements Parcelable {
	public int id;
	public String title;
	public String description;
	public String link;

	/**
	 * The empty constructor lets callers fill the public fields one by one.
	 */
	public SHIPITEM() {
	}

	protected SHIPITEM(Parcel in) {
		id = in.readInt();
		title = in.readString();
		description = in.readString();
		link = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(link);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * CREATOR is the static field Android looks up to rebuild single SHIPITEM objects and arrays
	 * of them from a Parcel.
	 */
	public static final Creator<SHIPITEM> CREATOR = new Creator<SHIPITEM>() {
		@Override
		public SHIPITEM createFromParcel(Parcel in) {
			return new SHIPITEM(in);
		}

		@Override
		public SHIPITEM[] newArray(int size) {
			return new SHIPITEM[size];
		}
	};
}
