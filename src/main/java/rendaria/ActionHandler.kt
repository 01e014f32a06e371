package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action

internal interface ActionHandler{

    /**
     * Handle [Action] for dynamic screen internal usage
     * @param action
     * @param installationContext [InstallationContext] contains the current page container id and the current page id
     */
    fun handleAction(action: Action, installationContext: InstallationContext)

    /**
     * Identifies the page container and page an action came from.
     */
    data class InstallationContext(val pageContainerId:String,
                                   val pageId:String){
    }

}
