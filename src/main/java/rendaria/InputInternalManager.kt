package rendaria

/**
 * The values the user entered in the pages: texts by input text id, imported images by input image
 * id (path of the stored file).
 */
internal interface InputInternalManager {

    val inputTextIds: Set<String>

    fun getInputTextValue(inputTextId: String): String?

    /**
     * A null value means the text is not valid (e.g. shorter than its minimum).
     */
    fun setInputTextValue(inputTextId: String, value: String?)

    fun getInputImagePath(inputImageId: String): String?

    fun setInputImagePath(inputImageId: String, path: String?)

    fun addListener(listener: InputListener)

    fun removeListener(listener: InputListener)

    interface InputListener {
        fun onTextChanged(inputImageId: String)
        fun onImageChanged(inputImageId: String)
    }
}
