/*
 * Offers two ready-made implementations of Listener. AbstractListener gives every callback an
 * empty body, so a subclass overrides only the events it needs. Dispatcher is itself a Listener
 * that keeps a list of listeners and forwards each callback to each of them with the same
 * arguments. It can be passed wherever one Listener is expected and fan the events out. The two
 * combine: listeners added to a Dispatcher can be AbstractListener subclasses.
 */
package com.ralvalor.android.sdk.dynamic_screen.main

import android.app.Activity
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
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Ready-made [Listener]s: one that ignores every event, to override only what is needed, and one
 * that hands each event to several listeners.
 */
object ListenerHelper {

    /**
     * Does nothing on each event.
     */
    abstract class AbstractListener : Listener {

        /**
         * The six account callbacks share one parameter list and differ only by stage and by login
         * or register, so an override placed on the wrong one still compiles and just receives
         * other events.
         */
        override fun onAccountLoginFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        }

        override fun onAccountLoginStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        }

        override fun onAccountLoginSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        }

        override fun onAccountRegisterFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        }

        override fun onAccountRegisterStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        }

        override fun onAccountRegisterSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        }

        /**
         * Ad reward clicks carry only the page container uuid, with no operation layer.
         */
        override fun onAdsRewardButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {
        }

        /**
         * placementKey comes before pageContainerUuid; both are Strings, so swapped arguments in
         * an override still compile.
         */
        override fun onBackPressed(allLayersData: AllLayersData, placementKey: String, pageContainerUuid: String) {
        }

        /**
         * The three buy callbacks share one parameter list; productId is passed as a plain String.
         */
        override fun onBuyFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
        }

        override fun onBuyStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
        }

        override fun onBuySucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
        }

        /**
         * The click payload is passed through as given, with no checks here.
         */
        override fun onClickActionClicked(allLayersData: AllLayersData, pageContainerUuid: String, clickActionEventPayload: ClickActionEventPayload) {
        }

        /**
         * sku is nullable, so an override must handle null.
         */
        override fun onClose(allLayersData: AllLayersData, pageContainerUuid: String, closeReason: CloseReason, sku: String?) {
        }

        override fun onCloseButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {
        }

        /**
         * This is the only callback without arguments; the new value must be read elsewhere.
         */
        override fun onCurrentNavigationPackIdChanged() {
        }

        /**
         * actionType and actionValue are both Strings in that order.
         */
        override fun onCustomViewActionDone(allLayersData: AllLayersData, embeddedViewLayer: EmbeddedViewLayer, actionType: String, actionValue: String) {
        }

        /**
         * onNavigate names a destination screen, while onNavigateButtonClicked names a destination
         * page container uuid; both arrive as Strings.
         */
        override fun onNavigate(allLayersData: AllLayersData, pageContainerUuid: String, destinationScreenName: String) {
        }

        override fun onNavigateButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, destinationPageContainerUuid: String) {
        }

        /**
         * The from and to ids are both Strings, with from first.
         */
        override fun onNavigationActionDone(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer, fromPageContainerId: String, toPageContainerId: String) {
        }

        override fun onNavigationFlowStarted(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {
        }

        override fun onNavigationFlowStopped(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {
        }

        /**
         * Onboarding completion carries an operation layer but no step index, unlike the step
         * callbacks below.
         */
        override fun onOnBoardingCompleted(allLayersData: AllLayersData, operationLayer: OperationLayer) {
        }

        /**
         * eventPayload comes third here but last in onOnBoardingNextStepButtonClicked; each
         * override must follow its own signature.
         */
        override fun onOnBoardingGoToLastStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, eventPayload: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
        }

        /**
         * This has nine parameters; the three Booleans and the survey question and answers sit
         * between the step index and the payload.
         */
        override fun onOnBoardingNextStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean, surveyQuestionId: String, surveyAnswerIds: List<String>, eventPayload: String) {
        }

        override fun onOnBoardingPreviousStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
        }

        /**
         * sku is nullable here too, and the skip reason comes before it.
         */
        override fun onOnBoardingSkipped(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean, onBoardingSkipReason: OnBoardingSkipReason, sku: String?) {
        }

        /**
         * Step selection callbacks pass the same step index and three Booleans as the button
         * callbacks, with no payload.
         */
        override fun onOnBoardingStepBecomeSelected(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
        }

        override fun onOnBoardingStepNoMoreSelected(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
        }

        override fun onOpenUrl(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {
        }

        override fun onOpenUrlButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {
        }

        override fun onPageContainerDismissed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {
        }

        override fun onPageContainerDisplayed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {
        }

        /**
         * pageIndex comes before pagesNumber, and oldPageId before newPageId; same-typed pairs
         * compile even when swapped.
         */
        override fun onPageContainerHmpPageChanged(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer, pageIndex: Int, pagesNumber: Int, oldPageId: String, newPageId: String, layer: PageContainerHmpPageChangedLayer) {
        }

        override fun onPageDismissed(allLayersData: AllLayersData, pageLayer: PageLayer) {
        }

        override fun onPageDisplayed(allLayersData: AllLayersData, pageLayer: PageLayer) {
        }

        /**
         * The three permission callbacks share one parameter list and take a list of permission
         * ids.
         */
        override fun onPermissionRequestFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
        }

        override fun onPermissionRequestStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
        }

        override fun onPermissionRequestSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
        }

        /**
         * The four placement callbacks share one parameter list and differ only by stage.
         */
        override fun onPlacementLayerPlacementRequested(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        }

        override fun onPlacementLayerRequestFailed(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        }

        override fun onPlacementLayerRequestSucceeded(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        }

        override fun onPlacementLayerRetryButtonClicked(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        }

        /**
         * The premium pass offer carries only the operation layer.
         */
        override fun onPremiumPassOffered(allLayersData: AllLayersData, operationLayer: OperationLayer) {
        }

        /**
         * A reason is given for the return to the app, and the button click is reported
         * separately.
         */
        override fun onReturnToApp(allLayersData: AllLayersData, pageContainerUuid: String, returnToAppReason: ReturnToAppReason) {
        }

        override fun onReturnToAppButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {
        }

        /**
         * The activity itself is passed, both here and in onScreenResumed.
         */
        override fun onScreenPaused(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) {
        }

        override fun onScreenResumed(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) {
        }

        /**
         * The answer ids arrive as a list, which may hold several answers for one question.
         */
        override fun onSurveyAnswered(allLayersData: AllLayersData, operationLayer: OperationLayer, questionId: String, answerIds: List<String>) {
        }
    }

    /**
     * Hands each event to the listeners added, in the order added.
     */
    class Dispatcher : Listener {

        /**
         * CopyOnWriteArrayList iterates over a snapshot, so a listener that adds or removes
         * listeners during a callback does not change the current dispatch; the change applies
         * from the next event.
         */
        private val listeners = CopyOnWriteArrayList<Listener>()

        /**
         * contains compares with equals, so a listener equal to one already added is ignored and
         * keeps its first position.
         */
        fun addListener(listener: Listener) {
            if (listeners.contains(listener)) return
            listeners.add(listener)
        }

        /**
         * Removing a listener that was never added does nothing.
         */
        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        /**
         * If a listener throws, forEach stops, so the listeners after it miss that event and the
         * exception reaches the caller.
         */
        override fun onAccountLoginFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountLoginFailed(allLayersData, operationLayer, authenticationType) }
        }

        /**
         * Each forwarder passes its arguments in the interface order; the same rule holds for
         * every method below.
         */
        override fun onAccountLoginStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountLoginStarted(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAccountLoginSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountLoginSucceeded(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAccountRegisterFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountRegisterFailed(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAccountRegisterStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountRegisterStarted(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAccountRegisterSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
            listeners.forEach { it.onAccountRegisterSucceeded(allLayersData, operationLayer, authenticationType) }
        }

        override fun onAdsRewardButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {
            listeners.forEach { it.onAdsRewardButtonClicked(allLayersData, pageContainerUuid) }
        }

        /**
         * placementKey and pageContainerUuid must keep this order; swapping them would compile and
         * quietly mislabel events.
         */
        override fun onBackPressed(allLayersData: AllLayersData, placementKey: String, pageContainerUuid: String) {
            listeners.forEach { it.onBackPressed(allLayersData, placementKey, pageContainerUuid) }
        }

        override fun onBuyFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
            listeners.forEach { it.onBuyFailed(allLayersData, operationLayer, productId) }
        }

        override fun onBuyStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
            listeners.forEach { it.onBuyStarted(allLayersData, operationLayer, productId) }
        }

        override fun onBuySucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
            listeners.forEach { it.onBuySucceeded(allLayersData, operationLayer, productId) }
        }

        override fun onClickActionClicked(allLayersData: AllLayersData, pageContainerUuid: String, clickActionEventPayload: ClickActionEventPayload) {
            listeners.forEach { it.onClickActionClicked(allLayersData, pageContainerUuid, clickActionEventPayload) }
        }

        /**
         * A null sku is forwarded as null.
         */
        override fun onClose(allLayersData: AllLayersData, pageContainerUuid: String, closeReason: CloseReason, sku: String?) {
            listeners.forEach { it.onClose(allLayersData, pageContainerUuid, closeReason, sku) }
        }

        override fun onCloseButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {
            listeners.forEach { it.onCloseButtonClicked(allLayersData, pageContainerUuid) }
        }

        /**
         * No data is forwarded; listeners only learn that the id changed.
         */
        override fun onCurrentNavigationPackIdChanged() {
            listeners.forEach { it.onCurrentNavigationPackIdChanged() }
        }

        override fun onCustomViewActionDone(allLayersData: AllLayersData, embeddedViewLayer: EmbeddedViewLayer, actionType: String, actionValue: String) {
            listeners.forEach { it.onCustomViewActionDone(allLayersData, embeddedViewLayer, actionType, actionValue) }
        }

        override fun onNavigate(allLayersData: AllLayersData, pageContainerUuid: String, destinationScreenName: String) {
            listeners.forEach { it.onNavigate(allLayersData, pageContainerUuid, destinationScreenName) }
        }

        override fun onNavigateButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, destinationPageContainerUuid: String) {
            listeners.forEach { it.onNavigateButtonClicked(allLayersData, pageContainerUuid, destinationPageContainerUuid) }
        }

        /**
         * The from and to ids keep their order, since both are Strings.
         */
        override fun onNavigationActionDone(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer, fromPageContainerId: String, toPageContainerId: String) {
            listeners.forEach { it.onNavigationActionDone(allLayersData, navigationFlowLayer, fromPageContainerId, toPageContainerId) }
        }

        override fun onNavigationFlowStarted(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {
            listeners.forEach { it.onNavigationFlowStarted(allLayersData, navigationFlowLayer) }
        }

        override fun onNavigationFlowStopped(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {
            listeners.forEach { it.onNavigationFlowStopped(allLayersData, navigationFlowLayer) }
        }

        override fun onOnBoardingCompleted(allLayersData: AllLayersData, operationLayer: OperationLayer) {
            listeners.forEach { it.onOnBoardingCompleted(allLayersData, operationLayer) }
        }

        /**
         * eventPayload is third in this call but last in the next-step call below.
         */
        override fun onOnBoardingGoToLastStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, eventPayload: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
            listeners.forEach { it.onOnBoardingGoToLastStepButtonClicked(allLayersData, pageContainerUuid, eventPayload, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType) }
        }

        /**
         * All nine arguments, including the survey question id and answer list, are forwarded
         * unchanged.
         */
        override fun onOnBoardingNextStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean, surveyQuestionId: String, surveyAnswerIds: List<String>, eventPayload: String) {
            listeners.forEach { it.onOnBoardingNextStepButtonClicked(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType, surveyQuestionId, surveyAnswerIds, eventPayload) }
        }

        override fun onOnBoardingPreviousStepButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
            listeners.forEach { it.onOnBoardingPreviousStepButtonClicked(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType) }
        }

        /**
         * The skip reason and the nullable sku are forwarded last, in that order.
         */
        override fun onOnBoardingSkipped(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean, onBoardingSkipReason: OnBoardingSkipReason, sku: String?) {
            listeners.forEach { it.onOnBoardingSkipped(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType, onBoardingSkipReason, sku) }
        }

        override fun onOnBoardingStepBecomeSelected(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
            listeners.forEach { it.onOnBoardingStepBecomeSelected(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType) }
        }

        override fun onOnBoardingStepNoMoreSelected(allLayersData: AllLayersData, pageContainerUuid: String, stepIndex: Int, stepContainsBuyButton: Boolean, stepContainsVisibleLoginButtonOfAnyType: Boolean, stepContainsVisibleRegisterButtonOfAnyType: Boolean) {
            listeners.forEach { it.onOnBoardingStepNoMoreSelected(allLayersData, pageContainerUuid, stepIndex, stepContainsBuyButton, stepContainsVisibleLoginButtonOfAnyType, stepContainsVisibleRegisterButtonOfAnyType) }
        }

        override fun onOpenUrl(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {
            listeners.forEach { it.onOpenUrl(allLayersData, pageContainerUuid, url) }
        }

        override fun onOpenUrlButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {
            listeners.forEach { it.onOpenUrlButtonClicked(allLayersData, pageContainerUuid, url) }
        }

        override fun onPageContainerDismissed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {
            listeners.forEach { it.onPageContainerDismissed(allLayersData, pageContainerLayer) }
        }

        override fun onPageContainerDisplayed(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {
            listeners.forEach { it.onPageContainerDisplayed(allLayersData, pageContainerLayer) }
        }

        /**
         * The page index, page count and old and new page ids are forwarded in interface order.
         */
        override fun onPageContainerHmpPageChanged(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer, pageIndex: Int, pagesNumber: Int, oldPageId: String, newPageId: String, layer: PageContainerHmpPageChangedLayer) {
            listeners.forEach { it.onPageContainerHmpPageChanged(allLayersData, pageContainerLayer, pageIndex, pagesNumber, oldPageId, newPageId, layer) }
        }

        override fun onPageDismissed(allLayersData: AllLayersData, pageLayer: PageLayer) {
            listeners.forEach { it.onPageDismissed(allLayersData, pageLayer) }
        }

        override fun onPageDisplayed(allLayersData: AllLayersData, pageLayer: PageLayer) {
            listeners.forEach { it.onPageDisplayed(allLayersData, pageLayer) }
        }

        /**
         * The same list of permission ids is handed to every listener, so one listener's changes
         * would be seen by the next.
         */
        override fun onPermissionRequestFailed(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
            listeners.forEach { it.onPermissionRequestFailed(allLayersData, operationLayer, permissionIds) }
        }

        override fun onPermissionRequestStarted(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
            listeners.forEach { it.onPermissionRequestStarted(allLayersData, operationLayer, permissionIds) }
        }

        override fun onPermissionRequestSucceeded(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
            listeners.forEach { it.onPermissionRequestSucceeded(allLayersData, operationLayer, permissionIds) }
        }

        override fun onPlacementLayerPlacementRequested(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
            listeners.forEach { it.onPlacementLayerPlacementRequested(allLayersData, placementLayer) }
        }

        override fun onPlacementLayerRequestFailed(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
            listeners.forEach { it.onPlacementLayerRequestFailed(allLayersData, placementLayer) }
        }

        override fun onPlacementLayerRequestSucceeded(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
            listeners.forEach { it.onPlacementLayerRequestSucceeded(allLayersData, placementLayer) }
        }

        override fun onPlacementLayerRetryButtonClicked(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
            listeners.forEach { it.onPlacementLayerRetryButtonClicked(allLayersData, placementLayer) }
        }

        override fun onPremiumPassOffered(allLayersData: AllLayersData, operationLayer: OperationLayer) {
            listeners.forEach { it.onPremiumPassOffered(allLayersData, operationLayer) }
        }

        override fun onReturnToApp(allLayersData: AllLayersData, pageContainerUuid: String, returnToAppReason: ReturnToAppReason) {
            listeners.forEach { it.onReturnToApp(allLayersData, pageContainerUuid, returnToAppReason) }
        }

        override fun onReturnToAppButtonClicked(allLayersData: AllLayersData, pageContainerUuid: String) {
            listeners.forEach { it.onReturnToAppButtonClicked(allLayersData, pageContainerUuid) }
        }

        /**
         * Every listener receives the same activity instance.
         */
        override fun onScreenPaused(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) {
            listeners.forEach { it.onScreenPaused(allLayersData, pageContainerUuid, activity) }
        }

        override fun onScreenResumed(allLayersData: AllLayersData, pageContainerUuid: String, activity: Activity) {
            listeners.forEach { it.onScreenResumed(allLayersData, pageContainerUuid, activity) }
        }

        /**
         * The same answer list instance reaches every listener, in the order they were added.
         */
        override fun onSurveyAnswered(allLayersData: AllLayersData, operationLayer: OperationLayer, questionId: String, answerIds: List<String>) {
            listeners.forEach { it.onSurveyAnswered(allLayersData, operationLayer, questionId, answerIds) }
        }
    }
}
