package com.jaltalia.videoeditor.editortools;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Live preview of one camera (the old android.hardware.Camera API). The camera is opened when the
 * view is built and released by stop(); the recording screen borrows it through getCamera().
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private Camera mCamera;

    /**
     * FitToParent: the preview takes the space the parent gives it. NoBlank is not acted on.
     */
    public enum LayoutMode {
        FitToParent, NoBlank
    }

    /**
     * zoomLevel is the zoom the preview starts with, where the camera supports it; the recording
     * screen passes 1, the level its pinch factor of 1.0 stands for.
     */
    public CameraPreview(Activity activity, int cameraId, LayoutMode mode, int zoomLevel) {
        super(activity);
        mCamera = Camera.open(cameraId);
        if (mCamera.getParameters().isZoomSupported() && zoomLevel <= getMaxZoomLevel()) {
            setZoomLevel(zoomLevel);
        }
        getHolder().addCallback(this);
    }

    public Camera getCamera() {
        return mCamera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is restarted on the new surface.
        mCamera.stopPreview();
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview=" + e);
        }
    }

    /**
     * Stops the preview and releases the camera; the view cannot be used afterwards.
     */
    public void stop() {
        mCamera.stopPreview();
        mCamera.release();
    }

    /**
     * Takes the camera back after MediaRecorder had it unlocked.
     */
    public void setCameraDeviceLock() {
        mCamera.lock();
    }

    /**
     * The highest zoom level the camera offers (0 when it has no zoom).
     */
    public int getMaxZoomLevel() {
        return mCamera.getParameters().getMaxZoom();
    }

    public void setZoomLevel(int zoomLevel) {
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setZoom(zoomLevel);
        mCamera.setParameters(parameters);
    }

    /**
     * Sets a Camera.Parameters.FLASH_MODE_* value, where the camera offers that mode.
     */
    public void setFlashMode(String flashMode) {
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            mCamera.setParameters(parameters);
        }
    }
}
