/*
 * Three states of the ads service, which AdsService.getStatus returns.
 */
package zalleto

enum class AdsStatus {
    NOT_INITIALIZED,
    INITIALIZING,
    INITIALIZED
}
