/*
 * Lets a gallery image be written to and rebuilt from a Parcel. writeToParcel and createFromParcel
 * must keep the same field order: id, uri, albumId presence flag, optional albumId, then date.
 */
package com.selvetor.citrus.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class GalleryImage(
    val id: Long,
    val uri: Uri,
    val albumId: Int?,
    val date: Long
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeParcelable(uri, flags)
        // Presence flag followed by the value when albumId is set
        if (albumId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(albumId)
        }
        out.writeLong(date)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GalleryImage> {
        override fun createFromParcel(parcel: Parcel) = GalleryImage(
            parcel.readLong(),
            parcel.readParcelable(GalleryImage::class.java.classLoader)!!,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<GalleryImage>(size)
    }
}
