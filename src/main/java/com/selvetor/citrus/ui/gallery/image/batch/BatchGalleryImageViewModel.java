/*
 * Keeps a batch selection of at most five gallery images in a StateFlow that the screen observes,
 * and navigates based on it. selectImage toggles an image in or out, and deleteTopListImage
 * removes one. openCamera registers a result listener before navigating, and the File it receives
 * is wrapped as a GalleryImage and sent through selectImage. next opens a single-image screen when
 * exactly one image is selected and a list screen otherwise. Each change stores a new list instead
 * of mutating the old one.
 */
package com.selvetor.citrus.ui.gallery.image.batch;

import android.net.Uri;

import com.github.terrakok.cicerone.ResultWire;
import androidx.lifecycle.SavedStateHandle;

import com.facebook.appevents.ml.ListFragmentCreator;
import com.selvetor.citrus.entity.GalleryImage;
import com.selvetor.citrus.ui.camera.GalleryMode;
import com.selvetor.citrus.ui.gallery.image.base.BaseGalleryImageViewModel;

import com.github.terrakok.cicerone.ResultListener;
import com.github.terrakok.cicerone.Router;

import kotlin.collections.CollectionsKt;

import com.github.terrakok.cicerone.androidx.FragmentScreen;

import java.io.File;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import o9.GalleryInteractor;

import s.FragmentCreator;

import kotlin.jvm.internal.Intrinsics;

public final class BatchGalleryImageViewModel extends BaseGalleryImageViewModel {
    /**
     * Holds immutable lists that are replaced on each change; StateFlow skips emission when the
     * new list equals the current one.
     */
    private final MutableStateFlow<List<GalleryImage>> _selectedImages;
    private final StateFlow<List<GalleryImage>> selectedImages;

    public BatchGalleryImageViewModel(Router router, SavedStateHandle savedStateHandle, GalleryInteractor galleryInteractor) {
        Intrinsics.checkNotNullParameter(router, "router");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        Intrinsics.checkNotNullParameter(galleryInteractor, "galleryInteractor");
        super(router, savedStateHandle, galleryInteractor);
        // Starts empty, so calling next() before any selection takes the list branch with an empty
        // list.
        this._selectedImages = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
        this.selectedImages = this._selectedImages;
    }

    public final StateFlow<List<GalleryImage>> getSelectedImages() {
        return this.selectedImages;
    }

    // Toggles the image; at most 5 images can be selected
    @Override
    public void selectImage(GalleryImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        // Removal wins over the cap: with five selected, tapping a selected image still removes
        // it, while an unselected one is ignored.
        if (this._selectedImages.getValue().contains(image)) {
            this._selectedImages.setValue(CollectionsKt.minus(this._selectedImages.getValue(), image));
        } else if (this._selectedImages.getValue().size() < 5) {
            this._selectedImages.setValue(CollectionsKt.plus(this._selectedImages.getValue(), image));
        }
    }

    private final void addToTopList(File image) {
        // The int hashCode is widened and added to the current time in milliseconds, giving an id
        // that varies with the capture time.
        long id = image.hashCode() + System.currentTimeMillis();
        Uri fromFile = Uri.fromFile(image);
        Intrinsics.checkNotNullExpressionValue(fromFile, "fromFile(this)");
        // Goes through selectImage, so the photo is added only while fewer than five images are
        // selected.
        selectImage(new GalleryImage(id, fromFile, null, 0L));
    }

    public final void openCamera() {
        // The camera is not opened at all once five images are selected.
        if (this._selectedImages.getValue().size() < 5) {
            Router router = getRouter();
            ResultListener listener = new ResultListener() {
                public final void onResult(Object result) {
                    BatchGalleryImageViewModel.openCamera$lambda$1(BatchGalleryImageViewModel.this, result);
                }
            };
            // Listen for the photo taken on the camera screen
            ResultWire resultStore = router.resultWire;
            ((Map) resultStore.listeners).put("CAMERA_PHOTO", listener);
            // The listener is stored under CAMERA_PHOTO before navigating, so it is in place
            // before the next screen can send a result.
            getRouter().navigateTo(FragmentScreen.Companion.invoke(null, true, new FragmentCreator(GalleryMode.BATCH)));
        }
    }

    private static final void openCamera$lambda$1(BatchGalleryImageViewModel this$0, Object data) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(data, "data");
        // The result is cast to File, so any other result type sent under this key throws
        // ClassCastException.
        this$0.addToTopList((File) data);
    }

    public final void deleteTopListImage(GalleryImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        // Removing an absent image yields an equal list, which StateFlow does not emit again.
        this._selectedImages.setValue(CollectionsKt.minus(this._selectedImages.getValue(), image));
    }

    public final void next() {
        // Exactly one selected image opens a screen built from that image; zero or several images
        // go to the list branch.
        if (this._selectedImages.getValue().size() == 1) {
            GalleryImage image = CollectionsKt.first(this._selectedImages.getValue());
            getRouter().navigateTo(FragmentScreen.Companion.invoke(null, true, new FragmentCreator(image)));
        } else {
            // The whole current list is passed, including when it is empty.
            getRouter().navigateTo(FragmentScreen.Companion.invoke(null, true, new ListFragmentCreator(this._selectedImages.getValue(), 2)));
        }
    }
}
