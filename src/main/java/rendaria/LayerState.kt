/*
 * Lists four layer states: moving, static, foreground and background.
 */
package rendaria

internal enum class LayerState {
    MOVING,
    STATIC,
    FOREGROUND,
    BACKGROUND
}
