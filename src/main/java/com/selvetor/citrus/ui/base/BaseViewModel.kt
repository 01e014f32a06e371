package com.selvetor.citrus.ui.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.terrakok.cicerone.Router
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base [ViewModel] containing basic, common functionality.
 */
abstract class BaseViewModel(private val router: Router) : ViewModel() {

    /** Default user flows can be appended here */
    open fun exit() {
        router.exit()
    }

    /** Track all of the [Job]s running */
    private val jobs by lazy { mutableMapOf<Any, Job>() }

    /**
     * Launch a new [suspend block] on the viewModel context and save a reference to it's [Job]
     * under the namespace of [id] so that it can be canceled if required.  Additionally this
     * does a simple check to make sure there are not multiple instances of the same [id] executing
     * simultaneously.
     */
    protected fun <T> launch(id: Any, block: suspend () -> T): Job? {
        // At most one active job runs per id. While one is running, the new block is dropped and
        // null is returned.
        if (jobs[id]?.isActive != true) {
            return viewModelScope.launch {
                try {
                    block()
                } finally {
                    // The entry is removed on completion, failure or cancellation. If the block
                    // finishes before the job is stored, a finished job stays in the map, which is
                    // harmless because isActive is checked.
                    jobs.remove(id)
                }
            }.also { jobs[id] = it }
        }
        return null
    }

}
