package rendaria

/**
 * An image the user imports: its input image id and the size it is scaled down to.
 */
data class InputImage(
    val inputImageId: String,
    val imageMaxWidth: Int,
    val imageMaxHeight: Int
)
