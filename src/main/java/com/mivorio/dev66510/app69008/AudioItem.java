/*
 * Holds one track's URL, title and description as final strings. It moves them through a Parcel in
 * a fixed order and compares tracks by all three strings, so that whole track lists can be
 * matched.
 */
package com.mivorio.dev66510.app69008;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One track of a playlist: where it lies, its title and its description.
 */
public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new AudioItemCreator();

    private final String url;
    private final String title;
    private final String description;

    public AudioItem(String url, String title, String description) {
        this.url = url;
        this.title = title;
        this.description = description;
    }

    AudioItem(Parcel p) {
        // Reads in the same order writeToParcel writes: url, then title, then description.
        // Changing one order without the other would swap the fields.
        this(p.readString(), p.readString(), p.readString());
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioItem)) {
            return false;
        }
        AudioItem other = (AudioItem) o;
        // TextUtils.equals counts two nulls as equal, so a track with no description matches
        // another track with none.
        return TextUtils.equals(url, other.url) && TextUtils.equals(title, other.title)
                && TextUtils.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        // Mixes the three hashes as (url*31 + title)*31 + description, using 0 for a null field,
        // so items that are equal here also hash alike.
        return ((url != null ? url.hashCode() : 0) * 31 + (title != null ? title.hashCode() : 0)) * 31
                + (description != null ? description.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
    }
}
