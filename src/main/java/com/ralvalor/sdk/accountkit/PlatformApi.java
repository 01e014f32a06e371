package com.ralvalor.sdk.accountkit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The platform endpoints: purchases, features and state of the current account. They are called
 * with the access token.
 */
interface PlatformApi {

    @POST("/purchase/validate")
    Call<PurchaseResponse> validatePurchase(@Body PurchaseKey body);

    @POST("/user/me/push-id")
    Call<Void> pushId(@Body PushId body);

    /**
     * @return the features of the user per application name.
     */
    @GET("/user/me/features")
    Call<Map<String, FeaturesResponse>> getFeatures();

    @POST("/in-app/state")
    Call<InAppStateResponse> getInAppState(@Body InAppStateRequest body);

    @GET("/user/me/credential-accounts")
    Call<CredentialAccountStateResponse> getMyCredentialAccountState();
}
