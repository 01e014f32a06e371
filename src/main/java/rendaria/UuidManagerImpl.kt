/*
 * Each id is a random version 4 UUID in its 36-character hyphenated string form.
 */
package rendaria

import java.util.UUID

internal class UuidManagerImpl : UuidManager {
    override fun createUuid(): String = UUID.randomUUID().toString()
}
