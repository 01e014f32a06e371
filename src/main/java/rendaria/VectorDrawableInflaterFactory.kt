package rendaria

import android.content.Context

internal class VectorDrawableInflaterFactory(private val context: Context) {

    fun createVectorDrawableInflater(): XmlDrawableLoader {
        // Creates a new inflater bound to the stored context on each call.
        return VectorDrawableInflater(context)
    }
}
