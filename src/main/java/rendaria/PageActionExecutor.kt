/*
 * Runs dynamic-screen actions. Each Action goes to a handler that changes views inside the
 * container, calls the account, billing, ads, permission or onboarding delegates, opens a URL or
 * starts navigation, and then sends the action's follow-up candidates back through execute.
 * Follow-ups are chosen by ActionSelector in one of two ways: selectAction yields a single action
 * or null, while filterActions yields a list that executeActions runs in order. Delegate-based
 * handlers continue the chain only from inside a completion callback, so follow-ups run when the
 * delegate reports back. Several handlers write a close or return-to-app reason onto CloseAction
 * and ReturnToAppAction candidates before running them, so the later close reports what finished.
 */
package rendaria

import android.app.Activity
import android.graphics.BitmapFactory
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.AdsRewardAction
import com.ralvalor.android.sdk.dynamic_screen.action.BuyAction
import com.ralvalor.android.sdk.dynamic_screen.action.ClickAction
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.CompletionVideoAction
import com.ralvalor.android.sdk.dynamic_screen.action.DrawableSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.ForgetPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.HideAction
import com.ralvalor.android.sdk.dynamic_screen.action.HidePasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.ImageSetAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InjectBillingTextAction.InAppProvider
import com.ralvalor.android.sdk.dynamic_screen.action.InjectInputTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImageImportAction
import com.ralvalor.android.sdk.dynamic_screen.action.InputImagePreviewAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.LoginGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.NavigateAction
import com.ralvalor.android.sdk.dynamic_screen.action.OfferPremiumPassAction
import com.ralvalor.android.sdk.dynamic_screen.action.OnBoardingCompleteAction
import com.ralvalor.android.sdk.dynamic_screen.action.OpenUrlAction
import com.ralvalor.android.sdk.dynamic_screen.action.PermissionAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterAppleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterFacebookAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterGoogleAction
import com.ralvalor.android.sdk.dynamic_screen.action.RegisterWithoutPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.ReturnToAppAction
import com.ralvalor.android.sdk.dynamic_screen.action.SetVideoReaderLoopingAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowHideOnConditionsAction
import com.ralvalor.android.sdk.dynamic_screen.action.ShowPasswordAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveyChoiceAction
import com.ralvalor.android.sdk.dynamic_screen.action.SurveySeekBarAction
import com.ralvalor.android.sdk.dynamic_screen.action.TemplateRuleTextAction
import com.ralvalor.android.sdk.dynamic_screen.action.TrackDistantAssetVideoPerformanceAction
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate.ForgetPasswordCompletion
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate.LoginCompletion
import com.ralvalor.android.sdk.dynamic_screen.main.AccountDelegate.RegisterCompletion
import com.ralvalor.android.sdk.dynamic_screen.main.AdsRewardDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate.BuyCompletion
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate.OfferPremiumPassCompletion
import com.ralvalor.android.sdk.dynamic_screen.main.ImageLoader
import com.ralvalor.android.sdk.dynamic_screen.main.InApp
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OperationLayer.OperationOrigin
import com.ralvalor.android.sdk.dynamic_screen.main.SurveyChoice
import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.DynamicScreenVideoReaderView
import com.ralvalor.sdk.basekit.BaseConfig
import rendaria.ActionExecutor.ActionExecutionContext

/**
 * Holds every collaborator any action may need, for one page container (pageContainerUuid) under
 * one placementRequest. Both values are passed to listener callbacks and navigation. Every
 * targetResId is looked up in container with findViewById, and the result is used without a null
 * check, so an id that is not in the container's view tree throws when the view is first
 * dereferenced. The class is open and surveyInternalManager is protected, so subclasses can reach
 * the stored survey answers.
 */
internal open class PageActionExecutor(
    private val activity: Activity,
    private val accountDelegate: AccountDelegate,
    private val actionPrioritizer: ActionSelector,
    private val actionHost: ActionHost,
    private val adsRewardDelegate: AdsRewardDelegate,
    private val baseConfig: BaseConfig,
    private val billingDelegate: BillingDelegate,
    private val container: ViewGroup,
    private val distantAssetPerformanceTrackingManager: ImageLoadingCallback,
    private val imageLoader: ImageLoader,
    private val inputImageImportActivityManager: InputImageImportActivityManager,
    private val inputInternalManager: InputInternalManager,
    private val inAppProvider: InAppProvider2,
    private val onBoardingManager: OnBoardingManager,
    private val layerNavigationFlowManager: NavigationFlowManager2,
    val layerOperationManager: OperationListener,
    private val mainThreadPost: MainThreadPost,
    private val networkManager: HttpClient,
    private val workerThreadManager: WorkerThreadManager,
    private val listener: Listener,
    private val permissionManager: PermissionManager,
    private val timeManager: TimeManager,
    val uuidManager: UuidManager,
    protected val surveyInternalManager: QuestionAnswerStore,
    val dynamicConfigurationSynchronizationManager: DynamicConfigurationSynchronizationManager,
    private val placementRequest: PlacementRequest,
    private val pageContainerUuid: String,
) : ActionExecutor {
    /**
     * Maps a navigation target name to the uuid of the page container to open, in three lookups:
     * loaded configuration, then the graph for this placement key, then the target in that graph.
     * Example: with placementKey "home" and target "next", the result is
     * configuration.configurationLayers.placementKeys["home"].navigationTargetToPageContainerUuidPairs["next"].
     * Each missing level throws IllegalStateException with a message naming the target and
     * placement key, so navigation stops rather than opening another page.
     */
    private fun resolvePageContainerUuid(navigationTarget: String): String {
        val placementKey = placementRequest.placementKey
        val loadedDynamicConfiguration = dynamicConfigurationSynchronizationManager.getConfiguration()
        // checkNotNull both fails on a null configuration and smart-casts
        // loadedDynamicConfiguration to non-null for the lines below.
        checkNotNull(loadedDynamicConfiguration) {
            "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because dynamicConfiguration is null. placementKey: $placementKey"
        }
        val graphs = loadedDynamicConfiguration.configurationLayers.placementKeys
        // Checking containsKey first means a missing graph fails with this descriptive message
        // instead of the bare NoSuchElementException that getValue would throw.
        check(graphs.containsKey(placementKey)) {
            "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, inside the navigation pack, a graph associated to the placement key: $placementKey"
        }
        val targets = graphs.getValue(placementKey).navigationTargetToPageContainerUuidPairs
        // Same guard for the target key, so the getValue on the return line cannot throw.
        check(targets.containsKey(navigationTarget)) {
            "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, into the nav-graph associated to the placement key: $placementKey, a navigation action with the target: $navigationTarget"
        }
        return targets.getValue(navigationTarget)
    }

    /**
     * Raises the overlay, then hands off to adsRewardDelegate. On failure the overlay is lowered
     * and the chain ends there. On success at most one candidate is selected. If that candidate is
     * a CloseAction, it is stamped ADS_REWARD_COMPLETED so the close that follows reports the
     * reward as its reason.
     */
    private fun executeAdsRewardAction(action: AdsRewardAction, actionExecutionContext: ActionExecutionContext) {
        // The overlay is raised before the delegate call so it covers the screen while the reward
        // flow runs; each of the two callbacks lowers it again.
        actionHost.setOverlayVisible(true)
        adsRewardDelegate.handleAdsReward(object : AdsRewardDelegate.Completion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                val actionToExecute = actionPrioritizer.selectAction(action.nextActionCandidates)
                // The reason is written onto the candidate object itself; executeCloseAction later
                // reads action.closeReason and passes it to notifyClose.
                if (actionToExecute is CloseAction) {
                    actionToExecute.closeReason = Listener.CloseReason.ADS_REWARD_COMPLETED
                }
                // A null selection means no candidate qualified, and nothing more runs for this
                // chain.
                if (actionToExecute != null) {
                    execute(actionToExecute, actionExecutionContext)
                }
            }
        })
    }

    /**
     * Passes the activity, the sku and the consumeDirectly flag to billingDelegate.handleBuy. Each
     * callback lowers the overlay and reports an operation with the sku to layerOperationManager.
     * Only succeeded continues the chain: it selects one candidate and marks it BUY_COMPLETED when
     * it is a CloseAction.
     */
    private fun executeBuyAction(action: BuyAction, actionExecutionContext: ActionExecutionContext) {
        val sku = action.sku
        val consumeDirectly = action.consumeDirectly
        // The chain is captured once, so both callbacks build their operations from the chain of
        // the action that started the purchase.
        val operationChain = actionExecutionContext.chain
        val buyCompletion = object : BuyCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
                // The operation is created when the callback fires, not when the purchase starts,
                // and always with BACKGROUND origin.
                layerOperationManager.onPurchaseRequested(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    action.sku,
                )
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onPurchaseFailed(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    action.sku,
                )
                // As in the ads-reward handler, only one candidate is selected here, not a
                // filtered list.
                val actionToExecute = actionPrioritizer.selectAction(action.nextActionCandidates)
                if (actionToExecute is CloseAction) {
                    actionToExecute.closeReason = Listener.CloseReason.BUY_COMPLETED
                }
                if (actionToExecute != null) {
                    execute(actionToExecute, actionExecutionContext)
                }
            }
        }
        billingDelegate.handleBuy(activity, sku, consumeDirectly, buyCompletion)
        actionHost.setOverlayVisible(true)
    }

    /**
     * A ClickAction does nothing itself. Every candidate kept by filterActions is run in list
     * order through execute, and each may start its own chain before the next one runs. An empty
     * list ends the chain.
     */
    private fun executeClickAction(action: ClickAction, actionExecutionContext: ActionExecutionContext) {
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        for (nextAction in actionsToExecute) {
            execute(nextAction, actionExecutionContext)
        }
    }

    /**
     * Closes through notifyClose with a null sku, using whatever closeReason the action carries;
     * an earlier handler may have stamped it. After the close has been requested, one selected
     * candidate still runs, so follow-ups execute while the host is already closing.
     */
    private fun executeCloseAction(action: CloseAction, actionExecutionContext: ActionExecutionContext) {
        val closeReason = action.closeReason
        val finishAffinity = action.finishAffinity
        // finishAffinity comes from the action and is forwarded unchanged to
        // ActionHost.closeWithReason.
        notifyClose(closeReason, null, finishAffinity)
        val actionToExecute = actionPrioritizer.selectAction(action.nextActionCandidates)
        if (actionToExecute != null) {
            execute(actionToExecute, actionExecutionContext)
        }
    }

    /**
     * Same flow as a click: the action has no effect of its own and runs every filtered candidate
     * in order.
     */
    private fun executeCompletionVideoAction(action: CompletionVideoAction, actionExecutionContext: ActionExecutionContext) {
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        for (nextAction in actionsToExecute) {
            execute(nextAction, actionExecutionContext)
        }
    }

    /**
     * Loads a remote drawable onto the target view. A new DistantDrawableSetter, with its own new
     * DrawableImageLoader, is built on every call, so no loader state carries over between
     * actions. Only the performance tracking manager, time and uuid collaborators are shared.
     */
    private fun executeDrawableSetAction(action: DrawableSetAction, actionExecutionContext: ActionExecutionContext) {
        val targetViewId = action.targetResId
        val target = container.findViewById<View>(targetViewId)
        // isInEditMode is true when the view is rendered by layout tooling. Returning here also
        // skips the follow-up candidates.
        if (target.isInEditMode) {
            // Do nothing in edit mode
            return
        }
        val distantAssetSetterListener = DistantDrawableSetter(
            distantAssetPerformanceTrackingManager,
            DrawableImageLoader(baseConfig, mainThreadPost, networkManager, workerThreadManager),
            pageContainerUuid,
            timeManager,
            uuidManager,
        )
        // The setter gets the view and the whole action, so it reads from the action what to load.
        distantAssetSetterListener.applyDrawableAction(target, action)
        // Follow-ups are filtered and started right after applyDrawableAction returns; they do not
        // wait for the asset to arrive.
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * The email is read from the view named by emailResId before the overlay goes up, so it is the
     * text present when the action fired. Failure only lowers the overlay. Success lowers it and
     * runs every filtered candidate, without stamping any reason on them.
     */
    private fun executeForgetPasswordAction(action: ForgetPasswordAction, actionExecutionContext: ActionExecutionContext) {
        val email = actionHost.getTextOfView(action.emailResId)
        actionHost.setOverlayVisible(true)
        val completion = object : ForgetPasswordCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        accountDelegate.handleForgetPassword(activity, email, completion)
    }

    /**
     * Applies the action's visibility value as given; no follow-up candidates are run from this
     * handler.
     */
    private fun executeHideAction(action: HideAction) {
        val targetViewId = action.targetResId
        val target = container.findViewById<View>(targetViewId)
        val visibility = action.visibility
        target.visibility = visibility
    }

    /**
     * Masks the target's text with PasswordTransformationMethod. Swapping the transformation
     * method can move the cursor, so for an EditText the selection start is saved first and
     * restored afterwards. Example: with the cursor at 5 in a 7-character field, setSelection(5)
     * puts it back at 5.
     */
    private fun executeHidePasswordAction(action: HidePasswordAction) {
        val targetViewId = action.targetResId
        val target = container.findViewById<TextView>(targetViewId)
        val isTargetAnEditText = target is EditText
        // The -1 is only a placeholder. It is kept solely when the target is not an EditText, and
        // in that case setSelection is never reached.
        val currentSelectionStart = if (isTargetAnEditText) target.selectionStart else -1
        target.transformationMethod = PasswordTransformationMethod.getInstance()
        // The explicit cast is needed because the type check is stored in a Boolean, and Kotlin
        // does not smart-cast through that variable.
        if (isTargetAnEditText) {
            (target as EditText).setSelection(currentSelectionStart)
        }
    }

    /**
     * Same shape as the drawable handler, but it uses an ImageSetActionApplier built around the
     * shared imageLoader instead of a fresh loader per call. Edit mode again skips both the image
     * and the follow-ups.
     */
    private fun executeImageSetAction(action: ImageSetAction, actionExecutionContext: ActionExecutionContext) {
        val targetViewId = action.targetResId
        val target = container.findViewById<View>(targetViewId)
        if (target.isInEditMode) {
            // Do nothing in edit mode
            return
        }
        val distantAssetSetterListener = ImageSetActionApplier(
            distantAssetPerformanceTrackingManager,
            imageLoader,
            pageContainerUuid,
            timeManager,
            uuidManager,
        )
        // Follow-ups below start as soon as applyImageSetAction returns, whatever the state of the
        // load.
        distantAssetSetterListener.applyImageSetAction(target, action)
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Fills a TextView with billing text for the action's sku, passing prefix, suffix and
     * useCurrencySymbol to InjectBillingTextAction.injectBillingTexts, then runs every filtered
     * candidate.
     */
    private fun executeInjectBillingTextAction(
        action: InjectBillingTextAction,
        actionExecutionContext: ActionExecutionContext,
    ) {
        val targetViewId = action.targetResId
        // The back button id is rejected with IllegalStateException before any lookup or text
        // change happens.
        val isTargetBackButton = targetViewId == R.id.ds_back_button_id
        check(!isTargetBackButton) { "InjectBillingTextAction should not target back button" }
        val sku = action.sku
        val target = container.findViewById<TextView>(targetViewId)
        // The adapter bridges this class's InAppProvider2 (getInApp2) to the InAppProvider
        // interface that injectBillingTexts expects; each getInApp call forwards its sku
        // unchanged.
        val inAppProviderAdapter = object : InAppProvider {
            override fun getInApp(sku: String): InApp {
                return inAppProvider.getInApp2(sku)
            }
        }
        InjectBillingTextAction.injectBillingTexts(target, inAppProviderAdapter, sku, action.prefix, action.suffix, action.useCurrencySymbol)
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Lets the action write text into the target from the stored inputs in inputInternalManager,
     * then runs every filtered candidate. Back-button targets are refused the same way as for
     * billing text.
     */
    private fun executeInjectInputTextAction(action: InjectInputTextAction, actionExecutionContext: ActionExecutionContext) {
        val targetViewId = action.targetResId
        val isTargetBackButton = targetViewId == R.id.ds_back_button_id
        check(!isTargetBackButton) { "InjectInputInputTextAction should not target back button" }
        val target = container.findViewById<TextView>(targetViewId)
        action.injectInputTexts(target, inputInternalManager)
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Starts the import activity with the action's metadata and then immediately runs the
     * follow-ups. They execute before any import result exists, so they cannot depend on the
     * imported image.
     */
    private fun executeInputImageImportAction(action: InputImageImportAction, actionExecutionContext: ActionExecutionContext) {
        val inputImage = action.inputImageImportMetadata
        inputImageImportActivityManager.startImportActivity(inputImage)
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Shows a stored input image in an ImageView. The file path comes from inputInternalManager,
     * keyed by inputImageId. The follow-ups run whatever the image outcome.
     */
    private fun executeInputImagePreviewAction(action: InputImagePreviewAction, actionExecutionContext: ActionExecutionContext) {
        val targetViewId = action.targetResId
        val inputImage = action.inputImageId
        val target = container.findViewById<ImageView>(targetViewId)
        val inputImagePath = inputInternalManager.getInputImagePath(inputImage)
        // With no stored path the view is cleared, so a stale preview is not left on screen.
        if (inputImagePath == null) {
            target.setImageDrawable(null)
        } else {
            // BitmapFactory.decodeFile returns null for an unreadable file, which also clears the
            // view. OutOfMemoryError is caught so that a very large image leaves the old picture
            // instead of crashing.
            try {
                target.setImageBitmap(BitmapFactory.decodeFile(inputImagePath))
            } catch (e: OutOfMemoryError) {
                // Ignored: the current image is left unchanged
            }
        }
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Reads the email and password from the views named in the action, raises the overlay and
     * calls accountDelegate.handleLogin. Each callback lowers the overlay and reports an operation
     * of type MWM. Only succeeded runs the follow-ups.
     */
    private fun executeLoginAction(action: LoginAction, actionExecutionContext: ActionExecutionContext) {
        // Both texts are read synchronously before the delegate call, so later edits to the fields
        // do not affect this attempt.
        val email = actionHost.getTextOfView(action.emailResId)
        val password = actionHost.getTextOfView(action.passwordResId)
        actionHost.setOverlayVisible(true)
        val operationChain = actionExecutionContext.chain
        val completion = object : LoginCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationTimedOut(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.MWM,
                )
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationRequested(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.MWM,
                )
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                // Unlike the single-candidate handlers, this loop stamps every filtered candidate:
                // all CloseActions get LOGIN_COMPLETED as closeReason and all ReturnToAppActions
                // get it as returnToAppReason. It runs before any of them executes.
                for (actionToExecute in actionsToExecute) {
                    if (actionToExecute is CloseAction) {
                        actionToExecute.closeReason = Listener.CloseReason.LOGIN_COMPLETED
                    } else if (actionToExecute is ReturnToAppAction) {
                        actionToExecute.returnToAppReason = Listener.ReturnToAppReason.LOGIN_COMPLETED
                    }
                }
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        // The completion object is the only way back into this class; if the delegate never calls
        // it, the overlay stays up and the chain stops.
        accountDelegate.handleLogin(activity, email, password, completion)
    }

    /**
     * Same flow as executeLoginAction, but no text fields are read. The delegate receives only an
     * AuthenticationType constant, and the same constant is used in both operation reports. The
     * stamped close and return-to-app reasons are the LOGIN_WITH_ values matching that type.
     */
    private fun executeLoginAppleAction(action: LoginAppleAction, actionExecutionContext: ActionExecutionContext) {
        actionHost.setOverlayVisible(true)
        val operationChain = actionExecutionContext.chain
        val completion = object : LoginCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationTimedOut(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.APPLE,
                )
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationRequested(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.APPLE,
                )
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                for (actionToExecute in actionsToExecute) {
                    if (actionToExecute is CloseAction) {
                        actionToExecute.closeReason = Listener.CloseReason.LOGIN_WITH_APPLE_COMPLETED
                    } else if (actionToExecute is ReturnToAppAction) {
                        actionToExecute.returnToAppReason = Listener.ReturnToAppReason.LOGIN_WITH_APPLE_COMPLETED
                    }
                }
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        accountDelegate.handleLogin(activity, AuthenticationType.APPLE, completion)
    }

    /**
     * Same as the other provider login handlers, with this handler's own AuthenticationType
     * constant and matching LOGIN_WITH_ reasons.
     */
    private fun executeLoginFacebookAction(action: LoginFacebookAction, actionExecutionContext: ActionExecutionContext) {
        actionHost.setOverlayVisible(true)
        val operationChain = actionExecutionContext.chain
        val completion = object : LoginCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationTimedOut(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.FACEBOOK,
                )
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationRequested(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.FACEBOOK,
                )
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                for (actionToExecute in actionsToExecute) {
                    if (actionToExecute is CloseAction) {
                        actionToExecute.closeReason = Listener.CloseReason.LOGIN_WITH_FACEBOOK_COMPLETED
                    } else if (actionToExecute is ReturnToAppAction) {
                        actionToExecute.returnToAppReason = Listener.ReturnToAppReason.LOGIN_WITH_FACEBOOK_COMPLETED
                    }
                }
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        accountDelegate.handleLogin(activity, AuthenticationType.FACEBOOK, completion)
    }

    /**
     * Same as the other provider login handlers, with this handler's own AuthenticationType
     * constant and matching LOGIN_WITH_ reasons.
     */
    private fun executeLoginGoogleAction(action: LoginGoogleAction, actionExecutionContext: ActionExecutionContext) {
        actionHost.setOverlayVisible(true)
        val operationChain = actionExecutionContext.chain
        val completion = object : LoginCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationTimedOut(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.GOOGLE,
                )
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationRequested(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.GOOGLE,
                )
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                for (actionToExecute in actionsToExecute) {
                    if (actionToExecute is CloseAction) {
                        actionToExecute.closeReason = Listener.CloseReason.LOGIN_WITH_GOOGLE_COMPLETED
                    } else if (actionToExecute is ReturnToAppAction) {
                        actionToExecute.returnToAppReason = Listener.ReturnToAppReason.LOGIN_WITH_GOOGLE_COMPLETED
                    }
                }
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        accountDelegate.handleLogin(activity, AuthenticationType.GOOGLE, completion)
    }

    /**
     * Opens the next page container. In order: resolve the target uuid (this throws if the target
     * is unknown), tell the listener about the move from this page to the next, record the change
     * in the navigation flow manager, then start PageContainerActivity with the FINISH close
     * behaviour. Resolving first means nothing is notified for a target that cannot be resolved.
     */
    private fun executeNavigateAction(action: NavigateAction, actionExecutionContext: ActionExecutionContext) {
        val navigationTarget = action.navigationTarget
        val nextPageUuid = resolvePageContainerUuid(navigationTarget)
        // The listener gets both the current pageContainerUuid and the resolved next uuid.
        listener.onNavigate(Listener.AllLayersData(placementRequest), pageContainerUuid, nextPageUuid)
        val destination = PageContainerActivity.Destination.PageContainer(nextPageUuid)
        layerNavigationFlowManager.notifyPageChanged(pageContainerUuid, destination.containerUuid)
        // Starting an activity returns before the new screen appears, so the follow-ups below run
        // while this page is still in place.
        PageContainerActivity.start(activity, placementRequest, destination, PageContainerManager.CloseActionBehaviour.FINISH)

        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        // Executes all the next candidates, as for a ClickAction
        for (nextAction in actionsToExecute) {
            execute(nextAction, actionExecutionContext)
        }
    }

    /**
     * Raises the overlay and calls billingDelegate.handleOfferPremiumPass. Its completion has a
     * single completed callback with no failure branch, so every report from the delegate lowers
     * the overlay, reports an operation and runs all filtered candidates. Those candidates are
     * stamped OFFER_PREMIUM_PASS_COMPLETED.
     */
    private fun executeOfferPremiumPassAction(action: OfferPremiumPassAction, actionExecutionContext: ActionExecutionContext) {
        actionHost.setOverlayVisible(true)
        val operationChain = actionExecutionContext.chain
        val completion = object : OfferPremiumPassCompletion {
            override fun completed() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onOperationStarted(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                )
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                for (actionToExecute in actionsToExecute) {
                    if (actionToExecute is CloseAction) {
                        actionToExecute.closeReason = Listener.CloseReason.OFFER_PREMIUM_PASS_COMPLETED
                    } else if (actionToExecute is ReturnToAppAction) {
                        actionToExecute.returnToAppReason = Listener.ReturnToAppReason.OFFER_PREMIUM_PASS_COMPLETED
                    }
                }
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        billingDelegate.handleOfferPremiumPass(completion)
    }

    /**
     * Runs its side effects only once. If onboarding is already complete, nothing is marked,
     * synchronized or reported, but one selected candidate still runs either way.
     */
    private fun executeOnBoardingCompleteAction(action: OnBoardingCompleteAction, actionExecutionContext: ActionExecutionContext) {
        val isCompleted = onBoardingManager.isOnBoardingComplete()
        if (!isCompleted) {
            // Onboarding is marked complete before synchronization is triggered, and the trigger
            // value names that event: ON_BOARDING_MARKED_COMPLETED.
            onBoardingManager.markOnBoardingComplete()
            dynamicConfigurationSynchronizationManager.synchronize(
                DynamicConfigurationSynchronizationManager.SynchronizationTrigger.ON_BOARDING_MARKED_COMPLETED,
            )
            val operationChain = actionExecutionContext.chain
            layerOperationManager.onOperationFinished(
                operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
            )
        }
        val actionToExecute = actionPrioritizer.selectAction(action.nextActionCandidates)
        if (actionToExecute != null) {
            execute(actionToExecute, actionExecutionContext)
        }
    }

    /**
     * The listener is told about the URL before the host opens it. After that, one selected
     * candidate runs.
     */
    private fun executeOpenUrlAction(action: OpenUrlAction, actionExecutionContext: ActionExecutionContext) {
        val url = action.url
        listener.onOpenUrl(Listener.AllLayersData(placementRequest), pageContainerUuid, url)
        actionHost.openUrl(url)
        val actionToExecute = actionPrioritizer.selectAction(action.nextActionCandidates)
        if (actionToExecute != null) {
            execute(actionToExecute, actionExecutionContext)
        }
    }

    /**
     * Requests the action's permissions through permissionManager and branches on the result.
     * action.actionsFor(granted) supplies the candidate list for the granted or denied case, and
     * one action is selected from it.
     */
    private fun executePermissionAction(action: PermissionAction, actionExecutionContext: ActionExecutionContext) {
        val permissions = action.permissions
        val operationChain = actionExecutionContext.chain
        val listener = object : PermissionManager.PermissionResultListener {
            override fun onPermissionResult(permissionNames: List<String>, granted: Boolean) {
                // The listener removes itself on its first result, so a later permission result
                // cannot restart this chain.
                permissionManager.setPermissionListener(null)
                layerOperationManager.onPermissionsResult(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    permissionNames,
                    granted,
                )
                val nextActions = action.actionsFor(granted)
                val actionToExecute = actionPrioritizer.selectAction(nextActions)
                if (actionToExecute != null) {
                    execute(actionToExecute, actionExecutionContext)
                }
            }
        }
        // The listener is registered before requestPermissions, so a result delivered during the
        // request is not missed.
        permissionManager.setPermissionListener(listener)
        permissionManager.requestPermissions(activity, permissions)
    }

    /**
     * Registers with email and password from the action's views. A termsAcceptanceCheckboxResId of
     * 0 means the form has no checkbox, and terms count as accepted. Otherwise the checkbox state
     * is used, flipped when termsAcceptanceCheckboxInverse is set. Example: checked plus inverse
     * gives false; unchecked plus inverse gives true.
     */
    private fun executeRegisterAction(action: RegisterAction, actionExecutionContext: ActionExecutionContext) {
        val email = actionHost.getTextOfView(action.emailResId)
        val password = actionHost.getTextOfView(action.passwordResId)
        val termsAcceptance = action.termsAcceptanceCheckboxResId
        var areTermsAccepted = true
        if (termsAcceptance != 0) {
            areTermsAccepted = container.findViewById<CheckBox>(termsAcceptance).isChecked
            if (action.termsAcceptanceCheckboxInverse) {
                areTermsAccepted = !areTermsAccepted
            }
        }
        actionHost.setOverlayVisible(true)
        val operationChain = actionExecutionContext.chain
        val completion = object : RegisterCompletion {
            override fun failed() {
                // This failure branch reports the operation before lowering the overlay; the other
                // register handlers lower it first.
                layerOperationManager.onAuthenticationFailed(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.MWM,
                )
                actionHost.setOverlayVisible(false)
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationSkipped(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.MWM,
                )
                // On success every filtered CloseAction and ReturnToAppAction is stamped
                // REGISTER_COMPLETED before any candidate runs.
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                for (actionToExecute in actionsToExecute) {
                    if (actionToExecute is CloseAction) {
                        actionToExecute.closeReason = Listener.CloseReason.REGISTER_COMPLETED
                    } else if (actionToExecute is ReturnToAppAction) {
                        actionToExecute.returnToAppReason = Listener.ReturnToAppReason.REGISTER_COMPLETED
                    }
                }
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        // The accepted flag is passed to the delegate; this class does not block registration when
        // terms are not accepted.
        accountDelegate.handleRegister(activity, email, password, areTermsAccepted, completion)
    }

    /**
     * Register with a provider type: the overlay goes up before the terms checkbox is read.
     * Otherwise the flow matches executeRegisterAction, using this handler's AuthenticationType
     * constant and REGISTER_WITH_ reasons.
     */
    private fun executeRegisterAppleAction(action: RegisterAppleAction, actionExecutionContext: ActionExecutionContext) {
        actionHost.setOverlayVisible(true)
        var areTermsAccepted = true
        val termsAcceptance = action.termsAcceptanceCheckboxResId
        if (termsAcceptance != 0) {
            areTermsAccepted = container.findViewById<CheckBox>(termsAcceptance).isChecked
            if (action.termsAcceptanceCheckboxInverse) {
                areTermsAccepted = !areTermsAccepted
            }
        }
        val operationChain = actionExecutionContext.chain
        val completion = object : RegisterCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationFailed(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.APPLE,
                )
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationSkipped(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.APPLE,
                )
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                for (actionToExecute in actionsToExecute) {
                    if (actionToExecute is CloseAction) {
                        actionToExecute.closeReason = Listener.CloseReason.REGISTER_WITH_APPLE_COMPLETED
                    } else if (actionToExecute is ReturnToAppAction) {
                        actionToExecute.returnToAppReason = Listener.ReturnToAppReason.REGISTER_WITH_APPLE_COMPLETED
                    }
                }
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        accountDelegate.handleRegister(activity, AuthenticationType.APPLE, areTermsAccepted, completion)
    }

    /**
     * Same provider register flow, using this handler's AuthenticationType constant and its
     * REGISTER_WITH_ reasons.
     */
    private fun executeRegisterFacebookAction(action: RegisterFacebookAction, actionExecutionContext: ActionExecutionContext) {
        actionHost.setOverlayVisible(true)
        var areTermsAccepted = true
        val termsAcceptance = action.termsAcceptanceCheckboxResId
        if (termsAcceptance != 0) {
            areTermsAccepted = container.findViewById<CheckBox>(termsAcceptance).isChecked
            if (action.termsAcceptanceCheckboxInverse) {
                areTermsAccepted = !areTermsAccepted
            }
        }
        val operationChain = actionExecutionContext.chain
        val completion = object : RegisterCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationFailed(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.FACEBOOK,
                )
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationSkipped(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.FACEBOOK,
                )
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                for (actionToExecute in actionsToExecute) {
                    if (actionToExecute is CloseAction) {
                        actionToExecute.closeReason = Listener.CloseReason.REGISTER_WITH_FACEBOOK_COMPLETED
                    } else if (actionToExecute is ReturnToAppAction) {
                        actionToExecute.returnToAppReason = Listener.ReturnToAppReason.REGISTER_WITH_FACEBOOK_COMPLETED
                    }
                }
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        accountDelegate.handleRegister(activity, AuthenticationType.FACEBOOK, areTermsAccepted, completion)
    }

    /**
     * Same provider register flow, using this handler's AuthenticationType constant and its
     * REGISTER_WITH_ reasons.
     */
    private fun executeRegisterGoogleAction(action: RegisterGoogleAction, actionExecutionContext: ActionExecutionContext) {
        actionHost.setOverlayVisible(true)
        var areTermsAccepted = true
        val termsAcceptance = action.termsAcceptanceCheckboxResId
        if (termsAcceptance != 0) {
            areTermsAccepted = container.findViewById<CheckBox>(termsAcceptance).isChecked
            if (action.termsAcceptanceCheckboxInverse) {
                areTermsAccepted = !areTermsAccepted
            }
        }
        val operationChain = actionExecutionContext.chain
        val completion = object : RegisterCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationFailed(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.GOOGLE,
                )
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationSkipped(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.GOOGLE,
                )
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                for (actionToExecute in actionsToExecute) {
                    if (actionToExecute is CloseAction) {
                        actionToExecute.closeReason = Listener.CloseReason.REGISTER_WITH_GOOGLE_COMPLETED
                    } else if (actionToExecute is ReturnToAppAction) {
                        actionToExecute.returnToAppReason = Listener.ReturnToAppReason.REGISTER_WITH_GOOGLE_COMPLETED
                    }
                }
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        accountDelegate.handleRegister(activity, AuthenticationType.GOOGLE, areTermsAccepted, completion)
    }

    /**
     * Registers with an email only and the same terms rule as the other register handlers. On
     * success the candidates run without any reason being stamped, so a CloseAction closes with
     * whatever reason it already carries.
     */
    private fun executeRegisterWithoutPasswordAction(action: RegisterWithoutPasswordAction, actionExecutionContext: ActionExecutionContext) {
        val email = actionHost.getTextOfView(action.emailResId)
        val termsAcceptance = action.termsAcceptanceCheckboxResId
        var areTermsAccepted = true
        if (termsAcceptance != 0) {
            areTermsAccepted = container.findViewById<CheckBox>(termsAcceptance).isChecked
            if (action.termsAcceptanceCheckboxInverse) {
                areTermsAccepted = !areTermsAccepted
            }
        }
        actionHost.setOverlayVisible(true)
        val operationChain = actionExecutionContext.chain
        val completion = object : RegisterCompletion {
            override fun failed() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationFailed(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.MWM,
                )
            }

            override fun succeeded() {
                actionHost.setOverlayVisible(false)
                layerOperationManager.onAuthenticationSkipped(
                    operationChain.createOperation(actionExecutionContext, OperationOrigin.BACKGROUND),
                    AuthenticationType.MWM,
                )
                val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
                executeActions(action, actionsToExecute, actionExecutionContext)
            }
        }
        // A null password is what separates this call from the email-and-password registration
        // above.
        accountDelegate.handleRegister(activity, email, null, areTermsAccepted, completion)
    }

    /**
     * Tells the listener the return-to-app reason, which an earlier handler may have stamped,
     * marks the navigation flow as stopping, and closes the host. The host close always uses
     * RETURN_TO_APP_BUTTON_CLICKED with no sku and finishAffinity false. This goes straight to
     * actionHost, not through notifyClose, so listener.onClose is not called. One selected
     * candidate runs afterwards.
     */
    private fun executeReturnToAppAction(action: ReturnToAppAction, actionExecutionContext: ActionExecutionContext) {
        listener.onReturnToApp(Listener.AllLayersData(placementRequest), pageContainerUuid, action.returnToAppReason)
        layerNavigationFlowManager.markFlowStopping()
        actionHost.closeWithReason(Listener.CloseReason.RETURN_TO_APP_BUTTON_CLICKED, null, false)
        val actionToExecute = actionPrioritizer.selectAction(action.nextActionCandidates)
        if (actionToExecute != null) {
            execute(actionToExecute, actionExecutionContext)
        }
    }

    /**
     * Sets looping on the target video reader view from action.looping, then runs every filtered
     * candidate.
     */
    private fun executeSetVideoReaderLoopingAction(action: SetVideoReaderLoopingAction, actionExecutionContext: ActionExecutionContext) {
        val targetViewId = action.targetResId
        val target = container.findViewById<DynamicScreenVideoReaderView>(targetViewId)
        target.setVideoLooping(action.looping)
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Makes the target visible and brings its alpha to 1, then runs every filtered candidate.
     */
    private fun executeShowAction(action: ShowAction, actionExecutionContext: ActionExecutionContext) {
        val targetViewId = action.targetResId
        val target = container.findViewById<View>(targetViewId)
        target.visibility = View.VISIBLE
        val animationDuration = action.duration
        // A positive duration fades from the view's current alpha to 1 over that many
        // milliseconds; with 300, a view at alpha 0 fades in over 300 ms. Zero or a negative
        // duration sets alpha at once. Follow-ups do not wait for the animation to end.
        if (animationDuration > 0) {
            target.animate()
                .alpha(1f)
                .setDuration(animationDuration.toLong())
                .start()
        } else {
            target.alpha = 1f
        }
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * The action itself decides the target's state from stored inputs and survey answers; this
     * handler only supplies the view and both stores, then runs every filtered candidate.
     * Back-button targets are refused first.
     */
    private fun executeShowHideOnConditionsAction(
        action: ShowHideOnConditionsAction,
        actionExecutionContext: ActionExecutionContext,
    ) {
        val isTargetBackButton = action.targetResId == R.id.ds_back_button_id
        check(!isTargetBackButton) { "ShowHideWithInputsConditionsAction should not target back button" }
        val target = container.findViewById<View>(action.targetResId)
        action.applyToView(target, inputInternalManager, surveyInternalManager)
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Reveals the masked text by swapping in HideReturnsTransformationMethod, saving and restoring
     * an EditText's selection start as the hide handler does. Unlike that handler, this one also
     * runs the filtered candidates.
     */
    private fun executeShowPasswordAction(action: ShowPasswordAction, actionExecutionContext: ActionExecutionContext) {
        val targetViewId = action.targetResId
        val target = container.findViewById<TextView>(targetViewId)
        val isTargetAnEditText = target is EditText
        val currentSelectionStart = if (isTargetAnEditText) target.selectionStart else -1
        target.transformationMethod = HideReturnsTransformationMethod.getInstance()
        if (isTargetAnEditText) {
            (target as EditText).setSelection(currentSelectionStart)
        }
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Records a survey answer, then optionally reflects it on a view. The answer store is always
     * updated first, so anything read afterwards sees the new answers.
     */
    private fun executeSurveyChoiceAction(
        surveyChoiceAction: SurveyChoiceAction,
        actionExecutionContext: ActionExecutionContext,
    ) {
        val choice = surveyChoiceAction.choice
        val questionId = choice.questionId
        val answerId = choice.answerId
        // SET replaces through updateAnswer, ADD puts, and REMOVE removes. TOGGLE checks the
        // current answers: for question q1 holding {a, b}, toggling b removes it, and toggling
        // again puts it back. Any other answerType leaves the store unchanged.
        when (choice.answerType) {
            SurveyChoice.AnswerType.SET -> surveyInternalManager.updateAnswer(questionId, answerId)
            SurveyChoice.AnswerType.ADD -> surveyInternalManager.putAnswer(questionId, answerId)
            SurveyChoice.AnswerType.REMOVE -> surveyInternalManager.removeAnswer(questionId, answerId)
            SurveyChoice.AnswerType.TOGGLE -> if (surveyInternalManager.getAnswers(questionId).contains(answerId)) {
                surveyInternalManager.removeAnswer(questionId, answerId)
            } else {
                surveyInternalManager.putAnswer(questionId, answerId)
            }
            else -> Unit
        }

        // The target is looked up for every choice, but only the TOGGLE_SELECTED branch uses it.
        val target = container.findViewById<View>(surveyChoiceAction.targetResId)
        // With NOTHING the target is left alone, but the next candidates still run.
        when (val actionOnTarget = surveyChoiceAction.actionOnTarget) {
            // All three branches run the same filtered candidates; they differ only in what they
            // do to the target first.
            SurveyChoiceAction.ActionOnTargetType.NOTHING -> executeActions(
                surveyChoiceAction,
                actionPrioritizer.filterActions(surveyChoiceAction.nextActionCandidates),
                actionExecutionContext,
            )

            // isSelected mirrors whether the answer is now stored, read after the update above.
            // Example: after a TOGGLE that removed b, the view becomes unselected.
            SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                target.isSelected = surveyInternalManager.getAnswers(questionId).contains(answerId)
                val actionsToExecute = actionPrioritizer.filterActions(surveyChoiceAction.nextActionCandidates)
                executeActions(
                    surveyChoiceAction,
                    actionsToExecute,
                    actionExecutionContext,
                )
            }

            else -> {
                // Any other ActionOnTargetType leaves the target untouched and only runs the
                // candidates.
                val actionsToExecute = actionPrioritizer.filterActions(surveyChoiceAction.nextActionCandidates)
                executeActions(
                    surveyChoiceAction,
                    actionsToExecute,
                    actionExecutionContext,
                )
            }
        }
    }

    /**
     * Stores the seek bar's value as the answer for questionId, replacing any earlier answer
     * through updateAnswer. A DynamicScreenSeekBar gives its own getProgressValue; any other view
     * is cast to SeekBar, which throws ClassCastException if it is not one. Example: progress 7 is
     * stored as the string "7".
     */
    private fun executeSurveySeekBarAction(action: SurveySeekBarAction, actionExecutionContext: ActionExecutionContext) {
        val questionId = action.questionId
        val target = container.findViewById<View>(action.targetResId)
        val value = when (target) {
            is DynamicScreenSeekBar -> target.getProgressValue()
            else -> (target as SeekBar).progress
        }
        surveyInternalManager.updateAnswer(questionId, value.toString())
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Creates a VideoReaderPerformanceTracker sharing the performance tracking manager, page uuid,
     * time and uuid collaborators, and attaches it to the target's prepare events. The follow-ups
     * run immediately, not after the video prepares.
     */
    private fun executeTrackDistantAssetVideoPerformanceAction(
        action: TrackDistantAssetVideoPerformanceAction,
        actionExecutionContext: ActionExecutionContext,
    ) {
        val importManager = VideoReaderPerformanceTracker(
            distantAssetPerformanceTrackingManager,
            pageContainerUuid,
            timeManager,
            uuidManager,
        )
        // The view type for findViewById is inferred from the parameter type of
        // attachPrepareListener.
        importManager.attachPrepareListener(container.findViewById(action.targetResId))
        val actionsToExecute = actionPrioritizer.filterActions(action.nextActionCandidates)
        executeActions(
            action,
            actionsToExecute,
            actionExecutionContext,
        )
    }

    /**
     * Tells the listener first, with the placement data and this page's uuid, and only then asks
     * the host to close, so the listener sees the close before the host acts on it.
     */
    private fun notifyClose(
        closeReason: Listener.CloseReason,
        sku: String?,
        finishAffinity: Boolean,
    ) {
        listener.onClose(Listener.AllLayersData(placementRequest), pageContainerUuid, closeReason, sku)
        actionHost.closeWithReason(closeReason, sku, finishAffinity)
    }

    /**
     * The parts of the hosting screen that the handlers need: closing, opening URLs, reading view
     * text and toggling the busy overlay. Delegate-based handlers call setOverlayVisible(true)
     * before the call and setOverlayVisible(false) in their callbacks.
     */
    interface ActionHost {
        fun closeWithReason(
            closeReason: Listener.CloseReason,
            sku: String?,
            finishAffinity: Boolean,
        )

        fun openUrl(url: String)
        /**
         * Returns a non-null String; handlers pass it straight to the account delegate without
         * checking it.
         */
        fun getTextOfView(textViewId: Int): String

        fun setOverlayVisible(visible: Boolean)
    }

    /**
     * A fun interface, so callers can supply it as a lambda; the adapter in
     * executeInjectBillingTextAction turns it into InjectBillingTextAction.InAppProvider.
     */
    fun interface InAppProvider2 {
        fun getInApp2(sku: String): InApp
    }

    /**
     * Central dispatch, matched by runtime type. Handlers call back into execute for their
     * follow-ups, so a chain of N synchronous actions nests N calls deep. HideAction and
     * HidePasswordAction take no context. TemplateRuleTextAction and any unlisted type throw
     * IllegalStateException, the latter naming the class.
     */
    override fun execute(action: Action, actionExecutionContext: ActionExecutionContext) {
        when (action) {
            is AdsRewardAction -> executeAdsRewardAction(action, actionExecutionContext)
            is BuyAction -> executeBuyAction(action, actionExecutionContext)
            is ClickAction -> executeClickAction(action, actionExecutionContext)
            is CloseAction -> executeCloseAction(action, actionExecutionContext)
            is CompletionVideoAction -> executeCompletionVideoAction(action, actionExecutionContext)
            is DrawableSetAction -> executeDrawableSetAction(action, actionExecutionContext)
            is ForgetPasswordAction -> executeForgetPasswordAction(action, actionExecutionContext)
            is HideAction -> executeHideAction(action)
            is HidePasswordAction -> executeHidePasswordAction(action)
            is ImageSetAction -> executeImageSetAction(action, actionExecutionContext)
            is InjectBillingTextAction -> executeInjectBillingTextAction(action, actionExecutionContext)
            is InjectInputTextAction -> executeInjectInputTextAction(action, actionExecutionContext)
            is InputImageImportAction -> executeInputImageImportAction(action, actionExecutionContext)
            is InputImagePreviewAction -> executeInputImagePreviewAction(action, actionExecutionContext)
            is LoginAction -> executeLoginAction(action, actionExecutionContext)
            is LoginAppleAction -> executeLoginAppleAction(action, actionExecutionContext)
            is LoginFacebookAction -> executeLoginFacebookAction(action, actionExecutionContext)
            is LoginGoogleAction -> executeLoginGoogleAction(action, actionExecutionContext)
            is NavigateAction -> executeNavigateAction(action, actionExecutionContext)
            is OfferPremiumPassAction -> executeOfferPremiumPassAction(action, actionExecutionContext)
            is OnBoardingCompleteAction -> executeOnBoardingCompleteAction(action, actionExecutionContext)
            is OpenUrlAction -> executeOpenUrlAction(action, actionExecutionContext)
            is PermissionAction -> executePermissionAction(action, actionExecutionContext)
            is RegisterAction -> executeRegisterAction(action, actionExecutionContext)
            is RegisterAppleAction -> executeRegisterAppleAction(action, actionExecutionContext)
            is RegisterFacebookAction -> executeRegisterFacebookAction(action, actionExecutionContext)
            is RegisterGoogleAction -> executeRegisterGoogleAction(action, actionExecutionContext)
            is RegisterWithoutPasswordAction -> executeRegisterWithoutPasswordAction(action, actionExecutionContext)
            is ReturnToAppAction -> executeReturnToAppAction(action, actionExecutionContext)
            is SetVideoReaderLoopingAction -> executeSetVideoReaderLoopingAction(action, actionExecutionContext)
            is ShowAction -> executeShowAction(action, actionExecutionContext)
            is ShowHideOnConditionsAction -> executeShowHideOnConditionsAction(action, actionExecutionContext)
            is ShowPasswordAction -> executeShowPasswordAction(action, actionExecutionContext)
            is SurveyChoiceAction -> executeSurveyChoiceAction(action, actionExecutionContext)
            is SurveySeekBarAction -> executeSurveySeekBarAction(action, actionExecutionContext)
            is TemplateRuleTextAction -> error("Template's action should not be executed")
            is TrackDistantAssetVideoPerformanceAction -> executeTrackDistantAssetVideoPerformanceAction(action, actionExecutionContext)
            else -> error("No supported action to apply. ClassName: ${action.javaClass.name}")
        }
    }

    /**
     * Runs the given actions synchronously in list order through execute, with the same context
     * for each; an empty list does nothing. previousAction is not read in this method. It is
     * public, so code outside this class can run a prepared list.
     */
    fun executeActions(previousAction: Action, actions: List<Action>, actionExecutionContext: ActionExecutionContext) {
        actions.forEach { nextAction -> execute(nextAction, actionExecutionContext) }
    }
}
