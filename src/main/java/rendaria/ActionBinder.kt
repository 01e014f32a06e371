/*
 * Wires declarative screen actions to the views of an inflated page inside container. handleAction
 * is the single entry point. It dispatches on the action's runtime type to a bind method, and that
 * method does one of three things: installs a listener on the target view, executes the action at
 * once through actionExecutor, or hands it to addOn. Each listener builds a fresh
 * ActionExecutionContext from the InstallationContext captured at bind time, may first report the
 * event to listener or layerOperationManager, and then executes the action. Navigation
 * destinations are resolved only when a tap happens, against the placement's nav-graph, so a
 * broken configuration fails on the tap rather than during binding.
 */
package rendaria

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.AdsRewardAction
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.ClickAction
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.CompletionVideoAction
import com.ralvalor.android.sdk.dynamic_screen.action.DelayedAction
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImageImportAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.NavigateAction
import com.ralvalor.android.sdk.dynamic_screen.action.OfferPremiumPassAction
import com.ralvalor.android.sdk.dynamic_screen.action.OnBoardingCompleteAction
import com.ralvalor.android.sdk.dynamic_screen.action.OpenUrlAction
import com.ralvalor.android.sdk.dynamic_screen.action.PermissionAction
import com.ralvalor.android.sdk.dynamic_screen.action.ReadVideoAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterWithoutPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction
import com.ralvalor.android.sdk.dynamic_screen.action.SetVideoReaderLoopingAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveySeekBarAction
import com.ralvalor.android.sdk.dynamic_screen.action.TemplateRuleTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView

/**
 * Implements ActionHandler through handleAction and is declared open. Every anonymous listener
 * installed on a view captures this binder. A view that keeps its listener therefore keeps the
 * binder and all of its constructor collaborators reachable. pageContainerUuid is passed to every
 * listener callback, and onNavigateButtonClicked uses it as the source page. placementRequest
 * supplies the placement key for navigation and the AllLayersData sent with each callback.
 */
internal open class ActionBinder(
    private val activity: Activity,
    val actionExecutor: ActionExecutor,
    val addOn: AddOn,
    private val listener: Listener,
    val container: ViewGroup,
    private val inAppProvider: InAppProvider2,
    private val inputInternalManager: InputInternalManager,
    private val layerOperationManager: OperationListener,
    private val surveyInternalManager: QuestionAnswerStore,
    private val dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager,
    val uuidManager: UuidManager,
    private val placementRequest: PlacementRequest,
    val pageContainerUuid: String,
) : ActionHandler {

    /**
     * Builds the context handed to actionExecutor. It copies the page container id and page id
     * from the installation context and starts a new Action.OperationChain bound to uuidManager
     * and the given origin. Click handlers call it inside the listener, once per event, so two
     * taps on the same view produce two separate chains. The default origin is USER, and no caller
     * in this class passes another.
     */
    private fun createExecutionContext(
        installationContext: ActionHandler.InstallationContext,
        operationOrigin: Listener.OperationLayer.OperationOrigin = Listener.OperationLayer.OperationOrigin.USER
    ): ActionExecutor.ActionExecutionContext {
        val pageContainerId = installationContext.pageContainerId
        val pageId = installationContext.pageId
        return ActionExecutor.ActionExecutionContext(
            pageContainerId,
            pageId,
            Action.OperationChain(uuidManager, operationOrigin)
        )
    }

    // Looks up the destination page uuid of a navigation target in the nav-graph of the placement.
    private fun resolveNavigationDestination(navigationTarget: String): String {
        // The placement key of this binder's request chooses which graph is consulted.
        // getConfiguration() is called on every navigation; the binder does not keep the
        // configuration.
        val placementKey = placementRequest.placementKey
        // A null configuration is treated as an error, not a fallback. Because this runs inside
        // the click handler of bindNavigateAction, the exception leaves the handler before
        // listener or actionExecutor are called.
        val dynamicConfig = dynamicConfigurationSynchronizationManager.getConfiguration()
            ?: throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:" +
                        navigationTarget + " because dynamicConfiguration is null. placementKey: " +
                        placementKey
            )

        // placementKeys maps each placement key to its navigation graph.
        val navGraphMap = dynamicConfig.configurationLayers.placementKeys

        // containsKey is checked before getValue so the exception message names the missing
        // placement key. getValue alone would throw NoSuchElementException for a missing key.
        if (!navGraphMap.containsKey(placementKey)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:" +
                        navigationTarget +
                        " because cannot find, inside the navigation pack, a graph associated to the placement key: " +
                        placementKey
            )
        }
        val navigationGraph = navGraphMap.getValue(placementKey)
        // Second lookup: navigation target name to destination page container uuid. Example: if
        // placementKey "onboarding" maps to a graph whose pairs hold "next" -> "p2", a target of
        // "next" returns "p2" and a target of "skip" throws below.
        val navigationTargetMap = navigationGraph.navigationTargetToPageContainerUuidPairs
        if (!navigationTargetMap.containsKey(navigationTarget)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:" +
                        navigationTarget +
                        " because cannot find, into the nav-graph associated to the placement key: " +
                        placementKey + ", a navigation action with the target: " + navigationTarget
            )
        }
        val destinationPageUuid = navigationTargetMap.getValue(navigationTarget)

        return destinationPageUuid
    }

    /**
     * Installs a click listener that executes the action first and reports
     * onAdsRewardButtonClicked second. The other reporting bindings notify before executing. A
     * target equal to the back-button id is rejected while binding, so handleAction throws for it.
     */
    private fun bindAdsRewardAction(
        action: AdsRewardAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("BuyAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                // A new execution context is created for each tap delivered by
                // ThrottledClickListener, never shared between taps.
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                    listener.onAdsRewardButtonClicked(
                        Listener.AllLayersData(placementRequest),
                        pageContainerUuid
                    )
                }
            }
        )
    }

    /**
     * Binds a purchase button. On a tap, an operation is created from the fresh chain with USER
     * origin and passed to layerOperationManager.onPurchaseCompleted together with the action's
     * sku. Only after that is the action executed, with the same context, so the reported
     * operation and the execution share one chain.
     */
    private fun bindBuyAction(
        action: BuyAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("BuyAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    layerOperationManager.onPurchaseCompleted(
                        executionContext.chain.createOperation(
                            executionContext,
                            Listener.OperationLayer.OperationOrigin.USER
                        ),
                        action.sku
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Binding works in one of two modes, chosen by the target id. A back-button target is handed
     * to addOn.executeAction immediately, with no execution context and no listener event. Any
     * other target gets a click listener that notifies listener.onClickActionClicked and then
     * executes the action. bindCloseAction, bindNavigateAction, bindOnBoardingCompleteAction and
     * bindReturnToAppAction use the same two modes.
     */
    private fun bindClickAction(
        action: ClickAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            // Returns before any view lookup, so a back-button target needs no matching view
            // inside container.
            addOn.executeAction(action)
            return
        }
        val targetView = container.findViewById<View>(action.targetResId)
        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    // ClickActionEventPayload.create turns the action's raw eventPayload into the
                    // listener's payload type and is given inAppProvider to do so. The listener is
                    // called before the action executes.
                    listener.onClickActionClicked(
                        Listener.AllLayersData(placementRequest), this@ActionBinder.pageContainerUuid,
                        Listener.ClickActionEventPayload.create(action.eventPayload, inAppProvider)
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Binds a close button in the same two modes as bindClickAction. On a tap,
     * onCloseButtonClicked is reported before execution.
     */
    private fun bindCloseAction(
        action: CloseAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(action)
            return
        }
        val targetView = container.findViewById<View>(action.targetResId)
        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    listener.onCloseButtonClicked(
                        Listener.AllLayersData(placementRequest), pageContainerUuid
                    )
                    // Written into the action object itself just before execution, so the executor
                    // sees CLOSE_BUTTON_CLICKED for button taps. The back-button path above skips
                    // this assignment, and the action keeps whatever closeReason it already held.
                    action.closeReason = Listener.CloseReason.CLOSE_BUTTON_CLICKED
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Not a click binding. The action runs each time the video view delivers a completion
     * callback, with a new context each time.
     */
    private fun bindCompletionVideoAction(
        completionVideoAction: CompletionVideoAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (completionVideoAction.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("CompletionVideoAction should not target back button")
        }
        // The generic type of findViewById is unchecked, so the target must really be a
        // DynamicScreenVideoReaderView; a view of another type fails with ClassCastException when
        // addOnCompletionListener is called.
        val targetView = container.findViewById<DynamicScreenVideoReaderView>(completionVideoAction.targetResId)
        targetView.addOnCompletionListener {
            val executionContext = createExecutionContext(installationContext)
            actionExecutor.execute(completionVideoAction, executionContext)
        }
    }

    /**
     * addOn is responsible for the delay. The execution context, and with it the operation chain,
     * is created here during binding, not when the delayed action later fires.
     */
    private fun bindDelayedAction(
        delayedAction: DelayedAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        val executionContext: ActionExecutor.ActionExecutionContext = createExecutionContext(installationContext)
        addOn.executeDelayedAction(delayedAction, executionContext)
    }

    /**
     * Runs immediately during binding and installs no listener, so the drawable is applied as soon
     * as the page is installed.
     */
    private fun bindDrawableSetAction(
        drawableSetAction: DrawableSetAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        // The check comes before the context is created, so a back-button target throws without
        // starting an operation chain.
        if (drawableSetAction.targetResId == R.id.ds_back_button_id) throw IllegalStateException("ImageSetAction should not target back button")

        val executionContext = createExecutionContext(installationContext)
        actionExecutor.execute(drawableSetAction, executionContext)
    }

    /**
     * Same click flow as the other bindings, with no event reported. A missing target view fails
     * during binding, and the exception message contains the action.
     */
    private fun bindForgetPasswordAction(
        action: ForgetPasswordAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("ForgetPasswordAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                }
            })
    }

    /**
     * Same flow as bindDrawableSetAction: the image is applied at once during binding through
     * actionExecutor, and no listener is installed.
     */
    private fun bindImageSetAction(
        imageSetAction: ImageSetAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (imageSetAction.targetResId == R.id.ds_back_button_id) throw IllegalStateException("ImageSetAction should not target back button")

        val executionContext = createExecutionContext(installationContext)
        actionExecutor.execute(imageSetAction, executionContext)
    }

    /**
     * Fills a TextView once during binding; nothing here injects the text again later. The
     * action's sku is the injection text, and prefix, suffix and useCurrencySymbol are passed on
     * unchanged.
     */
    private fun bindInjectBillingTextAction(injectBillingTextAction: InjectBillingTextAction) {
        if (injectBillingTextAction.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectBillingTextAction should not target back button")
        }
        val injectionText = injectBillingTextAction.sku
        val textView = container.findViewById<TextView>(injectBillingTextAction.targetResId)
            ?: throw IllegalStateException("TextView is null for action: $injectBillingTextAction")

        // Adapts InAppProvider2, whose findInApp is declared non-null, to the
        // InjectBillingTextAction.InAppProvider interface, whose getInApp may return null. Every
        // lookup goes to findInApp with the same sku.
        val billingFeatureInAppProvider = object : InjectBillingTextAction.InAppProvider {
            override fun getInApp(sku: String): InApp? = inAppProvider.findInApp(sku)
        }
        InjectBillingTextAction.injectBillingTexts(
            textView,
            billingFeatureInAppProvider,
            injectionText,
            injectBillingTextAction.prefix,
            injectBillingTextAction.suffix,
            injectBillingTextAction.useCurrencySymbol
        )
    }

    /**
     * Binds once through the action itself, which reads input values from inputInternalManager. No
     * execution context or operation chain is involved.
     */
    private fun bindInjectInputTextAction(injectInputTextAction: InjectInputTextAction) {
        if (injectInputTextAction.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("InjectInputTextAction should not target back button")
        }
        val textView = container.findViewById<TextView>(injectInputTextAction.targetResId)
            ?: throw IllegalStateException("TextView is null for action: $injectInputTextAction")

        injectInputTextAction.injectInputTexts(
            textView,
            inputInternalManager
        )
    }

    /**
     * Installs a plain View.OnClickListener lambda, not a ThrottledClickListener. Every click
     * executes the action with a fresh context, and no listener event is sent.
     */
    private fun bindInputImageImportAction(
        inputImageImportAction: InputImageImportAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (inputImageImportAction.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("InputImageImportAction should not target back button")
        }
        val targetView = container.findViewById<View>(inputImageImportAction.targetResId)
            ?: throw IllegalStateException("TextView is null for action: $inputImageImportAction")

        targetView.setOnClickListener {
            val executionContext = createExecutionContext(installationContext)
            actionExecutor.execute(inputImageImportAction, executionContext)
        }
    }

    /**
     * The only binding here with no back-button check. The target must be an EditText, and the
     * action connects it to inputInternalManager itself.
     */
    private fun bindInputTextAction(inputTextAction: InputTextAction) {
        val editText = container.findViewById<EditText>(inputTextAction.targetResId)
            ?: throw IllegalStateException("EditText is null for action: $inputTextAction")

        inputTextAction.bindEditText(editText, inputInternalManager)
    }

    /**
     * Every login binding follows one sequence on a tap: create a context, report an operation
     * from its chain with USER origin to layerOperationManager.onAuthenticationCancelled along
     * with an AuthenticationType, then execute with that context. Only the type differs between
     * them; this one uses MWM.
     */
    private fun bindLoginAction(
        action: LoginAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    layerOperationManager.onAuthenticationCancelled(
                        executionContext.chain.createOperation(
                            executionContext,
                            Listener.OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.MWM
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Login sequence of bindLoginAction with AuthenticationType.APPLE.
     */
    private fun bindLoginAppleAction(
        action: LoginAppleAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(clickedView: View) {
                val executionContext = createExecutionContext(installationContext)
                layerOperationManager.onAuthenticationCancelled(
                    executionContext.chain.createOperation(
                        executionContext,
                        Listener.OperationLayer.OperationOrigin.USER
                    ),
                    AuthenticationType.APPLE
                )
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Login sequence of bindLoginAction with AuthenticationType.FACEBOOK.
     */
    private fun bindLoginFacebookAction(
        action: LoginFacebookAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    layerOperationManager.onAuthenticationCancelled(
                        executionContext.chain.createOperation(
                            executionContext,
                            Listener.OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.FACEBOOK
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Login sequence of bindLoginAction with AuthenticationType.GOOGLE.
     */
    private fun bindLoginGoogleAction(
        action: LoginGoogleAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    layerOperationManager.onAuthenticationCancelled(
                        executionContext.chain.createOperation(
                            executionContext,
                            Listener.OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.GOOGLE
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Back-button targets go to addOn as in bindClickAction. For other targets, the destination is
     * resolved when the tap happens. A missing configuration, placement graph or target entry
     * makes resolveNavigationDestination throw inside the handler, and then neither
     * onNavigateButtonClicked nor execute runs.
     */
    private fun bindNavigateAction(
        action: NavigateAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(action)
            return
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(clickedView: View) {
                val executionContext =
                    createExecutionContext(installationContext)
                val navigationTarget = action.navigationTarget
                // Example: navigationTarget "next" resolving to "p2" reports the pair
                // (pageContainerUuid, "p2") to the listener and then executes the action.
                val destinationPageUuid = resolveNavigationDestination(navigationTarget)

                listener.onNavigateButtonClicked(
                    Listener.AllLayersData(placementRequest), pageContainerUuid,
                    destinationPageUuid
                )
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * A tap only executes the action. No listener event or operation report is sent.
     */
    private fun bindOfferPremiumPassAction(
        action: OfferPremiumPassAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("OfferPremiumPassAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Back-button targets go to addOn as in bindClickAction. Otherwise a tap executes the action
     * with no event reported.
     */
    private fun bindOnBoardingCompleteAction(
        action: OnBoardingCompleteAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(action)
            return
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(clickedView: View) {
                val executionContext =
                    createExecutionContext(installationContext)
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * The action's url is reported to the listener before the action executes.
     */
    private fun bindOpenUrlAction(
        action: OpenUrlAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("OpenUrlAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    listener.onOpenUrlButtonClicked(
                        Listener.AllLayersData(placementRequest), pageContainerUuid,
                        action.url
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * The action's permissions are passed, with an operation created from the fresh chain, to
     * layerOperationManager.onPermissionsRequested before execution with the same context.
     */
    private fun bindPermissionAction(
        action: PermissionAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("PermissionAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    layerOperationManager.onPermissionsRequested(
                        executionContext.chain.createOperation(
                            executionContext,
                            Listener.OperationLayer.OperationOrigin.USER
                        ),
                        action.permissions
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Executes nothing and creates no context. Registering the target view with addOn is the whole
     * binding.
     */
    private fun bindReadVideoAction(readVideoAction: ReadVideoAction) {
        if (readVideoAction.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("ReadVideoAction should not target back button")
        }
        val videoReaderView: DynamicScreenVideoReaderView =
            container.findViewById<DynamicScreenVideoReaderView>(readVideoAction.targetResId)

        addOn.registerVideoReader(videoReaderView)
    }

    /**
     * Every register binding follows one sequence on a tap: create a context, report an operation
     * from its chain with USER origin to layerOperationManager.onAuthenticationCompleted with an
     * AuthenticationType, then execute. This one uses MWM.
     */
    private fun bindRegisterAction(
        action: RegisterAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    layerOperationManager.onAuthenticationCompleted(
                        executionContext.chain.createOperation(
                            executionContext,
                            Listener.OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.MWM
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Register sequence of bindRegisterAction with AuthenticationType.APPLE.
     */
    private fun bindRegisterAppleAction(
        action: RegisterAppleAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterAppleAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(clickedView: View) {
                val executionContext = createExecutionContext(installationContext)
                layerOperationManager.onAuthenticationCompleted(
                    executionContext.chain.createOperation(
                        executionContext,
                        Listener.OperationLayer.OperationOrigin.USER
                    ), AuthenticationType.APPLE
                )
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Register sequence of bindRegisterAction with AuthenticationType.FACEBOOK.
     */
    private fun bindRegisterFacebookAction(
        action: RegisterFacebookAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterFacebookAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    layerOperationManager.onAuthenticationCompleted(
                        executionContext.chain.createOperation(
                            executionContext,
                            Listener.OperationLayer.OperationOrigin.USER
                        ), AuthenticationType.FACEBOOK
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Register sequence of bindRegisterAction with AuthenticationType.GOOGLE.
     */
    private fun bindRegisterGoogleAction(
        action: RegisterGoogleAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterGoogleAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(clickedView: View) {
                    val executionContext =
                        createExecutionContext(installationContext)
                    layerOperationManager.onAuthenticationCompleted(
                        executionContext.chain.createOperation(
                            executionContext,
                            Listener.OperationLayer.OperationOrigin.USER
                        ), AuthenticationType.GOOGLE
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        )
    }

    /**
     * Register sequence of bindRegisterAction, reported with AuthenticationType.MWM like the plain
     * register binding.
     */
    private fun bindRegisterWithoutPasswordAction(
        action: RegisterWithoutPasswordAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("RegisterWithoutPasswordAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.targetResId)
            ?: throw IllegalStateException("View is null for action: $action")

        targetView.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(clickedView: View) {
                val executionContext = createExecutionContext(installationContext)
                layerOperationManager.onAuthenticationCompleted(
                    executionContext.chain.createOperation(
                        executionContext,
                        Listener.OperationLayer.OperationOrigin.USER
                    ), AuthenticationType.MWM
                )
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Back-button targets go to addOn as in bindClickAction. Otherwise the tap logic lives in the
     * nested ReturnToAppClickListener, which receives this binder to reach its collaborators.
     */
    private fun bindReturnToAppAction(
        returnToAppAction: ReturnToAppAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (returnToAppAction.targetResId == R.id.ds_back_button_id) {
            addOn.executeAction(returnToAppAction)
            return
        }
        val targetView = container.findViewById<View>(returnToAppAction.targetResId)
            ?: throw IllegalStateException("View is null for action: $returnToAppAction")

        targetView.setOnClickListener(
            ReturnToAppClickListener(
                returnToAppAction,
                this,
                installationContext
            )
        )
    }

    /**
     * Installs a plain click lambda that executes the choice with a fresh context. If the choice
     * is marked as default, it also executes the choice once right away, so a default choice's
     * action runs without any tap.
     */
    private fun bindSurveyChoiceAction(
        surveyChoiceAction: SurveyChoiceAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (surveyChoiceAction.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("SurveyChoiceAction should not target back button")
        }
        val targetView = container.findViewById<View>(surveyChoiceAction.targetResId)
            ?: throw IllegalStateException("View is null for action: $surveyChoiceAction")

        targetView.setOnClickListener {
            val executionContext =
                createExecutionContext(installationContext)
            actionExecutor.execute(surveyChoiceAction, executionContext)
        }

        // Evaluated on every bind, after the listener is installed. Binding the same page again
        // executes the default choice again.
        if (surveyChoiceAction.choice.surveyChoiceDefault) {
            val executionContext =
                createExecutionContext(installationContext)
            actionExecutor.execute(surveyChoiceAction, executionContext)
        }
    }

    /**
     * Accepts either a platform SeekBar or a DynamicScreenSeekBar. The SeekBar branch is tested
     * first, so a view that matches both types is handled as a SeekBar. A missing view is null,
     * matches neither branch and reaches the else branch, which throws.
     */
    private fun bindSurveySeekBarAction(
        action: SurveySeekBarAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        if (action.targetResId == R.id.ds_back_button_id) {
            throw IllegalStateException("SurveySeekBarAction should not target back button")
        }
        when (val targetView = container.findViewById<View>(action.targetResId)) {
            is SeekBar -> {
                targetView.setOnSeekBarChangeListener(
                    object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(
                            seekBar: SeekBar,
                            progress: Int,
                            fromUser: Boolean
                        ) {
                            // Only changes made by the user execute the action. Progress set from
                            // code arrives with fromUser false and is ignored.
                            if (fromUser) {
                                val executionContext =
                                    createExecutionContext(installationContext)
                                actionExecutor.execute(action, executionContext)
                            }
                        }

                        // Touch start and stop have no behaviour. The action runs on every
                        // progress change, so one drag can execute it many times.
                        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

                        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
                    })
                // Called after the listener is attached. Any progress this call sets from code
                // reaches onProgressChanged with fromUser false, so it does not execute the
                // action.
                SurveySeekBarAction.restoreProgress(targetView, surveyInternalManager, action.questionId)
            }

            is DynamicScreenSeekBar -> {
                // No fromUser filter is applied here. Every callback delivered through
                // setOnProgressChangedByUserListener executes the action with a fresh context.
                targetView.setOnProgressChangedByUserListener {
                    val executionContext =
                        createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                }
                SurveySeekBarAction.restoreProgress(targetView, surveyInternalManager, action.questionId)
            }
            else -> throw IllegalStateException("View attached to this action must be a \"SeekBar\" or implement \"DynamicScreenSeekBar\".")
        }
    }

    /**
     * Executes immediately during binding, with no view lookup and no back-button check; the
     * action needs only the execution context.
     */
    private fun bindTrackDistantAssetVideoPerformanceAction(
        action: TrackDistantAssetVideoPerformanceAction,
        installationContext: ActionHandler.InstallationContext
    ) {
        val executionContext = createExecutionContext(installationContext)
        actionExecutor.execute(action, executionContext)
    }

    /**
     * Entry point from ActionHandler for each action of an installed page. Branches are tested in
     * the listed order and the first match wins, which matters if one action class extends
     * another. Hide, show, conditional show/hide, input image preview, video looping and template
     * rule text actions are accepted and need no binding here. Exceptions thrown by a bind method,
     * such as a rejected back-button target, propagate to the caller.
     */
    override fun handleAction(
        action: Action, installationContext: ActionHandler.InstallationContext
    ) {
        when (action) {
            is AdsRewardAction -> {
                bindAdsRewardAction(action, installationContext)
            }
            is BuyAction -> {
                bindBuyAction(action, installationContext)
            }
            is ClickAction -> {
                bindClickAction(action, installationContext)
            }
            is CloseAction -> {
                bindCloseAction(action, installationContext)
            }
            is CompletionVideoAction -> {
                bindCompletionVideoAction(action, installationContext)
            }
            is DelayedAction -> {
                bindDelayedAction(action, installationContext)
            }
            is DrawableSetAction -> {
                bindDrawableSetAction(action, installationContext)
            }
            is ForgetPasswordAction -> {
                bindForgetPasswordAction(action, installationContext)
            }
            is HideAction -> {
                // nothing to do
            }
            is ImageSetAction -> {
                bindImageSetAction(action, installationContext)
            }
            is InjectBillingTextAction -> {
                bindInjectBillingTextAction(action)
            }
            is InjectInputTextAction -> {
                bindInjectInputTextAction(action)
            }
            is InputImageImportAction -> {
                bindInputImageImportAction(action, installationContext)
            }
            is InputImagePreviewAction -> {
                // nothing to do
            }
            is InputTextAction -> {
                bindInputTextAction(action)
            }
            is LoginAction -> {
                bindLoginAction(action, installationContext)
            }
            is LoginAppleAction -> {
                bindLoginAppleAction(action, installationContext)
            }
            is LoginFacebookAction -> {
                bindLoginFacebookAction(action, installationContext)
            }
            is LoginGoogleAction -> {
                bindLoginGoogleAction(action, installationContext)
            }
            is NavigateAction -> {
                bindNavigateAction(action, installationContext)
            }
            is OfferPremiumPassAction -> {
                bindOfferPremiumPassAction(action, installationContext)
            }
            is OnBoardingCompleteAction -> {
                bindOnBoardingCompleteAction(action, installationContext)
            }
            is OpenUrlAction -> {
                bindOpenUrlAction(action, installationContext)
            }
            is PermissionAction -> {
                bindPermissionAction(action, installationContext)
            }
            is ReadVideoAction -> {
                bindReadVideoAction(action)
            }
            is RegisterAction -> {
                bindRegisterAction(action, installationContext)
            }
            is RegisterAppleAction -> {
                bindRegisterAppleAction(action, installationContext)
            }
            is RegisterFacebookAction -> {
                bindRegisterFacebookAction(action, installationContext)
            }
            is RegisterGoogleAction -> {
                bindRegisterGoogleAction(action, installationContext)
            }
            is RegisterWithoutPasswordAction -> {
                bindRegisterWithoutPasswordAction(action, installationContext)
            }
            is ReturnToAppAction -> {
                bindReturnToAppAction(action, installationContext)
            }
            is SetVideoReaderLoopingAction -> {
                // nothing to do
            }
            is ShowAction -> {
                // nothing to do
            }
            is ShowHideOnConditionsAction -> {
                // nothing to do
            }
            is SurveyChoiceAction -> {
                bindSurveyChoiceAction(action, installationContext)
            }
            is SurveySeekBarAction -> {
                bindSurveySeekBarAction(action, installationContext)
            }
            is TemplateRuleTextAction -> {
                // nothing to do
            }
            is TrackDistantAssetVideoPerformanceAction -> {
                bindTrackDistantAssetVideoPerformanceAction(action, installationContext)
            }
            else -> {
                // An action type with no branch fails here, so every new Action subclass needs a
                // branch, even an empty one.
                throw IllegalStateException("No supported action to apply. ClassName: ${action::class.java.name}")
            }
        }
    }

    /**
     * Named form of the anonymous click listeners. It sets returnToAppReason, builds a context
     * through the binder, reports onReturnToAppButtonClicked, then executes. As a nested class it
     * may read the binder's private members, such as listener and placementRequest.
     */
    private class ReturnToAppClickListener(
        private val action: ReturnToAppAction,
        private val actionBinder: ActionBinder,
        private val installationContext: ActionHandler.InstallationContext,
    ) : ThrottledClickListener() {

        override fun onThrottledClick(clickedView: View) {
            // Written into the action on every tap before execution. The back-button path in
            // bindReturnToAppAction skips this assignment, so there the action keeps the reason it
            // already held.
            action.returnToAppReason = Listener.ReturnToAppReason.RETURN_TO_APP_BUTTON_CLICKED
            val executionContext = actionBinder.createExecutionContext(installationContext)

            actionBinder.listener.onReturnToAppButtonClicked(
                Listener.AllLayersData(actionBinder.placementRequest),
                actionBinder.pageContainerUuid
            )
            actionBinder.actionExecutor.execute(action, executionContext)
        }

    }

    /**
     * Looks up in-app products by sku for click event payloads and billing text injection.
     * findInApp is declared non-null, so an implementation must return an InApp for every sku it
     * is asked for, or throw.
     */
    interface InAppProvider2 {
        fun findInApp(sku: String): InApp
    }

    /**
     * Hooks for the work this binder passes on: back-button actions, delayed actions and video
     * reader registration.
     */
    interface AddOn {

        /**
         * Receives back-button actions from the Click, Close, Navigate, OnBoardingComplete and
         * ReturnToApp bindings, with no execution context.
         */
        fun executeAction(action: Action)

        /**
         * Receives each DelayedAction together with a context built during binding.
         */
        fun executeDelayedAction(delayedAction: DelayedAction, executionContext: ActionExecutor.ActionExecutionContext)

        /**
         * Called by bindReadVideoAction with each ReadVideoAction's target view.
         */
        fun registerVideoReader(dynamicScreenVideoReaderView: DynamicScreenVideoReaderView)

    }

}
