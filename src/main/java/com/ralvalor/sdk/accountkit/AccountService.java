package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Class representing all the endpoints called when working from credentials accounts (email,
 * provider).
 */
interface AccountService {

  /**
   * Attach a provider to an anonymous account.
   *
   * @param providerId provider id
   * @param body the provider request body
   */
  @POST("/user/me/provider/{provider}/add")
  Call<Void> attachProvider(@Path("provider") String providerId, @Body ProviderRequest body);

  /**
   * Attach an email to an anonymous account.
   *
   * @param body the email, password and terms acceptance to attach
   */
  @POST("/user/me/mail/add")
  Call<Void> attachEmail(@Body AttachEmailRequest body);

  /**
   * Delete the user account
   *
   * @param accessTokenKey The key to authenticate the delete request.
   * @return A call whose result will be empty
   */
  @DELETE("user/me")
  Call<Void> deleteAccount(@Header(AccountKitConstants.ACCESS_TOKEN_KEY) String accessTokenKey);

  /**
   * Paths with a leading slash resolve from the host root in Retrofit and ignore any path in the
   * base URL. "user/me" resolves against the base URL instead.
   */
  @POST("/user/me/accept-terms/update")
  Call<Void> updateTermsAcceptance(@Body TermsAcceptanceRequest body);

  class AttachEmailRequest {
    @Json(name = "email")
    private final String email;
    @Json(name = "password")
    private final String password;
    @Json(name = "accept_terms")
    private final Boolean acceptTerms;

    public AttachEmailRequest(String email, String password, Boolean acceptTerms) {
      this.email = email;
      this.password = password;
      this.acceptTerms = acceptTerms;
    }
  }
}
