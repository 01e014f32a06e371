/*
 * Supplies ImageRepository objects for Dagger from four stored providers: file manager, gallery
 * provider, image helper and image API. create() and the constructor only capture the providers.
 * Each get() resolves all four and passes them to newInstance, so the repository's constructor
 * signature is mirrored in one place.
 */
package com.selvetor.citrus.data;

import com.selvetor.citrus.data.local.FileManager;
import com.selvetor.citrus.data.local.GalleryProvider;
import com.selvetor.citrus.data.remote.ImageApi;
import com.selvetor.citrus.util.ImageHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ImageRepository_Factory implements Factory<ImageRepository> {
  private final Provider<FileManager> fileManagerProvider;

  private final Provider<GalleryProvider> galleryProvider;

  private final Provider<ImageHelper> imageHelperProvider;

  private final Provider<ImageApi> imageApiProvider;

  public ImageRepository_Factory(Provider<FileManager> fileManagerProvider,
      Provider<GalleryProvider> galleryProvider, Provider<ImageHelper> imageHelperProvider,
      Provider<ImageApi> imageApiProvider) {
    this.fileManagerProvider = fileManagerProvider;
    this.galleryProvider = galleryProvider;
    this.imageHelperProvider = imageHelperProvider;
    this.imageApiProvider = imageApiProvider;
  }

  @Override
  public ImageRepository get() {
    // Every call asks all four providers again and builds a new repository. The argument order
    // here must match newInstance, which in turn must match the ImageRepository constructor.
    return newInstance(fileManagerProvider.get(), galleryProvider.get(), imageHelperProvider.get(), imageApiProvider.get());
  }

  public static ImageRepository_Factory create(Provider<FileManager> fileManagerProvider,
      Provider<GalleryProvider> galleryProvider, Provider<ImageHelper> imageHelperProvider,
      Provider<ImageApi> imageApiProvider) {
    return new ImageRepository_Factory(fileManagerProvider, galleryProvider, imageHelperProvider, imageApiProvider);
  }

  // Direct construction path for callers that already have all four dependencies in hand.
  public static ImageRepository newInstance(FileManager fileManager, GalleryProvider galleryProvider,
      ImageHelper imageHelper, ImageApi imageApi) {
    return new ImageRepository(fileManager, galleryProvider, imageHelper, imageApi);
  }
}
