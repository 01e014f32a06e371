/*
 * Declares the one method through which a CameraFragment receives its injected dependencies.
 */
package com.selvetor.citrus.ui.camera;

public interface CameraFragment_GeneratedInjector {
  void injectCameraFragment(CameraFragment cameraFragment);
}
