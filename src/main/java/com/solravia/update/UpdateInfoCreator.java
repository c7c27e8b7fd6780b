/*
 * Rebuilds UpdateInfo objects from a Parcel; the untyped Parcelable.Creator methods delegate to
 * typed versions that call UpdateInfo's Parcel constructor or allocate an array.
 */
package com.solravia.update;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateInfoCreator implements Parcelable.Creator {
    public final UpdateInfo createInfo(Parcel parcel) {
        return new UpdateInfo(parcel);
    }

    public final UpdateInfo[] newInfoArray(int i) {
        return new UpdateInfo[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createInfo(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newInfoArray(i);
    }
}
