package rendaria

/**
 * The density bucket of the screen, to pick which url of a drawable to load.
 */
interface DrawableDensity {

    fun getCurrentDensity(): Density

    enum class Density {
        Default,
        Mdpi,
        Hdpi,
        Xhdpi,
        Xxhdpi,
        Xxxhdpi
    }
}
