package rendaria

/**
 * Declares a class with no members, state or behavior at all.
 */
internal class EmptyHolder
