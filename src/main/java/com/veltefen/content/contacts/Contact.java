/*
 * Holds one address-book contact: id, display name, alias, nicknames, photo Uri, favourite and
 * pinned flags and a rank, and moves it between components either as a Parcel or through Java
 * serialization. getName fills a missing display name lazily from the alias or a nickname, while
 * setDisplayName also splits the name into first and last parts with NameSplitter. Those two parts
 * are transient and are not parcelled, so they come back null after either kind of transfer.
 * Sorting compares display names, while equals and hashCode use every field except the split
 * names.
 */
package com.veltefen.content.contacts;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 通信录的联系人
 */
public class Contact implements Parcelable, Serializable, Comparable {

	/** 联系人ID */
	private String contactId;
	/** 接触人名字 */
	@SerializedName("name")
	@Expose
	private String displayName;
	/**
	 * Only setDisplayName sets these, so a contact whose name came from getName's fallback or from
	 * a Parcel has null first and last names.
	 */
	private transient String firstName;
	private transient String lastName;
	/** 头像对应Uri */
	private Uri photoUri;
	/** 别名 */
	private String alias;
	/** 昵称 */
	private Set<String> nicknames = new HashSet<String>();
	/** 是否为收藏好友 */
	private boolean favorite;
	private boolean pinned;
	/** 联系人的等级 */
	private int rank;

	public Contact() {
		super();
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Set<String> getNicknames() {
		// Callers get a read-only view; additions go through addNickname.
		return Collections.unmodifiableSet(nicknames);
	}

	public void addNickname(String nickname) {
		nicknames.add(nickname);
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setPhotoUri(Uri uri) {
		this.photoUri = uri;
	}

	/** 获取联系人显示名 */
	public String getName(NameType type) {
		switch (type) {
			case FIRST_NAME:
				return firstName;
			case LAST_NAME:
				return lastName;
			default:
				// For FULL_NAME or any type other than first or last name, the fallback order is
				// display name, then alias, then a nickname. The chosen value is written into
				// displayName, e.g. a null name with alias "Bo" becomes displayName "Bo", so later
				// calls keep returning it even after the alias changes, and equals and hashCode
				// change after this first call.
				if (!TextUtils.isEmpty(this.displayName)) {
					return displayName;
				}
				if (!TextUtils.isEmpty(this.alias)) {
					this.displayName = alias;
					return alias;
				} else if (nicknames.size() > 0) {
					this.displayName = nicknames.iterator().next();
					return displayName;
				}
				// Returns null only when the display name, the alias and the nicknames are all
				// empty.
				return null;
		}
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
		// Unlike getName's fallback, this path also fills firstName and lastName from the split.
		Pair<String, String> firstAndLastName = NameSplitter.split(
				displayName);
		this.firstName = firstAndLastName.first;
		this.lastName = firstAndLastName.second;
	}

	/** 返回真实姓名，如果没有真实姓名选取昵称 */
	public String getFullName() {
		return getName(NameType.FULL_NAME);
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/** 比较两个联系人的显示名 */
	public int compareNames(Contact Contact) {
		// A contact without a display name sorts before any named one, and two nameless contacts
		// compare equal. This side reads the other's raw field, but below the other's name is
		// resolved through getName, which may fill in its displayName.
		if (this.displayName == null) {
			return Contact.displayName == null ? 0 : -1;
		}
		String otherName = Contact.getName(NameType.FULL_NAME);
		// If the other contact has no resolvable name, this one sorts after it; otherwise the
		// comparison is case-sensitive String order.
		return otherName != null ? this.displayName.compareTo(otherName) : 1;
	}

	@Override
	public int compareTo(Object another) {
		// A non-Contact argument throws ClassCastException, because the raw Comparable accepts any
		// Object.
		return this.compareNames((Contact) another);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The write order here must match the read order in the Contact(Parcel) constructor field
		// for field.
		out.writeString(contactId);
		out.writeString(displayName);
		out.writeParcelable(photoUri, flag);
		out.writeStringList(new ArrayList<String>(nicknames));
		out.writeString(alias);
		// Booleans travel as 1 or 0; the reader treats any positive value as true.
		out.writeInt(favorite ? 1 : 0);
		out.writeInt(pinned ? 1 : 0);
		out.writeInt(rank);
	}

	Contact(Parcel parcel) {
		contactId = parcel.readString();
		displayName = parcel.readString();
		photoUri = parcel.readParcelable(Uri.class.getClassLoader());
		nicknames.addAll(parcel.createStringArrayList());
		alias = parcel.readString();
		favorite = parcel.readInt() > 0;
		pinned = parcel.readInt() > 0;
		rank = parcel.readInt();
	}

	public static final Creator<Contact> CREATOR = new ContactCreator();

	// Uri is not Serializable, so the photo Uri is written as its string form after the default fields.
	private void writeObject(ObjectOutputStream out) throws IOException {
		Uri uri = photoUri;
		// photoUri is cleared while the default fields are written so the non-serializable Uri is
		// not among them; finally restores it even if writing throws.
		photoUri = null;
		try {
			out.defaultWriteObject();
		} finally {
			photoUri = uri;
		}
		// Written after the default fields, which is the position where readObject expects it.
		out.writeObject(uri != null ? uri.toString() : null);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			String uri = (String) in.readObject();
			photoUri = uri != null ? Uri.parse(uri) : null;
		} catch (OptionalDataException e) {
			// Streams written without the trailing Uri string keep the default field value.
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Contact)) {
			return false;
		}

		Contact that = (Contact) o;
		return !(alias != null ? !alias.equals(that.alias) : that.alias != null)
				&& !(contactId != null ? !contactId.equals(that.contactId) : that.contactId != null)
				&& !(photoUri != null ? !photoUri.equals(that.photoUri) : that.photoUri != null)
				&& !(displayName != null ? !displayName.equals(that.displayName) : that.displayName != null)
				&& !(nicknames != null ? !nicknames.equals(that.nicknames) : that.nicknames != null)
				&& favorite == that.favorite
				&& pinned == that.pinned
				&& rank == that.rank;
	}

	@Override
	public int hashCode() {
		// Uses the standard 31-multiplier combination over the same fields as equals, so equal
		// contacts hash alike.
		int result = contactId != null ? contactId.hashCode() : 0;
		result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
		result = 31 * result + (photoUri != null ? photoUri.hashCode() : 0);
		result = 31 * result + (nicknames != null ? nicknames.hashCode() : 0);
		result = 31 * result + (alias != null ? alias.hashCode() : 0);
		result = 31 * result + (favorite ? 1 : 0);
		result = 31 * result + (pinned ? 1 : 0);
		result = 31 * result + rank;
		return result;
	}
}
