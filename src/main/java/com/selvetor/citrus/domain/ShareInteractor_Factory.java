/*
 * Constructs a ShareInteractor around an ImageRepository from the injected provider. get() hands
 * the repository to newInstance(), which calls new, so each call returns a distinct interactor.
 */
package com.selvetor.citrus.domain;

import com.selvetor.citrus.data.ImageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareInteractor_Factory implements Factory<ShareInteractor> {
  private final Provider<ImageRepository> imageRepositoryProvider;

  public ShareInteractor_Factory(Provider<ImageRepository> imageRepositoryProvider) {
    this.imageRepositoryProvider = imageRepositoryProvider;
  }

  @Override
  public ShareInteractor get() {
    // The repository comes from the provider on each call, and the factory itself holds no
    // repository.
    return newInstance(imageRepositoryProvider.get());
  }

  public static ShareInteractor_Factory create(
      Provider<ImageRepository> imageRepositoryProvider) {
    return new ShareInteractor_Factory(imageRepositoryProvider);
  }

  public static ShareInteractor newInstance(ImageRepository imageRepository) {
    return new ShareInteractor(imageRepository);
  }
}
