package com.selvetor.citrus.ui.base

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.ralvalor.sdk.publishing.InitializationStatus
import com.ralvalor.sdk.publishing.Mwm
import com.selvetor.citrus.R
import com.selvetor.citrus.extension.setThrottledOnClickListener
import com.selvetor.citrus.ui.CitrusActivity

/**
 * Base [Fragment] class used to provide some default behaviour for child screens.
 * Simplifies code by removing boilerplate and which by extension reduces errors
 * while providing consistency across the application.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    
    /** Use for view binding */
    protected var binding: VB? = null

    /** The screen's view model */
    protected abstract val viewModel: BaseViewModel
    
    /** A simpler reference to the appActivity */
    private val appActivity: CitrusActivity? get() = activity as? CitrusActivity
    
    /**
     * Remove this view from it's parent
     * @return View provided after being removed from parent
     */
    private fun <T : View> T.removeFromParent(): T {
        (parent as? ViewGroup)?.removeView(this)
        return this
    }
    
    private fun showDialog(dialog: DialogFragment, tag: String) {
        val existingDialog = childFragmentManager.findFragmentByTag(tag)
        // A dialog is only shown when no fragment holds the tag or the one that does is no longer
        // added, so repeated calls open one copy.
        if (existingDialog == null || !existingDialog.isAdded) {
            try {
                // show throws IllegalStateException once the host state is saved. The fallback
                // commits anyway, so the dialog may not be restored after recreation.
                dialog.show(childFragmentManager, tag)
            } catch (e: IllegalStateException) {
                // Fall back to a commit that allows state loss.
                childFragmentManager.beginTransaction()
                    .add(dialog, tag)
                    .commitAllowingStateLoss()
            }
        }
    }

    abstract fun getBinding(inflater: LayoutInflater): VB

    /**
     * Query to see if the received [permission] has been granted.
     */
    protected fun hasPermission(permission: String) = ContextCompat.checkSelfPermission(
        requireContext(),
        permission
    ) == PackageManager.PERMISSION_GRANTED
    
    /** Executes clicks no often than [delay] milliseconds. */
    protected fun View.setThrottledOnClickListener(delay: Long = 500L, action: () -> Unit) {
        setThrottledOnClickListener(delay, lifecycleScope, action)
    }
    
    /**
     * Raises the entering view above the others for slide-in and fade-in transitions.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only an entering view with slide_in_right or fade_in is raised. Every other case resets
        // to 0, so no view keeps the raised elevation from an earlier transition.
        view?.translationZ =
            if (enter && (nextAnim == R.anim.slide_in_right || nextAnim == R.anim.fade_in)) {
                1.0f
            } else 0.0f
        return super.onCreateAnimation(transit, enter, nextAnim)
    }
    
    /**
     * Open this [LiveData] class's value for observation, but using our internal lifecycle automatically.
     */
    protected fun <T> LiveData<T>.observe(observer: Observer<T>) = observe(viewLifecycleOwner, observer)

    /**
     * Observes [liveData] for the lifetime of this fragment's view.
     */
    protected fun <T> observe(liveData: LiveData<T>, observer: (T) -> Unit) =
        liveData.observe(viewLifecycleOwner) { observer(it) }
    
    /**
     * Inflates the view binding and returns its root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getBinding(inflater)
        return binding!!.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    
    protected fun openSettings() {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context?.packageName, null))
            .also { startActivity(it) }
    }
    
    override fun shouldShowRequestPermissionRationale(permission: String) =
        ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)
    
    protected fun showBanner(parent: ViewGroup) {
        // Before the SDK reports INITIALIZED, nothing is added to the parent.
        if (Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED) {
            appActivity?.banner?.let {
                // The activity owns a single banner view that moves between screens. It must leave
                // its old parent first, because addView throws for a child that already has a
                // parent.
                parent.addView(it.removeFromParent())
                it.show()
            }
        }
    }
    
    protected fun showDialog(dialog: BaseBottomSheetDialog<*>) {
        showDialog(dialog, dialog.fragmentTag)
    }
    
    protected fun showPaywall() {
        Mwm.startDynamicScreen(requireActivity(), "CITR#anywhere#store")
    }
}
