package com.veltefen.content.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact's Parcelable.Creator; in this package because Contact(Parcel) is package-private.
 */
class ContactCreator implements Parcelable.Creator<Contact> {

	@Override
	public Contact createFromParcel(Parcel source) {
		return new Contact(source);
	}

	@Override
	public Contact[] newArray(int size) {
		// Entries start null; the Parcel fills them when reading a typed array.
		return new Contact[size];
	}
}
