/*
 * Constructs a GalleryInteractor around an ImageRepository supplied by the injected provider.
 * get() fetches the repository and passes it to newInstance(), which calls the constructor, so
 * each call returns a separate GalleryInteractor.
 */
package com.selvetor.citrus.domain;

import com.selvetor.citrus.data.ImageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GalleryInteractor_Factory implements Factory<GalleryInteractor> {
  private final Provider<ImageRepository> imageRepositoryProvider;

  public GalleryInteractor_Factory(Provider<ImageRepository> imageRepositoryProvider) {
    this.imageRepositoryProvider = imageRepositoryProvider;
  }

  @Override
  public GalleryInteractor get() {
    return newInstance(imageRepositoryProvider.get());
  }

  public static GalleryInteractor_Factory create(
      Provider<ImageRepository> imageRepositoryProvider) {
    return new GalleryInteractor_Factory(imageRepositoryProvider);
  }

  /**
   * Static entry point for callers that already hold an ImageRepository and need no provider.
   */
  public static GalleryInteractor newInstance(ImageRepository imageRepository) {
    return new GalleryInteractor(imageRepository);
  }
}
