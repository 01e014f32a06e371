/*
 * Constructs a PreviewInteractor around an ImageRepository supplied by the injected provider.
 * get() forwards the fetched repository to newInstance(), which calls the constructor, so no
 * interactor instance is reused between calls.
 */
package com.selvetor.citrus.domain;

import com.selvetor.citrus.data.ImageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreviewInteractor_Factory implements Factory<PreviewInteractor> {
  private final Provider<ImageRepository> imageRepositoryProvider;

  public PreviewInteractor_Factory(Provider<ImageRepository> imageRepositoryProvider) {
    this.imageRepositoryProvider = imageRepositoryProvider;
  }

  @Override
  public PreviewInteractor get() {
    // The repository is fetched at call time, not stored, so the provider decides the repository's
    // lifetime.
    return newInstance(imageRepositoryProvider.get());
  }

  public static PreviewInteractor_Factory create(
      Provider<ImageRepository> imageRepositoryProvider) {
    return new PreviewInteractor_Factory(imageRepositoryProvider);
  }

  public static PreviewInteractor newInstance(ImageRepository imageRepository) {
    return new PreviewInteractor(imageRepository);
  }
}
