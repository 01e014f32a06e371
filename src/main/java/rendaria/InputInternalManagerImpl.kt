/*
 * Keeps entered texts, in first-entry order, and image paths in memory, and tells listeners of
 * changes. Texts notify only when the value differs or the id is new, while image paths notify on
 * every set, even with the same path.
 */
package rendaria

internal class InputInternalManagerImpl : InputInternalManager {

    private val texts = LinkedHashMap<String, String?>()
    private val imagePaths = HashMap<String, String?>()
    private val listeners = mutableListOf<InputInternalManager.InputListener>()

    /**
     * A live view of the map's keys rather than a snapshot, so later ids show up in it.
     */
    override val inputTextIds: Set<String>
        get() = texts.keys

    override fun getInputTextValue(inputTextId: String): String? = texts[inputTextId]

    override fun setInputTextValue(inputTextId: String, value: String?) {
        // Known ids stay listed even while their value is invalid (null).
        val changed = !texts.containsKey(inputTextId) || texts[inputTextId] != value
        texts[inputTextId] = value
        if (changed) listeners.toList().forEach { it.onTextChanged(inputTextId) }
    }

    override fun getInputImagePath(inputImageId: String): String? = imagePaths[inputImageId]

    override fun setInputImagePath(inputImageId: String, path: String?) {
        imagePaths[inputImageId] = path
        listeners.toList().forEach { it.onImageChanged(inputImageId) }
    }

    override fun addListener(listener: InputInternalManager.InputListener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun removeListener(listener: InputInternalManager.InputListener) {
        listeners.remove(listener)
    }
}
