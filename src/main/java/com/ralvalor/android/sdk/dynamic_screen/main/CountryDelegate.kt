/*
 * Exposes the user's country as CHINA or OTHER; the dummy instance always reports OTHER.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

interface CountryDelegate {

    val country: Country

    enum class Country {

        CHINA,

        OTHER,

    }

    companion object {

        @JvmStatic
        val dummy: CountryDelegate = object : CountryDelegate {

            override val country = Country.OTHER

        }

    }

}
