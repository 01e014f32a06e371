/*
 * Gives bottom sheet dialogs a shared view-binding lifecycle and a few helpers. Subclasses supply
 * getBinding. onCreateView stores its result in binding and onDestroyView clears it, so binding is
 * non-null only while the view exists. openMarket sends a market-scheme view intent and falls back
 * to the host activity's web store page when nothing can handle it.
 */
package com.selvetor.citrus.ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selvetor.citrus.extension.setThrottledOnClickListener
import com.selvetor.citrus.ui.CitrusActivity

/**
 * Base [BottomSheetDialogFragment] to provide default behaviour for child screens.
 * Use for consistency across the app.
 */
abstract class BaseBottomSheetDialog<VB : ViewBinding> : BottomSheetDialogFragment() {

    /** Use for view binding */
    protected var binding: VB? = null

    /**
     * Simple class name, used as the tag when BaseFragment shows this dialog, so each subclass
     * gets one tag.
     */
    val fragmentTag: String = javaClass.simpleName

    /** A simpler reference to the appActivity  */
    protected val appActivity: CitrusActivity?
        get() = activity as? CitrusActivity

    abstract fun getBinding(inflater: LayoutInflater): VB

    /**
     * Inflates the view binding and returns its root view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = getBinding(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here until the next onCreateView, binding is null, so the dialog holds no views
        // after they are destroyed.
        binding = null
    }

    protected fun openMarket() {
        // If appActivity is null, the fallback does nothing.
        Intent(Intent.ACTION_VIEW, Uri.parse(APP_MARKET_URL))
            .startActivity { appActivity?.openUrl(WEB_MARKET_URL) }
    }

    /**
     * Executes clicks no often than [delay] milliseconds.
     */
    protected fun View.setThrottledOnClickListener(delay: Long = 300L, action: () -> Unit) {
        setThrottledOnClickListener(delay, lifecycleScope, action)
    }

    protected fun Intent.startActivity(onActivityNotFound: () -> Unit) {
        try {
            // setFlags replaces any flags already on the intent with NEW_TASK only.
            requireContext().startActivity(setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException triggers the fallback. Other exceptions propagate.
            onActivityNotFound.invoke()
        }
    }

    companion object {
        private const val APP_MARKET_URL = "market://details?id=com.selvetor.citrus"
        private const val WEB_MARKET_URL =
            "https://play.google.com/store/apps/details?id=com.selvetor.citrus"
    }
}
