/*
 * Turns each dynamic screen callback into one EventLogger event. log() starts a JsonObject with
 * the placement key and request id from AllLayersData, adds each named argument as converted by
 * Gson, and sends the object's string under the callback's event name. The onboarding step
 * callbacks share their five step fields through stepArguments, which they spread in front of
 * their own fields. Layer objects are converted by Gson, while activities are reduced to a class
 * name. The listener holds no state beyond the Gson instance, so no call order is needed.
 */
package galleza

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.AllLayersData
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.ClickActionEventPayload
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.CloseReason
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.EmbeddedViewLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.NavigationFlowLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OnBoardingSkipReason
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.OperationLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PageContainerHmpPageChangedLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PageContainerLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PageLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.PlacementLayer
import com.ralvalor.android.sdk.dynamic_screen.main.Listener.ReturnToAppReason
import com.ralvalor.sdk.eventkit.EventLogger

/**
 * Logs every dynamic screen callback as an event "ds_<callback>" whose value is a Json object with
 * the placement key and request id and the callback's arguments.
 */
class EventLogListener(private val logger: EventLogger) : Listener {

    /**
     * A single Gson instance, reused for every argument of every event.
     */
    private val gson = Gson()

    /**
     * The name is the callback's suffix, and the logged event name gets the ds_ prefix, so
     * buy_started becomes ds_buy_started.
     */
    private fun log(name: String, allLayersData: AllLayersData, vararg arguments: Pair<String, Any?>) {
        val value = JsonObject()
        // These two fields come first in every event, before the callback's own arguments.
        value.addProperty("placement_key", allLayersData.placementKey)
        value.addProperty("placement_request_id", allLayersData.placementRequestId)
        // Arguments are added in the order given; a key repeated later would replace the earlier
        // value.
        for ((key, argument) in arguments) {
            // toJsonTree turns a null argument into JsonNull, so a null sku is kept as a key with
            // a null value. Strings, numbers and booleans become primitives, lists become arrays,
            // enums become their names, and other objects become Json objects of their fields.
            value.add(key, gson.toJsonTree(argument))
        }
        // The value reaches the logger as a Json string, not as a JsonObject.
        logger.logEvent("ds_$name", value.toString())
    }

    /**
     * These are the shared step fields of the onboarding callbacks, with the two button flags
     * logged under shorter keys. They are returned as an array so that callers can spread them
     * with * into log's varargs.
     */
    private fun stepArguments(
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    ) = arrayOf<Pair<String, Any?>>(
        "page_container_uuid" to pageContainerUuid,
        "step_index" to stepIndex,
        "step_contains_buy_button" to stepContainsBuyButton,
        "step_contains_visible_login_button" to stepContainsVisibleLoginButtonOfAnyType,
        "step_contains_visible_register_button" to stepContainsVisibleRegisterButtonOfAnyType
    )

    /**
     * The six login and register callbacks log the same two fields, the operation layer and the
     * authentication type, and differ only in event name.
     */
    override fun onAccountLoginFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) =
        log("account_login_failed", allLayersData, "operation" to operationLayer, "authentication_type" to authenticationType)

    override fun onAccountLoginStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) =
        log("account_login_started", allLayersData, "operation" to operationLayer, "authentication_type" to authenticationType)

    override fun onAccountLoginSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) =
        log("account_login_succeeded", allLayersData, "operation" to operationLayer, "authentication_type" to authenticationType)

    override fun onAccountRegisterFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) =
        log("account_register_failed", allLayersData, "operation" to operationLayer, "authentication_type" to authenticationType)

    override fun onAccountRegisterStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) =
        log("account_register_started", allLayersData, "operation" to operationLayer, "authentication_type" to authenticationType)

    override fun onAccountRegisterSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) =
        log("account_register_succeeded", allLayersData, "operation" to operationLayer, "authentication_type" to authenticationType)

    /**
     * Only the page container uuid is logged next to the placement fields.
     */
    override fun onAdsRewardButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) =
        log("ads_reward_button_clicked", allLayersData, "page_container_uuid" to pageContainerUuid)

    override fun onBackPressed(allLayersData: AllLayersData, placementKey: String, pageContainerUuid: String) =
        log("back_pressed", allLayersData, "page_container_uuid" to pageContainerUuid)

    /**
     * The three buy callbacks log the operation layer and the product id under the same keys.
     */
    override fun onBuyFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) =
        log("buy_failed", allLayersData, "operation" to operationLayer, "product_id" to productId)

    override fun onBuyStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) =
        log("buy_started", allLayersData, "operation" to operationLayer, "product_id" to productId)

    override fun onBuySucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) =
        log("buy_succeeded", allLayersData, "operation" to operationLayer, "product_id" to productId)

    /**
     * Only the raw payload field of the click action payload is logged, under the key payload.
     */
    override fun onClickActionClicked(allLayersData: AllLayersData, pageContainerUuid: String, clickActionEventPayload: ClickActionEventPayload) =
        log("click_action_clicked", allLayersData, "page_container_uuid" to pageContainerUuid, "payload" to clickActionEventPayload.eventPayloadBrut)

    /**
     * The sku may be null and is then logged as a Json null.
     */
    override fun onClose(allLayersData: AllLayersData, pageContainerUuid: String, closeReason: CloseReason, sku: String?) =
        log("close", allLayersData, "page_container_uuid" to pageContainerUuid, "close_reason" to closeReason, "sku" to sku)

    /**
     * Only the container uuid is logged here, unlike close, which also logs the reason and the
     * sku.
     */
    override fun onCloseButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) =
        log("close_button_clicked", allLayersData, "page_container_uuid" to pageContainerUuid)

    /**
     * No event is logged for this callback, which carries no layers data.
     */
    override fun onCurrentNavigationPackIdChanged() {}

    /**
     * The embedded view layer is converted by Gson, while the action type and value are logged as
     * strings.
     */
    override fun onCustomViewActionDone(allLayersData: AllLayersData, embeddedViewLayer: EmbeddedViewLayer, actionType: String, actionValue: String) =
        log("custom_view_action_done", allLayersData, "embedded_view" to embeddedViewLayer, "action_type" to actionType, "action_value" to actionValue)

    /**
     * Here the destination key holds a screen name, while navigate_button_clicked stores a page
     * container uuid under the same key.
     */
    override fun onNavigate(allLayersData: AllLayersData, pageContainerUuid: String, destinationScreenName: String) =
        log("navigate", allLayersData, "page_container_uuid" to pageContainerUuid, "destination" to destinationScreenName)

    /**
     * Here the destination is the target page container uuid.
     */
    override fun onNavigateButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, destinationPageContainerUuid: String) =
        log("navigate_button_clicked", allLayersData, "page_container_uuid" to pageContainerUuid, "destination" to destinationPageContainerUuid)

    /**
     * The source and target container ids go under separate from and to keys, next to the flow
     * layer.
     */
    override fun onNavigationActionDone(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer, fromPageContainerId: String, toPageContainerId: String) =
        log("navigation_action_done", allLayersData, "navigation_flow" to navigationFlowLayer, "from_page_container_id" to fromPageContainerId, "to_page_container_id" to toPageContainerId)

    /**
     * Start and stop log the same single field, the navigation flow layer.
     */
    override fun onNavigationFlowStarted(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) =
        log("navigation_flow_started", allLayersData, "navigation_flow" to navigationFlowLayer)

    override fun onNavigationFlowStopped(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) =
        log("navigation_flow_stopped", allLayersData, "navigation_flow" to navigationFlowLayer)

    /**
     * Completion logs only the operation layer, without any step fields.
     */
    override fun onOnBoardingCompleted(allLayersData: AllLayersData, operationLayer: OperationLayer) =
        log("on_boarding_completed", allLayersData, "operation" to operationLayer)

    /**
     * The payload comes after the step fields and is logged as a Json string without being parsed.
     * For example, a click on step 2 gives step_index 2 and then the payload.
     */
    override fun onOnBoardingGoToLastStepButtonClicked(
        allLayersData: AllLayersData, pageContainerUuid: String, eventPayload: String, stepIndex: Int, stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean
    ) = log(
        "on_boarding_go_to_last_step_button_clicked", allLayersData,
        *stepArguments(pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType),
        "payload" to eventPayload
    )

    /**
     * After the step fields come the survey question id, the answer ids as a Json array, and then
     * the payload, in that order.
     */
    override fun onOnBoardingNextStepButtonClicked(
        allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean,
        surveyQuestionId: String, surveyAnswerIds: List<String>, eventPayload: String
    ) = log(
        "on_boarding_next_step_button_clicked", allLayersData,
        *stepArguments(pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType),
        "survey_question_id" to surveyQuestionId, "survey_answer_ids" to surveyAnswerIds, "payload" to eventPayload
    )

    /**
     * The previous, selected and no-more-selected callbacks log the step fields and nothing else.
     */
    override fun onOnBoardingPreviousStepButtonClicked(
        allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean
    ) = log(
        "on_boarding_previous_step_button_clicked", allLayersData,
        *stepArguments(pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType)
    )

    /**
     * The skip reason is converted by Gson, and a null sku is logged as a Json null.
     */
    override fun onOnBoardingSkipped(
        allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean,
        onBoardingSkipReason: OnBoardingSkipReason, sku: String?
    ) = log(
        "on_boarding_skipped", allLayersData,
        *stepArguments(pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType),
        "skip_reason" to onBoardingSkipReason, "sku" to sku
    )

    override fun onOnBoardingStepBecomeSelected(
        allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean
    ) = log(
        "on_boarding_step_become_selected", allLayersData,
        *stepArguments(pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType)
    )

    /**
     * Mirrors step_become_selected and logs the same five step fields.
     */
    override fun onOnBoardingStepNoMoreSelected(
        allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean
    ) = log(
        "on_boarding_step_no_more_selected", allLayersData,
        *stepArguments(pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType)
    )

    /**
     * open_url and open_url_button_clicked carry the same two fields and differ only in event
     * name.
     */
    override fun onOpenUrl(allLayersData: AllLayersData, pageContainerUuid: String, url: String) =
        log("open_url", allLayersData, "page_container_uuid" to pageContainerUuid, "url" to url)

    override fun onOpenUrlButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, url: String) =
        log("open_url_button_clicked", allLayersData, "page_container_uuid" to pageContainerUuid, "url" to url)

    /**
     * Container display and dismissal log the page container layer under the key page_container.
     */
    override fun onPageContainerDismissed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) =
        log("page_container_dismissed", allLayersData, "page_container" to pageContainerLayer)

    override fun onPageContainerDisplayed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) =
        log("page_container_displayed", allLayersData, "page_container" to pageContainerLayer)

    /**
     * Besides the container layer, this logs the page index and page count as given, both page
     * ids, and the change layer under the key layer.
     */
    override fun onPageContainerHmpPageChanged(
        allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer, pageIndex: Int, pagesNumber: Int,
        oldPageId: String, newPageId: String, layer: PageContainerHmpPageChangedLayer
    ) = log(
        "page_container_hmp_page_changed", allLayersData, "page_container" to pageContainerLayer, "page_index" to pageIndex,
        "pages_number" to pagesNumber, "old_page_id" to oldPageId, "new_page_id" to newPageId, "layer" to layer
    )

    /**
     * Page display and dismissal log the page layer under the key page.
     */
    override fun onPageDismissed(allLayersData: AllLayersData, pageLayer: PageLayer) =
        log("page_dismissed", allLayersData, "page" to pageLayer)

    override fun onPageDisplayed(allLayersData: AllLayersData, pageLayer: PageLayer) =
        log("page_displayed", allLayersData, "page" to pageLayer)

    /**
     * The permission callbacks log the permission ids as a Json array, so an empty list gives [].
     */
    override fun onPermissionRequestFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) =
        log("permission_request_failed", allLayersData, "operation" to operationLayer, "permission_ids" to permissionIds)

    override fun onPermissionRequestStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) =
        log("permission_request_started", allLayersData, "operation" to operationLayer, "permission_ids" to permissionIds)

    override fun onPermissionRequestSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) =
        log("permission_request_succeeded", allLayersData, "operation" to operationLayer, "permission_ids" to permissionIds)

    /**
     * Placement event names drop the layer part of the callback name, so
     * onPlacementLayerRequestFailed logs ds_placement_request_failed.
     */
    override fun onPlacementLayerPlacementRequested(allLayersData: AllLayersData, placementLayer: PlacementLayer) =
        log("placement_requested", allLayersData, "placement" to placementLayer)

    override fun onPlacementLayerRequestFailed(allLayersData: AllLayersData, placementLayer: PlacementLayer) =
        log("placement_request_failed", allLayersData, "placement" to placementLayer)

    /**
     * Success logs the same placement layer field as the request and failure events.
     */
    override fun onPlacementLayerRequestSucceeded(allLayersData: AllLayersData, placementLayer: PlacementLayer) =
        log("placement_request_succeeded", allLayersData, "placement" to placementLayer)

    /**
     * The retry click also logs only the placement layer.
     */
    override fun onPlacementLayerRetryButtonClicked(allLayersData: AllLayersData, placementLayer: PlacementLayer) =
        log("placement_retry_button_clicked", allLayersData, "placement" to placementLayer)

    /**
     * Only the operation layer is logged, under the key operation.
     */
    override fun onPremiumPassOffered(allLayersData: AllLayersData, operationLayer: OperationLayer) =
        log("premium_pass_offered", allLayersData, "operation" to operationLayer)

    /**
     * The return reason is converted by Gson and logged next to the page container uuid.
     */
    override fun onReturnToApp(allLayersData: AllLayersData, pageContainerUuid: String, returnToAppReason: ReturnToAppReason) =
        log("return_to_app", allLayersData, "page_container_uuid" to pageContainerUuid, "return_to_app_reason" to returnToAppReason)

    /**
     * The click logs only the container uuid, without the reason that return_to_app carries.
     */
    override fun onReturnToAppButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) =
        log("return_to_app_button_clicked", allLayersData, "page_container_uuid" to pageContainerUuid)

    /**
     * The activity is logged by its class name only, so Gson is never asked to convert the
     * Activity object itself.
     */
    override fun onScreenPaused(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) =
        log("screen_paused", allLayersData, "page_container_uuid" to pageContainerUuid, "activity" to activity.javaClass.name)

    /**
     * This logs the same fields as screen_paused; only the event name differs.
     */
    override fun onScreenResumed(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) =
        log("screen_resumed", allLayersData, "page_container_uuid" to pageContainerUuid, "activity" to activity.javaClass.name)

    /**
     * The question id and the answer id list are logged with the operation layer, and the list
     * becomes a Json array.
     */
    override fun onSurveyAnswered(allLayersData: AllLayersData, operationLayer: OperationLayer, questionId: String, answerIds: List<String>) =
        log("survey_answered", allLayersData, "operation" to operationLayer, "question_id" to questionId, "answer_ids" to answerIds)
}
