/*
 * Constructs a CameraInteractor around an ImageRepository from the injected provider. get() routes
 * through newInstance(), which calls new, so every call yields a fresh interactor.
 */
package com.selvetor.citrus.domain;

import com.selvetor.citrus.data.ImageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CameraInteractor_Factory implements Factory<CameraInteractor> {
  private final Provider<ImageRepository> imageRepositoryProvider;

  public CameraInteractor_Factory(Provider<ImageRepository> imageRepositoryProvider) {
    this.imageRepositoryProvider = imageRepositoryProvider;
  }

  @Override
  public CameraInteractor get() {
    // Whether camera, gallery, preview and share interactors share one repository depends only on
    // how the repository provider is scoped.
    return newInstance(imageRepositoryProvider.get());
  }

  public static CameraInteractor_Factory create(
      Provider<ImageRepository> imageRepositoryProvider) {
    return new CameraInteractor_Factory(imageRepositoryProvider);
  }

  public static CameraInteractor newInstance(ImageRepository imageRepository) {
    return new CameraInteractor(imageRepository);
  }
}
