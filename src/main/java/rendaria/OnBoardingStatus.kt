/*
 * Contract to query and record whether onboarding is complete.
 */
package rendaria

interface OnBoardingStatus {

    fun isOnBoardingComplete(): Boolean

    fun markOnBoardingComplete()
}
