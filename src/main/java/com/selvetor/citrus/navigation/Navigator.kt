/*
 * Extends AppNavigator so that a command batch that throws IllegalStateException is posted again
 * to the main looper, and so that every fragment transaction gets fixed transition animations.
 * Failed batches stay on the shared main-thread handler until they apply or the activity is
 * destroyed.
 */
package com.selvetor.citrus.navigation

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.selvetor.citrus.R

class Navigator(
    activity: FragmentActivity,
    containerId: Int
) : AppNavigator(activity, containerId) {

    /**
     * Created on first use and bound to the main looper, so retried batches run on the UI thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * An IllegalStateException from super is retried on the next main-looper pass with the same
     * commands, unless the activity is destroyed.
     */
    override fun applyCommands(commands: Array<out Command>) {
        try {
            super.applyCommands(commands)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            if (activity.isDestroyed) return
            handler.post {
                // The retry goes back through this same method, so a batch that keeps failing is
                // posted again on each pass.
                this.applyCommands(commands)
            }
        }
    }

    override fun setupFragmentTransaction(
        screen: FragmentScreen,
        fragmentTransaction: FragmentTransaction,
        currentFragment: Fragment?,
        nextFragment: Fragment
    ) {
        // A null current fragment means the container is still empty, so the first screen fades in
        // instead of sliding.
        val firstFragment = currentFragment == null
        with(fragmentTransaction) {
            // The four values are enter, exit, pop-enter and pop-exit; only the enter animation
            // depends on the first-screen check.
            setCustomAnimations(
                if (firstFragment) R.anim.fade_in else R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
        }
    }
}
