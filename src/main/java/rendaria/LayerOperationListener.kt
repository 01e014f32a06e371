/*
 * Adapts operation callbacks for one layer navigation flow into calls on the public Listener.
 * Every callback first builds a Listener.OperationLayer from the flow's fixed identifiers and the
 * operation's chain and origin data. It then passes that layer, together with the flow's full
 * layer list, to one listener method. The flow, the listener and the time source are fixed at
 * construction, so one instance serves a single flow. No state is kept between calls.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

internal class LayerOperationListener(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: Listener,
    private val timeManager: TimeManager
) : OperationListener {

    /**
     * Arguments are given by position, so their order must match the OperationLayer constructor.
     * The third value is the time since the flow started, read when the callback runs. For
     * example, with flowStartTimestamp 1_000 and a current time of 4_500 it is 3_500, in whatever
     * units timeManager returns. All callers pass the instance's own flow.
     */
    private fun createOperationLayer(layerNavigationFlow: LayerNavigationFlow, operation: OperationListener.OperationInfo)=
        Listener.OperationLayer(
            layerNavigationFlow.packId,
            layerNavigationFlow.graphId,
            timeManager.getCurrentTime() - layerNavigationFlow.flowStartTimestamp,
            layerNavigationFlow.flowId,
            operation.operationChainId,
            operation.operationChainIndex,
            operation.operationChainOrigin,
            operation.operationChainOriginPageContainerId,
            operation.operationChainOriginPageId,
            operation.operationId,
            operation.operationOrigin
        )

    /**
     * Each callback builds a fresh layer, so two callbacks for the same operation report different
     * elapsed times.
     */
    override fun onOperationStarted(operation: OperationListener.OperationInfo) {
        val startedOperationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onPremiumPassOffered(
            layerNavigationFlow.allLayers,
            startedOperationLayer
        )
    }

    /**
     * The authentication callbacks pass authenticationType through unchanged, each to the single
     * listener method it calls.
     */
    override fun onAuthenticationCompleted(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onAccountRegisterStarted(
            layerNavigationFlow.allLayers,
            operationLayer,
            authenticationType
        )
    }

    override fun onAuthenticationRequested(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onAccountLoginSucceeded(
            layerNavigationFlow.allLayers,
            operationLayer,
            authenticationType
        )
    }

    override fun onAuthenticationSkipped(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onAccountRegisterSucceeded(
            layerNavigationFlow.allLayers,
            operationLayer,
            authenticationType
        )
    }

    override fun onAuthenticationFailed(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onAccountRegisterFailed(
            layerNavigationFlow.allLayers,
            operationLayer,
            authenticationType
        )
    }

    override fun onAuthenticationCancelled(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onAccountLoginStarted(
            layerNavigationFlow.allLayers,
            operationLayer,
            authenticationType
        )
    }

    override fun onAuthenticationTimedOut(
        operation: OperationListener.OperationInfo,
        authenticationType: AuthenticationType
    ) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onAccountLoginFailed(
                layerNavigationFlow.allLayers,
                operationLayer,
                authenticationType
        )
    }

    /**
     * The purchase callbacks pass productId through unchanged, each to the single listener method
     * it calls.
     */
    override fun onPurchaseRequested(operation: OperationListener.OperationInfo, productId: String) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onBuyFailed(
                layerNavigationFlow.allLayers,
                operationLayer,
                productId
        )
    }

    override fun onPurchaseCompleted(operation: OperationListener.OperationInfo, productId: String) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onBuyStarted(
                layerNavigationFlow.allLayers,
                operationLayer,
                productId
        )
    }

    override fun onPurchaseFailed(operation: OperationListener.OperationInfo, productId: String) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onBuySucceeded(
                layerNavigationFlow.allLayers,
                operationLayer,
                productId
        )
    }

    override fun onQuestionAnswered(
        operation: OperationListener.OperationInfo,
        questionId: String,
        answerIds: List<String>
    ) {
        // answerIds is forwarded as received. An empty list is passed on, not filtered out.
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onSurveyAnswered(
            layerNavigationFlow.allLayers,
            operationLayer,
            questionId,
            answerIds
        )
    }
    override fun onPermissionsRequested(operation: OperationListener.OperationInfo, permissionIds: List<String>) {
        // permissionIds is forwarded as received, empty or not.
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onPermissionRequestStarted(
            layerNavigationFlow.allLayers,
            operationLayer,
            permissionIds
        )
    }

    override fun onPermissionsResult(
        operation: OperationListener.OperationInfo,
        permissionIds: List<String>,
        granted: Boolean
    ) {
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        // This is the only branching callback: granted picks between the success and failure
        // listener methods, which receive the same layer and permission list either way.
        if (granted) {
            listener.onPermissionRequestSucceeded(
                layerNavigationFlow.allLayers,
                operationLayer,
                permissionIds
            )
        } else {
            listener.onPermissionRequestFailed(
                layerNavigationFlow.allLayers,
                operationLayer,
                permissionIds
            )
        }
    }

    override fun onOperationFinished(operation: OperationListener.OperationInfo) {
        // Reports the end of the operation with only the flow layers and the layer, and no result
        // data.
        val operationLayer = createOperationLayer(layerNavigationFlow, operation)
        listener.onOnBoardingCompleted(
            layerNavigationFlow.allLayers,
            operationLayer
        )
    }
}
