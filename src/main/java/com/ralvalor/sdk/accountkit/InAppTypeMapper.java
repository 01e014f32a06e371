package com.ralvalor.sdk.accountkit;

/**
 * Maps {@link InAppType} to the value the backend expects.
 */
final class InAppTypeMapper {

    private InAppTypeMapper() {}

    static String toApiValue(InAppType inAppType) {
        switch (inAppType) {
            case Subscription:
                return AccountKitConstants.IN_APP_TYPE_SUBSCRIPTION_VALUE;
            case Product:
            default:
                return AccountKitConstants.IN_APP_TYPE_PRODUCT_VALUE;
        }
    }
}
