/*
 * Wraps a suspending call in a Resource, turning exceptions into Resource.Error.
 */
package com.selvetor.citrus.domain

import kotlin.coroutines.cancellation.CancellationException

interface ResourceHandler {

    suspend fun <T> resource(
        block: suspend () -> T
    ): Resource<T> = try {
        Resource.Success(block())
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as an Error.
        throw e
    } catch (e: Exception) {
        Resource.Error(e)
    }
}
