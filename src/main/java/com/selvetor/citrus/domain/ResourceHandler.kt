package com.selvetor.citrus.domain

interface ResourceHandler {

    suspend fun <T> resource(
        block: suspend () -> T
    ): Resource<T> = try {
        Resource.Success(block())
    } catch (e: Exception) {
        Resource.Error(e)
    }
}
