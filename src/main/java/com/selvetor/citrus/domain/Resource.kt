package com.selvetor.citrus.domain

/**
 * Wrapper for [T] that handles success and error
 */
sealed class Resource<T> {

    /**
     * Successful result
     */
    data class Success<T>(val data: T) : Resource<T>()

    /**
     * If error occurs
     */
    data class Error<T>(val exception: Exception) : Resource<T>()
}
