/*
 * Describes a versioned list of features for Gson JSON mapping: each feature has separate female
 * and male effect lists, and each effect carries one or more ids flagged as premium or not.
 */
package com.selvetor.citrus.data.repository.content

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FeatureConfig(
    @Keep val version: Int,
    @Keep val features: List<Feature>,
) : Serializable {

    data class Feature(
        @Keep val name: String,
        @Keep val icon: String,
        @Keep val female: List<Effect>,
        @Keep val male: List<Effect>,
    ) : Serializable

    data class Effect(
        @Keep val name: String,
        @Keep val preview: String,
        @Keep val ids: List<EffectId>,
        @SerializedName("default_value") val index: Int?,
        @SerializedName("selected") val selected: Boolean?,
    ) : Serializable

    data class EffectId(
        @Keep var id: String,
        @Keep var premium: Boolean
    ) : Serializable
}
