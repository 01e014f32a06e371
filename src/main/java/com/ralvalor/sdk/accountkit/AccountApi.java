package com.ralvalor.sdk.accountkit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The endpoints that open or renew a session. They are called without the access token.
 */
interface AccountApi {

    @POST("/user/anonymous/register")
    Call<AnonymousRegistrationResponse> registerAnonymousUser(@Body AnonymousRegisterRequest body);

    @POST("/user/mail/register")
    Call<EmailRegisterResponse> registerEmailUser(@Body EmailRegisterRequest body);

    /**
     * @param embed the blocks the response session should hold, e.g. "features", "email_state".
     */
    @POST("/user/mail/login")
    Call<EmailSignInResponse> signInEmailUser(@Query("embed") String[] embed, @Body EmailSignInRequest body);

    @POST("/token/refresh")
    Call<RefreshTokenResponse> refreshToken(@Body RefreshTokenRequest body);

    @POST("/user/mail/password/reset")
    Call<Void> resetPassword(@Body ResetPasswordRequest body);
}
