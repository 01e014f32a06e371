package com.selvetor.citrus.ui.base

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Base dialog fragment that takes care of view binding creation
 *
 * @param VB view binding for the fragments layout
 */
abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {
    /**
     * View binding. Available after created and before destroyed
     */
    var binding: VB? = null

    /**
     * Optional action to perform when canceled
     */
    var cancel: () -> Unit = {}

    /**
     * True when the dialog was canceled
     */
    var canceled = true

    private val jobs = arrayListOf<Job>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Starts false once the fragment is created; exit() sets it back to true.
        canceled = false
        // Runs before any view exists. Jobs collected here are cancelled in onDestroyView.
        subscribeToViewModel()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = createViewBinding(inflater, container)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Collectors live in lifecycleScope, which outlasts the view. Cancelling them here, before
        // binding is cleared, keeps handlers from running once the view is gone.
        jobs.forEach { it.cancel() }
        jobs.clear()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Skipped for the dismissal started by exit(), which has already called cancel itself.
        if (!canceled) cancel()
    }

    /**
     * Inflates view binding
     *
     * @param inflater layout inflater
     * @param container layout parent container
     */
    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB?

    /**
     * Override to subscribe to viewmodel flows
     *
     * Called in onCreate
     */
    open fun subscribeToViewModel() {}

    /**
     * Launches flow handler and adds it to job list
     *
     * @param flow flow to collect
     * @param handler flow logic
     * @param coroutineContext containing job and dispatcher if necessary (defaults to Main)
     * @param lifecycleState starts dispatch only when lifecycle state is at least provided one
     */
    fun <T : Any> collect(
            flow: Flow<T>,
            handler: suspend (T) -> Unit,
            coroutineContext: CoroutineContext = Dispatchers.Main,
            lifecycleState: Lifecycle.State = Lifecycle.State.CREATED
    ) {
        jobs.add(
                lifecycleScope.launch(coroutineContext) {
                    // Collection starts each time the lifecycle reaches lifecycleState and is
                    // cancelled whenever it falls below it.
                    repeatOnLifecycle(lifecycleState) {
                        flow.collect { handler(it) }
                    }
                })
    }

    /**
     * Returns unique tag for this fragment
     */
    abstract fun getFragmentTag(): String

    /**
     * Calls [BaseDialogFragment.cancel], marks the dialog as canceled and dismisses it
     */
    open fun exit() {
        // Acts only while attached to a fragment manager. dismissAllowingStateLoss also works
        // after the state has been saved.
        if (isAdded) {
            cancel()
            canceled = true
            dismissAllowingStateLoss()
        }
    }
}
