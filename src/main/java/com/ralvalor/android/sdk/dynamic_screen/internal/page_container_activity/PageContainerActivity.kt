/*
 * Hosts one placement request's page container. start flattens the request, destination and close
 * behaviour into extras, and onCreate rebuilds them in readExtra. onCreate then builds a presenter
 * from the graph's shared managers and forwards each lifecycle, back-press and permission event to
 * it. The presenter drives the screen back through showStatus, showCustomUi, canClose and
 * finishActivity. showStatus switches between the loader, the retry view and the page container
 * view, and a page container shown there takes over close handling.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view.PageContainerView
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container_custom_ui.PageContainerCustomUi
import rendaria.DynamicConfiguration
import rendaria.DynamicScreenGraph
import rendaria.PlacementRequest

/**
 * Shows the page container of a placement request: the loader while the configuration synchronizes,
 * a retry screen when it failed, then the page container (the root one of the placement's graph, or
 * the [Destination] it was started for).
 */
internal class PageContainerActivity : AppCompatActivity(), PageContainerActivityContract.PageContainerScreen {

    /**
     * Assigned in onCreate after the retry click listener is set; that is fine because the
     * listener reads it only when clicked.
     */
    private lateinit var presenter: PageContainerActivityContract.PageContainerLifecycle
    private lateinit var pageContainerView: PageContainerView
    private lateinit var loaderContainer: ViewGroup
    private lateinit var retryContainer: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout and view lookups must come before the presenter is created, because the
        // presenter's onCreate may already call showStatus or showCustomUi.
        setContentView(R.layout.ds_page_container_activity)
        pageContainerView = findViewById(R.id.ds_page_container_activity_page_container_view)
        loaderContainer = findViewById(R.id.ds_page_container_activity_loader_container)
        retryContainer = findViewById(R.id.ds_page_container_activity_retry_container)
        findViewById<View>(R.id.ds_page_container_activity_retry_button).setOnClickListener { presenter.onRetry() }
        // Every collaborator except the screen itself and the extras comes from
        // DynamicScreenGraph, so the graph must be set up before this activity is created.
        presenter = PageContainerActivityPresenter(
            this,
            DynamicScreenGraph.getDynamicConfigurationSynchronizationManager(),
            readExtra(intent),
            DynamicScreenGraph.getNavigationFlowManager(),
            DynamicScreenGraph.getPlacementRequestQueue(),
            DynamicScreenGraph.getListener(),
            DynamicScreenGraph.getPermissionManager(),
            DynamicScreenGraph.getPageContainerCustomUi()
        )
        // True only on first creation; after a configuration change or process restore the
        // presenter is told it is a recreation.
        presenter.onCreate(savedInstanceState == null)
    }

    override fun onResume() {
        super.onResume()
        // The activity is passed along, so the presenter can report it to listeners on resume and
        // pause.
        presenter.onScreenResumed(this)
    }

    override fun onPause() {
        super.onPause()
        presenter.onScreenPaused(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    /**
     * super is not called, so the system's default finish does not happen here; closing happens
     * only if the presenter calls back into canClose or finishActivity.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are forwarded with the activity so the presenter can match the request code to
        // its pending permission request.
        presenter.onPermissionResult(this, requestCode, permissions, grantResults)
    }

    /**
     * The page container shown, null while none is.
     */
    fun getPageContainer(): DynamicConfiguration.PageContainer? = pageContainerView.pageContainer

    /**
     * Without a page shown, the screen closes as [closeActionBehaviour] says; with one, the page's
     * back action decides.
     */
    override fun canClose(closeActionBehaviour: PageContainerManager.CloseActionBehaviour): Boolean {
        // With no page container shown, the behaviour is applied directly and the call always
        // reports true, even for NOTHING, where nothing is closed.
        if (pageContainerView.pageContainer == null) {
            if (closeActionBehaviour != PageContainerManager.CloseActionBehaviour.NOTHING) {
                // FINISH_AFFINITY finishes the whole task affinity; any other non-NOTHING value
                // finishes only this activity.
                finishActivity(closeActionBehaviour == PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY)
            }
            return true
        }
        // With a page shown, the page container view decides, and its answer is returned as is.
        return pageContainerView.handleCloseAction(closeActionBehaviour)
    }

    override fun finishActivity(finishAffinity: Boolean) {
        // Both the presenter and the page's close listener end up here, so every close goes
        // through one place.
        if (finishAffinity) finishAffinity() else finish()
    }

    /**
     * The app's own loader and retry layouts take the place of the default ones.
     */
    override fun showCustomUi(pageContainerCustomUi: PageContainerCustomUi) {
        // Each custom layout is optional; a null entry keeps the default layout of that container.
        pageContainerCustomUi.loaderCustomUI?.let {
            // Clearing first ensures the custom layout replaces the default instead of stacking on
            // it.
            loaderContainer.removeAllViews()
            LayoutInflater.from(this).inflate(it.layoutResID, loaderContainer, true)
        }
        pageContainerCustomUi.retryCustomUI?.let {
            retryContainer.removeAllViews()
            LayoutInflater.from(this).inflate(it.layoutResID, retryContainer, true)
            // The custom retry layout must contain a view with retryButtonId, and that button is
            // wired to the same presenter retry as the default one.
            retryContainer.findViewById<View>(it.retryButtonId).setOnClickListener { presenter.onRetry() }
        }
    }

    override fun showStatus(status: PageContainerActivityContract.ScreenStatus) {
        // Synchronizing shows only the loader and Idle shows only the retry view; any other status
        // hides both.
        loaderContainer.visibility = if (status is PageContainerActivityContract.ScreenStatus.Synchronizing) View.VISIBLE else View.GONE
        retryContainer.visibility = if (status is PageContainerActivityContract.ScreenStatus.Idle) View.VISIBLE else View.GONE
        // Only Loaded hands a page to the page container view; other statuses leave whatever it
        // already shows.
        if (status is PageContainerActivityContract.ScreenStatus.Loaded) {
            pageContainerView.showPage(
                status.placementRequest,
                status.layerNavigationFlow,
                status.pageContainer,
                object : PageContainerView.CloseListener {
                    // When the page container finishes, the affinity flag it reports is passed
                    // straight to finishActivity.
                    override fun onFinished(finishAffinity: Boolean) {
                        finishActivity(finishAffinity)
                    }
                }
            )
        }
    }

    /**
     * Where the activity leads: the placement's root page container unless another one is named.
     */
    sealed class Destination {
        /**
         * Encoded as the absence of the page container uuid extra.
         */
        object PlacementRoot : Destination()
        /**
         * Encoded by putting containerUuid in the page container uuid extra.
         */
        data class PageContainer(val containerUuid: String) : Destination()
    }

    companion object {
        /**
         * These keys are shared by start and readExtra; a renamed key must change in both.
         */
        private const val EXTRA_REQUEST_ID = "ds_placement_request_id"
        private const val EXTRA_PLACEMENT_KEY = "ds_placement_key"
        private const val EXTRA_REQUEST_TIMESTAMP = "ds_placement_request_timestamp"
        private const val EXTRA_PAGE_CONTAINER_UUID = "ds_page_container_uuid"
        private const val EXTRA_CLOSE_ACTION_BEHAVIOUR = "ds_close_action_behaviour"

        /**
         * Shortcut for the placement's root page container.
         */
        fun start(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: PageContainerManager.CloseActionBehaviour
        ) {
            start(activity, placementRequest, Destination.PlacementRoot, closeActionBehaviour)
        }

        /**
         * The placement request is spread over three extras and the close behaviour is stored by
         * enum name, which readExtra turns back with valueOf.
         */
        fun start(
            activity: Activity,
            placementRequest: PlacementRequest,
            destination: Destination,
            closeActionBehaviour: PageContainerManager.CloseActionBehaviour
        ) {
            val intent = Intent(activity, PageContainerActivity::class.java)
                .putExtra(EXTRA_REQUEST_ID, placementRequest.id)
                .putExtra(EXTRA_PLACEMENT_KEY, placementRequest.placementKey)
                .putExtra(EXTRA_REQUEST_TIMESTAMP, placementRequest.requestTimestampMs)
                .putExtra(EXTRA_CLOSE_ACTION_BEHAVIOUR, closeActionBehaviour.name)
            // Nothing is put for PlacementRoot, so readExtra reads a null uuid for it.
            if (destination is Destination.PageContainer) {
                intent.putExtra(EXTRA_PAGE_CONTAINER_UUID, destination.containerUuid)
            }
            activity.startActivity(intent)
        }

        /**
         * The request id, placement key and close behaviour must be present or the !! throws; an
         * unknown behaviour name makes valueOf throw; a missing timestamp reads as 0.
         */
        private fun readExtra(intent: Intent) = PageContainerActivityPresenter.Extra(
            PlacementRequest(
                intent.getStringExtra(EXTRA_REQUEST_ID)!!,
                intent.getStringExtra(EXTRA_PLACEMENT_KEY)!!,
                intent.getLongExtra(EXTRA_REQUEST_TIMESTAMP, 0L)
            ),
            intent.getStringExtra(EXTRA_PAGE_CONTAINER_UUID),
            PageContainerManager.CloseActionBehaviour.valueOf(intent.getStringExtra(EXTRA_CLOSE_ACTION_BEHAVIOUR)!!)
        )
    }
}
