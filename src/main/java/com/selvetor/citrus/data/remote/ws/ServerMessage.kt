/*
 * Gson-mapped payloads the server sends about user images, their views, background masks and
 * effects. Each class implements Message by exposing the JSON "code" field. @SerializedName ties
 * each property to its snake_case JSON key, so renaming a Kotlin property keeps the wire format,
 * while changing an annotation value changes it.
 */
package com.selvetor.citrus.data.remote.ws

import com.google.gson.annotations.SerializedName

class ServerMessage {
    /**
     * Carries an upload target for imageId: uploadUrl plus the string fields map delivered
     * alongside it.
     */
    data class UserImage(
        @SerializedName("code")
        override val code: Int,
        @SerializedName("image_id")
        val imageId: String,
        @SerializedName("url")
        val uploadUrl: String,
        @SerializedName("fields")
        val fields: Map<String, String>
    ) : Message

    data class CheckUserImage(
        @SerializedName("code")
        override val code: Int,
        @SerializedName("image_id")
        val imageId: String
    ) : Message

    data class CheckView(
        @SerializedName("code")
        override val code: Int,
        @SerializedName("image_id")
        val imageId: String,
        @SerializedName("view_id")
        val viewId: String,
        @SerializedName("url")
        val url: String?,
    ) : Message

    /**
     * The JSON key here is mask_url, not url, although the property is still named url.
     */
    data class BackgroundMaskResult(
        @SerializedName("code")
        override val code: Int,
        @SerializedName("image_id")
        val imageId: String,
        @SerializedName("mask_url")
        val url: String?,
    ) : Message

    data class Effect(
        @SerializedName("code")
        override val code: Int,
        @SerializedName("image_id")
        val imageId: String,
        @SerializedName("view_id")
        val viewId: String,
    ) : Message

    data class EffectResult(
        @SerializedName("code")
        override val code: Int,
        @SerializedName("image_id")
        val imageId: String,
        @SerializedName("view_id")
        val viewId: String,
        @SerializedName("view_url")
        val url: String?,
    ) : Message
}
