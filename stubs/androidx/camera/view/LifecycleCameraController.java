/*
 * Stand-in for androidx.camera:camera-view (CameraX), which this registry does not serve, and for
 * the camera device it drives (there is none under Robolectric). It has a back and a front lens; a
 * capture, while bound to a started lifecycle, "shoots" a 640x480 frame (a soft, low-contrast
 * scene), mirrored when the metadata asks for it, and writes it as a JPEG to the requested file.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class LifecycleCameraController {
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private LifecycleOwner lifecycleOwner;
    private CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    private int imageCaptureFlashMode = ImageCapture.FLASH_MODE_OFF;
    private boolean torchEnabled;
    private boolean pinchToZoomEnabled = true;

    /**
     * The context is ignored in this stub; CameraX uses it to obtain its camera provider.
     */
    public LifecycleCameraController(Context context) {
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void unbind() {
        lifecycleOwner = null;
    }

    /**
     * Only the two constants answer true, compared by identity; CameraX asks its camera provider
     * whether a matching device exists.
     */
    public boolean hasCamera(CameraSelector cameraSelector) {
        return cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA || cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA;
    }

    public CameraSelector getCameraSelector() {
        return cameraSelector;
    }

    public void setCameraSelector(CameraSelector cameraSelector) {
        this.cameraSelector = cameraSelector;
    }

    public int getImageCaptureFlashMode() {
        return imageCaptureFlashMode;
    }

    public void setImageCaptureFlashMode(int imageCaptureFlashMode) {
        this.imageCaptureFlashMode = imageCaptureFlashMode;
    }

    /**
     * CameraX returns a future here; this stub returns nothing and only stores the flag, which
     * brightens the drawn frame.
     */
    public void enableTorch(boolean torchEnabled) {
        this.torchEnabled = torchEnabled;
    }

    public boolean isPinchToZoomEnabled() {
        return pinchToZoomEnabled;
    }

    public void setPinchToZoomEnabled(boolean pinchToZoomEnabled) {
        this.pinchToZoomEnabled = pinchToZoomEnabled;
    }

    public void takePicture(ImageCapture.OutputFileOptions outputFileOptions, Executor executor,
            ImageCapture.OnImageSavedCallback callback) {
        if (lifecycleOwner == null || !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED, "Camera is not bound", null)));
            return;
        }
        // The frame is drawn and written synchronously on the calling thread, and only the
        // callback goes through the executor; CameraX captures asynchronously.
        File file = outputFileOptions.getFile();
        Bitmap frame = shootFrame(outputFileOptions.getMetadata().isReversedHorizontal());
        try (OutputStream output = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, output);
        } catch (IOException e) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException(ImageCapture.ERROR_FILE_IO, "Cannot write " + file, e)));
            return;
        } finally {
            frame.recycle();
        }
        executor.execute(() -> callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(file))));
    }

    /**
     * A dim, hazy scene: a sky-to-ground gradient with a sun, brighter with the flash or torch on.
     */
    private Bitmap shootFrame(boolean mirrored) {
        Bitmap bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int light = (torchEnabled || imageCaptureFlashMode == ImageCapture.FLASH_MODE_ON) ? 30 : 0;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, FRAME_HEIGHT,
                Color.rgb(120 + light, 135 + light, 150 + light), Color.rgb(95 + light, 100 + light, 85 + light),
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, FRAME_WIDTH, FRAME_HEIGHT, paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(160 + light, 150 + light, 120 + light));
        boolean front = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA;
        canvas.drawCircle(front ? FRAME_WIDTH * 0.7f : FRAME_WIDTH * 0.25f, FRAME_HEIGHT * 0.3f, FRAME_HEIGHT * 0.12f, paint);
        if (!mirrored) {
            return bitmap;
        }
        Matrix mirror = new Matrix();
        mirror.setScale(-1f, 1f);
        Bitmap mirroredBitmap = Bitmap.createBitmap(bitmap, 0, 0, FRAME_WIDTH, FRAME_HEIGHT, mirror, false);
        bitmap.recycle();
        return mirroredBitmap;
    }
}
