/*
 * Builds the ImageApi from a Retrofit instance for Dagger. get() fetches a Retrofit from the
 * provider and passes it to provideImageApi(), which delegates to NetworkModule and throws if that
 * returns null.
 */
package com.selvetor.citrus.di;

import com.selvetor.citrus.data.remote.ImageApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideImageApiFactory implements Factory<ImageApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideImageApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ImageApi get() {
    // The provider is queried on every call, so whether Retrofit is shared depends on how that
    // provider is scoped.
    return provideImageApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideImageApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideImageApiFactory(retrofitProvider);
  }

  public static ImageApi provideImageApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideImageApi(retrofit));
  }
}
