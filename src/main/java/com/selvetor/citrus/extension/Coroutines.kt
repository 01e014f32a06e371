package com.selvetor.citrus.extension

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Switches current coroutine context to `Dispatchers.IO` and runs [block].
 */
suspend fun <T> io(block: suspend CoroutineScope.() -> T) = withContext(Dispatchers.IO, block)

/**
 * Switches current coroutine context to `Dispatchers.Main` and runs [block].
 */
suspend fun <T> main(block: suspend CoroutineScope.() -> T) = withContext(Dispatchers.Main, block)

/**
 * Activates [List.map] for coroutines when the [block] uses a suspension. This way
 * all the [block] invocations will be executed in parallel ([async] usage) within [context],
 * and the results are awaited before returning.
 */
suspend fun <T, R> List<T>.mapAsync(context: CoroutineContext, block: suspend (T) -> R): List<R> = withContext(context) { map { async { block(it) } }.awaitAll() }

/**
 * The same as [mapAsync] but runs in the caller's [CoroutineContext].
 */
suspend fun <T, R> List<T>.mapAsync(block: suspend (T) -> R): List<R> = mapAsync(coroutineContext, block)

/**
 * The same as [mapAsync] but it's [List.mapIndexed] variant.
 */
suspend fun <T, R> List<T>.mapIndexedAsync(context: CoroutineContext, block: suspend (Int, T) -> R): List<R> = withContext(context) { mapIndexed { index, t -> async { block(index, t) } }.awaitAll() }

/**
 * The same as [mapIndexedAsync] but runs in the caller's [CoroutineContext].
 */
suspend fun <T, R> List<T>.mapIndexedAsync(block: suspend (Int, T) -> R): List<R> = mapIndexedAsync(coroutineContext, block)
