/*
 * Rebuilds AudioItem objects from a Parcel through the AudioItem(Parcel) constructor, and
 * allocates empty AudioItem arrays for Parcelable unmarshalling.
 */
package com.mivorio.dev66510.app69008;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator<AudioItem> {
    @Override
    public AudioItem createFromParcel(Parcel p) {
        return new AudioItem(p);
    }

    @Override
    public AudioItem[] newArray(int size) {
        return new AudioItem[size];
    }
}
