/*
 * Wraps one processed image Uri so it can be written to a Parcel and read back; the Uri is the
 * only field.
 */
package com.selvetor.citrus.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class ProcessedImage(
    val uri: Uri
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(uri, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ProcessedImage> {
        /**
         * The !! throws a NullPointerException if the Parcel yields a null Uri.
         */
        override fun createFromParcel(parcel: Parcel) = ProcessedImage(parcel.readParcelable(ProcessedImage::class.java.classLoader)!!)

        override fun newArray(size: Int) = arrayOfNulls<ProcessedImage>(size)
    }
}
