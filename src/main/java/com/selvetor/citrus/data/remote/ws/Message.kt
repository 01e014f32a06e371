package com.selvetor.citrus.data.remote.ws

/**
 * A message the server sends over the socket; each carries its result code.
 */
interface Message {
    val code: Int
}
