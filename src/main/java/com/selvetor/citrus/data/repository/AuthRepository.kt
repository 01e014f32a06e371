/*
 * Holds private token shapes; @Keep on each property keeps those members from being removed or
 * renamed by code shrinking.
 */
package com.selvetor.citrus.data.repository

import androidx.annotation.Keep

class AuthRepository {

    private data class Tokens(
        @Keep
        var accessToken: String,
        @Keep
        var refreshToken: String,
        @Keep
        var expiresInSec: Long,
        @Keep
        var userId: String
    )

    private data class RefreshTokens(
        @Keep
        val refreshToken: String,
        @Keep
        val userId: String,
    )

}
