/*
 * Holds one image's state within a batch: its id, source URI, processed output file, progress,
 * error flag and the EXIF orientations of the source and processed images. It implements
 * Parcelable by hand so it can be stored in a Bundle and rebuilt later, and the parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.selvetor.citrus.ui.preview.batch

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.exifinterface.media.ExifInterface
import java.io.File

/**
 * Batch image with params (uri result and progress) and id
 */
data class BatchImage(
    val id: Long,
    val originalUri: Uri,
    val processedFile: File? = null,
    val progress: Int,
    val error: Boolean = false,
    var originalOrientation: Int = ExifInterface.ORIENTATION_NORMAL,
    var processedOrientation: Int = ExifInterface.ORIENTATION_NORMAL
) : Parcelable {

    // Not written to the parcel
    var selected: Boolean = false

    /**
     * True once progress reaches 100 or a processed file exists, so progress 40 with a file set
     * still counts as loaded.
     */
    val loaded: Boolean get() = progress == 100 || processedFile != null
    val imageId: String get() = id.toString()

    /**
     * Reads back in write order, and any reordering on either side shifts every later field. The
     * URI uses !!, so a missing URI throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readParcelable(BatchImage::class.java.classLoader)!!,
        parcel.readSerializable() as File?,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeParcelable(originalUri, flags)
        parcel.writeSerializable(processedFile)
        parcel.writeInt(progress)
        // Parcel has no boolean slot here, so true is stored as 1 and read back as any non-zero
        // int.
        parcel.writeInt(if (error) 1 else 0)
        parcel.writeInt(originalOrientation)
        parcel.writeInt(processedOrientation)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR, because Android looks up the Parcelable creator by that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<BatchImage> {
        override fun createFromParcel(parcel: Parcel): BatchImage {
            return BatchImage(parcel)
        }

        override fun newArray(size: Int): Array<BatchImage?> {
            return arrayOfNulls(size)
        }
    }
}
