/*
 * Resolves an A/B test key to a variation. It checks the store first; otherwise it POSTs the
 * installation id and key as JSON to a release or dev endpoint chosen at construction. A network
 * failure, a non-success response, a parse error or a validator rejection each save the fallback
 * with local set to true; only an accepted server variation is saved with local false. Each result
 * is saved before notifying, so later calls for the same key are answered from the store without a
 * request. Network-path callbacks are posted to the main thread, while a cached hit calls back on
 * the caller's thread.
 */
package com.ralvalor.sdk.abtestkit;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.basekit.device_type.MobileService;

import dravario.AbTestStore;
import dravario.AppInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AbTestResolverNetwork implements AbTestResolver {

  public static final String LOG_TAG = "AbTestResolverNetwork";

  public static final String DEV_API_URL_FORMAT = "https://dev.abtesting.%s.example/v1";
  public static final String API_URL_FORMAT = "https://abtesting.%s.example/v1";
  public static final String INSTALLATION_ID_KEY = "installation_id";
  public static final String ABTEST_KEY_KEY = "abtest_key";
  public static final String VARIATION_KEY = "key";
  public static final String HEADER_APP_VERSION = "X-App-Version";
  public static final String HEADER_APP_KEY = "X-App-Key";
  public static final String HEADER_DEVICE_TYPE = "X-Device-Type";

  public static final MediaType JSON_MEDIA_TYPE =
      MediaType.parse("application/json; charset=utf-8");

  public final AbTestStore abTestCache;
  public final OkHttpClient httpClient;
  public final String baseUrl;
  public final AppInfo config;
  /**
   * OkHttp calls back on its own worker threads; this handler moves result delivery onto the main
   * thread.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public AbTestResolverNetwork(AbTestStore abTestCache,
      AppInfo abTestConfig, int timeOutMs) {
    Precondition.checkNotNull(abTestCache);
    Precondition.checkNotNull(abTestConfig);

    this.abTestCache = abTestCache;
    this.config = abTestConfig;
    // callTimeout bounds the whole call, from connecting through reading the response body, and a
    // value of 0 means no timeout in OkHttp.
    httpClient = new OkHttpClient.Builder().callTimeout(timeOutMs, TimeUnit.MILLISECONDS).build();

    baseUrl = config.isRelease() ? String.format(API_URL_FORMAT, abTestConfig.getGcpId())
        : String.format(DEV_API_URL_FORMAT,  abTestConfig.getGcpId());
  }

  @Override
  public void clean() {
    // After this, every key triggers a new request on its next resolveValue.
    abTestCache.clean();
  }

  @Override
  public List<AbTest> getAllResolvedAbTest() {
    return abTestCache.getAllAbTests();
  }

  @Override
  public AbTest getResolvedAbTest(String abTestKey) {
    Precondition.checkNotNull(abTestKey);

    AbTest cacheAbTest = abTestCache.getAbTest(abTestKey);

    if (cacheAbTest != null) {
      return cacheAbTest;
    }

    // A key that was never resolved yields a control variation marked local, built on demand and
    // not saved.
    return new AbTest(abTestKey, AbTest.CONTROL_VARIATION, true);
  }

  @Override
  public void resolveValue(final String abTestKey,
      final String fallbackVariation,
      final VariationValidator validator,
      final Callback callback) {
    Precondition.checkNotNull(abTestKey);
    Precondition.checkNotNull(fallbackVariation);


    // Get from cache
    AbTest cacheAbTest = abTestCache.getAbTest(abTestKey);

    // A stored result is returned at once on the calling thread, and the validator is not run on
    // it again.
    if (cacheAbTest != null) {

      if (callback != null) {
        callback.onVariationResolved(cacheAbTest);
      }
      return;
    }

    String requestBody = buildRequestBody(config.getInstallationId(), abTestKey);
    final RequestBody body = RequestBody.create(JSON_MEDIA_TYPE,
        requestBody);

    Request.Builder builder = new Request.Builder()
        .url(baseUrl)
        .post(body);

    addHeaders(builder, config);

    final Request request = builder.build();

    final okhttp3.Callback okHttpCallback = new okhttp3.Callback() {
      @Override
      public void onFailure(Call call, IOException e) {

        Log.d(LOG_TAG, "AB-test call failed, error : " + e.getMessage());
        // The fallback is saved, so this key keeps the fallback until clean is called, even if the
        // network recovers.
        storeAndNotify(abTestKey, fallbackVariation, true, callback);
      }

      @Override
      public void onResponse(Call call, Response response) {

        if (!response.isSuccessful()) {
          Log.d(LOG_TAG, "AB-test call failed. Code: " + response.code()
              + " Url: " + baseUrl +" Body: " + requestBody);
          // The unread body is closed to release the connection; on the success path,
          // parseResponse consumes it.
          response.close();
          storeAndNotify(abTestKey, fallbackVariation, true, callback);

        } else {
          parseResponse(response, abTestKey, fallbackVariation, validator, callback);
        }
      }

    };
    // enqueue is asynchronous, so resolveValue returns before any network callback runs.
    httpClient
        .newCall(request)
        .enqueue(okHttpCallback);
  }

  /**
   * A null installation id leaves its field out, because JSONObject.put with a null value removes
   * the mapping.
   */
  public final String buildRequestBody(String installationId,
      String abTestKey) {

    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(INSTALLATION_ID_KEY, installationId);
      jsonObject.put(ABTEST_KEY_KEY, abTestKey);

      return jsonObject.toString();
    } catch (JSONException e) {
      throw new IllegalStateException("Error when generate ab test body request");
    }
  }

  public final Map<String, String> buildHeaders(AppInfo config) {

    Map<String, String> headers = new HashMap<>();
    headers.put(HEADER_APP_KEY, config.getAppToken());
    headers.put(HEADER_APP_VERSION, config.getAppVersionName());
    // The device type comes from the instance's own config, not the parameter: "hms" for HMS, and
    // "android" for any other service.
    headers.put(HEADER_DEVICE_TYPE, this.config.getMobileService() == MobileService.HMS ? "hms" : "android");

    return headers;

  }

  /**
   * Posted through the main-thread handler; a null callback means the error is not reported.
   */
  public final void notifyInternalError(final Exception exception, final Callback callback) {

    if (callback != null) {

      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          callback.onInternalError(exception);
        }
      });

    }
  }

  public final void storeAndNotify(final String abTestKey,
      final String variation,
      boolean local,
      final Callback callback) {

    final AbTest abTest = new AbTest(abTestKey, variation, local);
    // The save runs on the calling thread, which is OkHttp's worker for network results, before
    // the post. A callback that reads the store therefore sees the new value.
    abTestCache.saveAbTest(abTest);

    if (callback != null) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          callback.onVariationResolved(abTest);
        }
      });
    }

  }

  public final void addHeaders(Request.Builder builder, AppInfo config) {
    Map<String, String> headers = buildHeaders(config);

    Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();

    while (iterator.hasNext()) {
      Entry<String, String> entry = iterator.next();
      builder.addHeader(entry.getKey(), entry.getValue());
    }
  }

  public final void parseResponse(final Response response,
                             final String abTestKey,
                             final String fallbackVariation,
                             final VariationValidator validator,
                             final Callback callback) {
    try {
      // string() reads and closes the body. A non-JSON body or a missing "key" field throws into
      // the catch below.
      String body = response.body().string();
      JSONObject jsonObject = new JSONObject(body);
      final String variation = jsonObject.getString(VARIATION_KEY);

      // fall back when the validator rejects the variation
      if (validator != null && !validator.validate(variation)) {
        storeAndNotify(abTestKey, fallbackVariation, true, callback);
      } else {
        storeAndNotify(abTestKey, variation, false, callback);
      }
    } catch (Exception e) {
      // Both the error and the fallback go through the same handler in FIFO order, so the callback
      // gets onInternalError and then onVariationResolved.
      notifyInternalError(
          new IllegalStateException("Failed to parser server response.", e), callback);
      storeAndNotify(abTestKey, fallbackVariation, true, callback);
    }
  }
}
