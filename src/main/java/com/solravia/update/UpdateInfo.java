/*
 * Carries one update-check result and can travel between components as a Parcelable. writeToParcel
 * writes its seven fields in a fixed order, and the Parcel constructor reads them back in that
 * same order.
 */
package com.solravia.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the update check answers, as UpdateManager.parseResponse fills it in.
 */
public class UpdateInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new UpdateInfoCreator();

    public int isForce;
    public String downloadUrl;
    public int versionCode;
    public String versionName;
    public long apkSize;
    public String description;
    public String apkMd5;

    public UpdateInfo() {
    }

    /**
     * Reads have to mirror writeToParcel field by field; adding a field on one side only would
     * shift every later value.
     */
    UpdateInfo(Parcel parcel) {
        isForce = parcel.readInt();
        downloadUrl = parcel.readString();
        versionCode = parcel.readInt();
        versionName = parcel.readString();
        apkSize = parcel.readLong();
        description = parcel.readString();
        apkMd5 = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(isForce);
        parcel.writeString(downloadUrl);
        parcel.writeInt(versionCode);
        parcel.writeString(versionName);
        parcel.writeLong(apkSize);
        parcel.writeString(description);
        parcel.writeString(apkMd5);
    }
}
