/*
 * Creates an on-boarding manager backed by a newly created state store on every call.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager

class OnBoardingManagerFactory {
    fun create(): OnBoardingManager {
        return OnBoardingManagerImpl(OnBoardingStateStore().create())
    }
}
