/*
 * Base class for bottom sheet dialogs that hold a view binding from onCreateView until
 * onDestroyView. Subclasses subscribe in subscribeToViewModel, which runs from onCreate, usually
 * through collect. The jobs collect starts are stored and cancelled when the view is destroyed.
 * The cancel callback runs once when the sheet is dismissed by back or an outside tap, and exit
 * marks the sheet canceled so onDismiss does not call it a second time.
 */
package com.selvetor.citrus.ui.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import java.util.ArrayList
import kotlin.coroutines.CoroutineContext

abstract class BaseBottomSheetFragment<VB : ViewBinding> : BottomSheetDialogFragment() {

    abstract val fragmentTag: String

    var binding: VB? = null

    // a cancel implementation by which we exit when the back button or somewhere beyond the sheet clicked
    var cancel: () -> Unit = {}

    // we can use this attr as feedback for an asynchronous operation e.g.:
    // show operation result if canceled is false or do not show answer otherwise
    var canceled: Boolean = false

    /**
     * Holds every job started by collect; onDestroyView cancels and clears them.
     */
    private val jobs: MutableList<Job> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reset so that dismissing this instance runs cancel again, even if an earlier exit had
        // set the flag.
        canceled = false
        subscribeToViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createViewBinding(inflater, container)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Collectors are stopped before binding is set to null.
        jobs.forEach(Job::cancel)
        jobs.clear()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After exit has set canceled to true, this skips cancel so it runs only once.
        if (!canceled) cancel()
    }

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    open fun subscribeToViewModel() {}

    open fun exit() {
        // The check skips work for a fragment that is not attached.
        if (isAdded) {
            cancel()
            // Set before dismissing, so the onDismiss triggered here sees true and does not call
            // cancel again.
            canceled = true
            dismissAllowingStateLoss()
        }
    }

    fun <T> collect(
        flow: Flow<T>,
        handler: suspend (T) -> Unit,
        coroutineContext: CoroutineContext = Dispatchers.Main,
        lifecycleState: Lifecycle.State = Lifecycle.State.CREATED
    ) {
        // repeatOnLifecycle starts collecting each time the lifecycle reaches lifecycleState
        // (CREATED by default) and stops it when the lifecycle falls below that state.
        lifecycleScope.launch(coroutineContext) {
            repeatOnLifecycle(lifecycleState) { flow.collect { handler(it) } }
        }.run(jobs::add)
    }
}
