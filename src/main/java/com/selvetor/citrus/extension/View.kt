package com.selvetor.citrus.extension

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Sets throttled click listener to the [View] to avoid double clicking.
 *
 * @param delay delay in ms until next click
 */
fun View.setThrottledOnClickListener(delay: Long, scope: CoroutineScope, action: () -> Unit) {
    setOnClickListener(object : View.OnClickListener {

        var job: Job? = null

        override fun onClick(v: View?) {
            // A non-null job means the throttle window is open, so clicks during it are dropped.
            if (job == null) {
                job = scope.launch {
                    action()

                    // The window ends delay ms after action returns.
                    delay(delay)
                    job = null
                }
            }
        }
    })
}
