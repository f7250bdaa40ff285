/*
 * Runs the camera through a text recognizer and returns the first non-empty reading. The camera
 * source is built only once the camera permission is held, either at creation or in the permission
 * result. The preview starts only when both the source and the preview surface exist, so whichever
 * of the two arrives second starts it. The recognizer feeds receiveDetections, which joins the
 * text and hands it to Tab0.setOCR on the UI thread before finishing. A refused permission
 * finishes the activity at once.
 */
package com.fenrario.expiry.ocr;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.fenrario.expiry.R;
import com.fenrario.expiry.Tabs.Tab0;

import java.io.IOException;

/**
 * Shows the camera preview and runs a text recognizer on it. The first text read goes to
 * Tab0.setOCR, and the activity closes.
 */
public class OcrCaptureActivity extends AppCompatActivity implements Detector.Processor<TextBlock>, SurfaceHolder.Callback {

    private static final int RC_HANDLE_CAMERA_PERM = 2;

    private CameraSource cameraSource;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_capture);
        ((SurfaceView) findViewById(R.id.preview)).getHolder().addCallback(this);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    private void createCameraSource() {
        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        // The activity itself receives the recognizer's results, in receiveDetections.
        textRecognizer.setProcessor(this);
        cameraSource = new CameraSource.Builder(this, textRecognizer).build();
        startCamera();
    }

    /**
     * Starts the preview once both the camera source and the surface are there.
     */
    private void startCamera() {
        // Both createCameraSource and surfaceCreated call this, and these checks turn whichever of
        // them comes first into a no-op.
        if (cameraSource != null && holder != null) {
            try {
                cameraSource.start(holder);
            } catch (IOException e) {
                // If the camera cannot start, the source is released and cleared, so the later
                // null checks in startCamera, surfaceDestroyed and onDestroy skip it.
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as a refusal, just like a denial, and closes the activity.
        if (requestCode == RC_HANDLE_CAMERA_PERM && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the holder keeps a later startCamera from using the destroyed surface.
        holder = null;
        if (cameraSource != null) cameraSource.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) cameraSource.release();
    }

    /**
     * Called by the recognizer off the UI thread. The blocks of one frame are joined by spaces.
     */
    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        SparseArray<TextBlock> items = detections.getDetectedItems();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // Blocks are joined in the array's key order with one space between them, e.g. "Milk"
            // and "1L" give "Milk 1L".
            if (text.length() > 0) text.append(' ');
            text.append(items.valueAt(i).getValue());
        }
        // A frame with no text is ignored and the camera keeps running; only a non-empty reading
        // ends the activity.
        if (text.length() == 0) return;

        final String read = text.toString();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tab0.setOCR(read);
                finish();
            }
        });
    }

    @Override
    public void release() {
    }
}
