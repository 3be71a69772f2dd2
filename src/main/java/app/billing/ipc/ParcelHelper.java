/*
 * The presence flag is consumed even when it is zero, so the parcel's read position always moves
 * past it and the caller can read the next field either way.
 */
package app.billing.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads the typed objects that the billing service writes into its replies. */
public final class ParcelHelper {

	/** Reads a presence flag, then the object when the flag is set; null otherwise. */
	public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
		if (parcel.readInt() != 0) {
			return creator.createFromParcel(parcel);
		}
		return null;
	}
}
