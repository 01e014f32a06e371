/*
 * Defines the JSON shapes for messages sent over the client socket, serialized with Gson. The
 * sealed base holds a method name and an arbitrary payload, written under the "method" and
 * "payload" keys. Each nested class groups the private payload types for one request: enhancing,
 * background masking, applying an effect, colouring, and checking an image or a view.
 * SerializedName maps their fields to snake_case keys, and @Keep stops code shrinking from
 * removing or renaming the annotated fields. Effect also carries HistoryView entries built from
 * stored EffectHistoryRecord rows, so the request can list earlier steps.
 */
package com.selvetor.citrus.data.remote.ws

import androidx.annotation.Keep
import persistence.EffectHistoryRecord
import com.google.gson.annotations.SerializedName

// Outgoing socket message: a method name plus its payload.
sealed class ClientMessage(
    @SerializedName("method") @Keep private val type: String,
    @SerializedName("payload") @Keep private val payload: Any?
) {
    internal class Enhance {
        /**
         * Under Gson's default settings a null faceIds is omitted from the JSON rather than sent
         * as null.
         */
        private data class Payload(
            @SerializedName("image_id") private val imageId: String,
            @SerializedName("face_ids") private val faceIds: List<String>?
        )
    }

    internal class BackgroundMask {
        private data class Payload(
            @SerializedName("image_id") private val imageId: String,
            @SerializedName("special_params") private val params: Params
        )

        /**
         * Params is nested under special_params, so the output reads like
         * {"image_id":"a","special_params":{"pct_dilation":0.1}}.
         */
        private data class Params(
            @SerializedName("pct_dilation") private val dilation: Float
        )
    }

    internal class Effect {
        /**
         * Unlike faceId and viewId, history is non-null, so the caller must always supply a list,
         * even an empty one.
         */
        private data class Payload(
            @SerializedName("image_id") private val imageId: String,
            @SerializedName("fx_name") private val effect: String,
            @SerializedName("face_id") private val faceId: String?,
            @SerializedName("use_view_id") private val viewId: String?,
            @SerializedName("history") private val history: List<HistoryView>
        )

        data class HistoryView(
            @SerializedName("view_id") private val viewId: String,
            @SerializedName("fx_applied") private val effect: String?,
            @SerializedName("face_id") private val faceId: String?,
            @SerializedName("use_view_id") private val parentViewId: String?
        ) {
            /**
             * Copies one stored record field by field; parentViewId is written as use_view_id, the
             * same key the top-level payload uses for its source view.
             */
            constructor(view: EffectHistoryRecord) : this(
                viewId = view.id,
                effect = view.effect,
                faceId = view.faceId,
                parentViewId = view.parentViewId
            )
        }
    }

    internal class Color {
        private data class Payload(
            @SerializedName("image_id") private val imageId: String,
            @SerializedName("use_view_id") private val viewId: String,
            @SerializedName("face_ids") private val faceIds: List<String>?
        )
    }

    internal class CheckUserImage {
        private data class Payload(
            @SerializedName("image_id") private val imageId: String
        )
    }

    internal class CheckView {
        private data class Payload(
            @SerializedName("image_id") private val imageId: String,
            @SerializedName("view_id") private val viewId: String
        )
    }
}
