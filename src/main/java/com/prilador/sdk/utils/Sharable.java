package com.prilador.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Carries a live object of this process through an Intent: only the key is parceled, the object
 * stays in this process under that key.
 */
public class Sharable implements Parcelable {
	/**
	 * Nothing is removed here, so each object stays reachable for as long as the process lives.
	 */
	private static final Map<String, Object> objects = new ConcurrentHashMap<String, Object>();
	private final String key;

	public Sharable(Object obj, String key) {
		this.key = key;
		// A second Sharable with the same key replaces the object for both.
		objects.put(key, obj);
	}

	private Sharable(String key) {
		this.key = key;
	}

	public Object obj() {
		// null in a new process, as only the key survives the parcel.
		return objects.get(key);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
	}

	public static final Creator<Sharable> CREATOR = new Creator<Sharable>() {
		@Override
		public Sharable createFromParcel(Parcel source) {
			return new Sharable(source.readString());
		}

		@Override
		public Sharable[] newArray(int size) {
			return new Sharable[size];
		}
	};
}
