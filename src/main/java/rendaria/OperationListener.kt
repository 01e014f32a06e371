/*
 * Declares callbacks for the lifecycle of one operation: its start and finish, the authentication,
 * purchase, question and permission requests it makes, and whether authentication or purchase
 * completed, failed, was cancelled, was skipped or timed out. Every callback receives an
 * OperationInfo. OperationInfo ties the operation to its chain by id and index and records where
 * the chain and the operation came from, including the page container and page the chain started
 * from.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.AuthenticationType
import com.ralvalor.android.sdk.dynamic_screen.main.Listener

/**
 * @suppress
 */
interface OperationListener {

    fun onOperationStarted(operation: OperationInfo)
    fun onAuthenticationRequested(operation: OperationInfo, authenticationType: AuthenticationType)
    fun onPurchaseRequested(operation: OperationInfo, productId: String)
    fun onQuestionAnswered(operation: OperationInfo, questionId: String, answerIds: List<String>)
    fun onPermissionsRequested(operation: OperationInfo, permissionIds: List<String>)
    /**
     * granted is a single flag covering the whole permissionIds list, not one result per
     * permission.
     */
    fun onPermissionsResult(operation: OperationInfo, permissionIds: List<String>, granted: Boolean)
    fun onOperationFinished(operation: OperationInfo)

    fun onAuthenticationCompleted(operation: OperationInfo, authenticationType: AuthenticationType)
    fun onPurchaseCompleted(operation: OperationInfo, productId: String)
    fun onAuthenticationFailed(operation: OperationInfo, authenticationType: AuthenticationType)
    fun onPurchaseFailed(operation: OperationInfo, productId: String)
    fun onAuthenticationCancelled(operation: OperationInfo, authenticationType: AuthenticationType)
    fun onAuthenticationSkipped(operation: OperationInfo, authenticationType: AuthenticationType)
    fun onAuthenticationTimedOut(operation: OperationInfo, authenticationType: AuthenticationType)

    /**
     * Holds read-only values set at construction. Because it is a plain class rather than a data
     * class, two instances compare by identity.
     */
    class OperationInfo(
        val operationChainId: String,
        val operationChainIndex: Int,
        val operationChainOrigin: Listener.OperationLayer.OperationOrigin,
        val operationChainOriginPageContainerId: String,
        val operationChainOriginPageId: String,
        val operationId: String,
        val operationOrigin: Listener.OperationLayer.OperationOrigin
    )
}
