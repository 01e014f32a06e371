package rendaria

/**
 * Public enum; constant names are part of the API and resolvable via valueOf.
 */
enum class BlendMode {

    ADD,

    MULTIPLY,

    SCREEN,

    /** Source atop destination  */
    SRC_ATOP,

    SRC_IN,

    SRC_OVER
}
