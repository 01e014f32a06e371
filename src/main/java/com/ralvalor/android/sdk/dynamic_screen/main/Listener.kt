/*
 * Defines the callback contract through which the dynamic-screen code reports events to a host
 * app, plus the value types those callbacks carry. Every callback gets an AllLayersData naming the
 * placement request, and most add one "layer" object (placement, navigation flow, page container,
 * page, embedded view or operation) holding ids and elapsed time at that level. The enums classify
 * why a screen closed, why onboarding was skipped or why control returned to the app.
 * ClickActionEventPayload.create turns a raw click string into one of three payload classes,
 * looking up price metadata for "select_sku:" payloads before onClickActionClicked receives it.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity
import androidx.annotation.Keep
import rendaria.ActionBinder
import rendaria.PlacementRequest
import org.json.JSONException

@Keep
interface Listener {
    @Keep
    data class AllLayersData(
        val placementKey: String,
        val placementRequestId: String
    ) {
        /**
         * Takes placementKey from component2() and placementRequestId from component1(), so the
         * destructuring order of PlacementRequest decides which value lands in which field; both
         * are Strings, so swapping the two calls would still compile but silently exchange key and
         * id.
         */
        internal constructor(placementRequest: PlacementRequest) : this(
            placementRequest.component2(),
            placementRequest.component1()
        )
    }

    @Keep
    enum class CloseReason {
        ADS_REWARD_COMPLETED,
        BUY_COMPLETED,
        CLOSE_BUTTON_CLICKED,
        OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        RETURN_TO_APP_BUTTON_CLICKED,
        OTHER
    }

    @Keep
    enum class OnBoardingSkipReason {
        ON_BOARDING_SKIP_CLICKED,
        ON_BOARDING_BUY_COMPLETED,
        ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        OTHER
    }

    @Keep
    enum class PageContainerHmpPageChangedLayer {
        STATIC,
        MOVING
    }

    @Keep
    enum class ReturnToAppReason {
        ADS_REWARD_COMPLETED,
        BUY_COMPLETED,
        RETURN_TO_APP_BUTTON_CLICKED,
        OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        OTHER
    }

    @Keep
    open class ClickActionEventPayload internal constructor(val eventPayloadBrut: String) {
        companion object {
            /**
             * Picks the payload class from the raw string: no "select_sku:" prefix gives the base
             * class, the exact remainder "no_sku" gives SelectNoSkuClickActionEventPayload, and
             * any other remainder is treated as a SKU and priced.
             */
            @Suppress("unused")
            internal fun create(
                eventPayloadBrut: String,
                inAppProvider: ActionBinder.InAppProvider2
            ): ClickActionEventPayload {
                // Example: "open_menu" lacks the prefix, so it is returned as a plain
                // ClickActionEventPayload with no lookup.
                if (!eventPayloadBrut.startsWith("select_sku:")) {
                    return ClickActionEventPayload(eventPayloadBrut)
                }
                // The pattern holds no regex metacharacters, and startsWith already confirmed the
                // header sits at index 0, so replaceFirst strips exactly that header:
                // "select_sku:gems_100" becomes "gems_100".
                val eventPayloadBrutWithoutHeader = "select_sku:".toRegex()
                    .replaceFirst(eventPayloadBrut, "")
                // Exact, case-sensitive match: "select_sku:no_sku" lands here, while
                // "select_sku:NO_SKU" falls through and is looked up as a SKU.
                if ("no_sku" == eventPayloadBrutWithoutHeader) {
                    return SelectNoSkuClickActionEventPayload(eventPayloadBrut)
                }
                // Any other remainder, including an empty one from "select_sku:" alone, is used as
                // the SKU unchanged.
                val sku = eventPayloadBrutWithoutHeader
                val inApp: InApp? = inAppProvider.findInApp(sku)
                // When findInApp returns null, the currency becomes this marker string and the
                // price 0f, so a listener seeing that currency code knows the metadata lookup
                // failed.
                val currencyCode = inApp?.currencyCode
                    ?: "error_currency_code_fail_to_get_metadata_from_ds_delegate"
                val price = inApp?.priceFloat ?: 0f
                // Receives the unstripped raw string, so eventPayloadBrut still starts with
                // "select_sku:" while sku holds only the part after it.
                return SelectSkuClickActionEventPayload(eventPayloadBrut, sku, currencyCode, price)
            }
        }
    }

    @Keep
    class SelectNoSkuClickActionEventPayload internal constructor(eventPayloadBrut: String) :
        ClickActionEventPayload(eventPayloadBrut)

    @Keep
    class SelectSkuClickActionEventPayload internal constructor(
        eventPayloadBrut: String,
        val sku: String,
        val currencyCode: String,
        val price: Float
    ) : ClickActionEventPayload(eventPayloadBrut)

    /**
     * Given to onCustomViewActionDone; its ids run from pack and graph through flow, page
     * container and page down to the embedded view, and each layer class repeats the first four
     * fields.
     */
    @Keep
    data class EmbeddedViewLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageId: String,
        val embeddedViewId: String
    )

    @Keep
    data class NavigationFlowLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String
    )

    /**
     * Sent with login, register, buy, permission, survey, premium-pass and onboarding-completion
     * events; the chain and the single operation each carry their own OperationOrigin.
     */
    @Keep
    data class OperationLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val operationChainId: String,
        val operationChainIndex: Int,
        val operationChainOrigin: OperationOrigin,
        val operationChainPageContainerId: String,
        val operationChainPageId: String,
        val operationId: String,
        val operationOrigin: OperationOrigin
    ) {
        enum class OperationOrigin {
            USER,
            BACKGROUND
        }
    }

    @Keep
    data class PageContainerLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageContainerType: PageContainerType
    ) {
        /**
         * Tells listeners of onPageContainerDisplayed and onPageContainerDismissed which of the
         * two container kinds they are seeing.
         */
        enum class PageContainerType {
            SINGLE_PAGE_CONTAINER,
            HORIZONTAL_MULTI_PAGES_CONTAINER
        }
    }

    /**
     * pageCapabilities is a Set, so each capability string appears at most once.
     */
    @Keep
    data class PageLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageId: String,
        val pageCapabilities: Set<String>
    )

    /**
     * Holds only the time since the placement was requested and is shared by the four
     * onPlacementLayer callbacks.
     */
    @Keep
    data class PlacementLayer(val elapsedMsSincePlacementRequested: Long)

    /**
     * Login, register, buy and permission each come as Started, Succeeded and Failed callbacks
     * with identical parameters, so one operation can be matched across its stages by its
     * OperationLayer ids.
     */
    @Keep
    @Suppress("unused")
    fun onAccountLoginFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    @Keep
    fun onAccountLoginStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    @Keep
    fun onAccountLoginSucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    @Keep
    @Suppress("unused")
    fun onAccountRegisterFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    @Keep
    fun onAccountRegisterStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    @Keep
    fun onAccountRegisterSucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    )

    @Keep
    @Suppress("unused")
    fun onAdsRewardButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String)

    /**
     * placementKey arrives separately even though allLayersData also carries one.
     */
    @Keep
    fun onBackPressed(allLayersData: AllLayersData, placementKey: String, pageContainerUuid: String)

    @Keep
    @Suppress("unused")
    fun onBuyFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String)

    @Keep
    fun onBuyStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String)

    @Keep
    fun onBuySucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        productId: String
    )

    /**
     * The payload comes from ClickActionEventPayload.create; a type check against
     * SelectSkuClickActionEventPayload exposes sku, currencyCode and price.
     */
    @Keep
    fun onClickActionClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        clickActionEventPayload: ClickActionEventPayload
    )

    /**
     * sku is nullable, so implementations must handle reasons that carry no product.
     */
    @Keep
    fun onClose(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        closeReason: CloseReason,
        sku: String?
    )

    @Keep
    @Suppress("unused")
    fun onCloseButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String)

    @Keep
    @Suppress("unused")
    fun onCurrentNavigationPackIdChanged()

    @Keep
    @Suppress("unused")
    @Throws(JSONException::class)
    fun onCustomViewActionDone(
        allLayersData: AllLayersData,
        embeddedViewLayer: EmbeddedViewLayer,
        actionType: String,
        actionValue: String
    )

    @Keep
    @Suppress("unused")
    fun onNavigate(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        destinationScreenName: String
    )

    @Keep
    @Suppress("unused")
    fun onNavigateButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String
    )

    /**
     * Reports a move between two page containers within the flow described by navigationFlowLayer.
     */
    @Keep
    fun onNavigationActionDone(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String
    )

    @Keep
    fun onNavigationFlowStarted(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    )

    @Keep
    fun onNavigationFlowStopped(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    )

    @Keep
    @Suppress("unused")
    fun onOnBoardingCompleted(allLayersData: AllLayersData, operationLayer: OperationLayer)

    @Keep
    @Suppress("unused")
    fun onOnBoardingGoToLastStepButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )

    /**
     * Unlike the other onboarding step callbacks, this one also carries the survey question and
     * chosen answer ids along with an event payload.
     */
    @Keep
    @Suppress("unused")
    fun onOnBoardingNextStepButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean,
        surveyQuestionId: String,
        surveyAnswerIds: List<String>,
        eventPayload: String
    )

    @Keep
    @Suppress("unused")
    fun onOnBoardingPreviousStepButtonClicked(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )

    /**
     * sku is nullable, as in onClose, and the reason comes from OnBoardingSkipReason.
     */
    @Keep
    @Suppress("unused")
    fun onOnBoardingSkipped(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean,
        onBoardingSkipReason: OnBoardingSkipReason,
        sku: String?
    )

    @Keep
    @Suppress("unused")
    fun onOnBoardingStepBecomeSelected(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )

    @Keep
    @Suppress("unused")
    fun onOnBoardingStepNoMoreSelected(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        stepContainsBuyButton: Boolean,
        stepContainsVisibleLoginButtonOfAnyType: Boolean,
        stepContainsVisibleRegisterButtonOfAnyType: Boolean
    )

    @Keep
    @Suppress("unused")
    fun onOpenUrl(allLayersData: AllLayersData, pageContainerUuid: String, url: String)

    @Keep
    fun onOpenUrlButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, url: String)

    @Keep
    @Suppress("unused")
    fun onPageContainerDismissed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer)

    @Keep
    @Suppress("unused")
    fun onPageContainerDisplayed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer)

    /**
     * Reports the new pageIndex out of pagesNumber together with the old and new page ids, and
     * layer tells STATIC from MOVING.
     */
    @Keep
    @Suppress("unused")
    fun onPageContainerHmpPageChanged(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer,
        pageIndex: Int,
        pagesNumber: Int,
        oldPageId: String,
        newPageId: String,
        layer: PageContainerHmpPageChangedLayer
    )

    @Keep
    @Suppress("unused")
    fun onPageDismissed(allLayersData: AllLayersData, pageLayer: PageLayer)

    @Keep
    @Suppress("unused")
    fun onPageDisplayed(allLayersData: AllLayersData, pageLayer: PageLayer)

    @Keep
    fun onPermissionRequestFailed(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>
    )

    @Keep
    fun onPermissionRequestStarted(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>
    )

    @Keep
    fun onPermissionRequestSucceeded(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        permissionIds: List<String>
    )

    /**
     * The placement callbacks receive only PlacementLayer timing, not any navigation ids.
     */
    @Keep
    @Suppress("unused")
    fun onPlacementLayerPlacementRequested(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer
    )

    @Keep
    @Suppress("unused")
    fun onPlacementLayerRequestFailed(allLayersData: AllLayersData, placementLayer: PlacementLayer)

    @Keep
    @Suppress("unused")
    fun onPlacementLayerRequestSucceeded(allLayersData: AllLayersData, placementLayer: PlacementLayer)

    @Keep
    @Suppress("unused")
    fun onPlacementLayerRetryButtonClicked(allLayersData: AllLayersData, placementLayer: PlacementLayer)

    @Keep
    @Suppress("unused")
    fun onPremiumPassOffered(allLayersData: AllLayersData, operationLayer: OperationLayer)

    /**
     * The reason comes from ReturnToAppReason, which has no close-button entry.
     */
    @Keep
    fun onReturnToApp(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        returnToAppReason: ReturnToAppReason
    )

    @Keep
    @Suppress("unused")
    fun onReturnToAppButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String)

    /**
     * The paused or resumed Activity is passed directly to the listener.
     */
    @Keep
    @Suppress("unused")
    fun onScreenPaused(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity)

    @Keep
    @Suppress("unused")
    fun onScreenResumed(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity)

    /**
     * Carries the same question id and answer ids shape as onOnBoardingNextStepButtonClicked, but
     * tied to an OperationLayer.
     */
    @Keep
    fun onSurveyAnswered(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        questionId: String,
        answerIds: List<String>
    )
}
