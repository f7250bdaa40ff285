/*
 * Checks how text read by the OCR activity reaches the add dialog. A button in the dialog starts
 * OcrCaptureActivity, and the test feeds one text block straight to receiveDetections. The result
 * must land in the matching field, and the activity must finish. A refused camera permission must
 * close the activity.
 */
package com.fenrario.expiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.fenrario.expiry.Tabs.Tab0;
import com.fenrario.expiry.ocr.OcrCaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OcrTest extends AppTest {

    /** Presses the dialog's button, then plays the camera: the recognizer reads text. */
    static OcrCaptureActivity read(MainActivity activity, AlertDialog dialog, int button, String text) {
        dialog.findViewById(button).performClick();
        // The next started activity is taken from the shadow and built by hand, since Robolectric
        // does not run it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OcrCaptureActivity.class.getName(), started.getComponent().getClassName());
        OcrCaptureActivity ocr = Robolectric.buildActivity(OcrCaptureActivity.class, started).setup().get();
        SparseArray<TextBlock> blocks = new SparseArray<>();
        blocks.put(0, new TextBlock(text));
        // Detections are delivered directly, without a running camera.
        ocr.receiveDetections(new Detector.Detections<>(blocks));
        idle();
        assertTrue(ocr.isFinishing());
        return ocr;
    }

    @Test
    public void readsExpiryIntoTypedField() {
        MainActivity activity = start().get();
        AlertDialog dialog = openAdd(activity, "Milk");
        OcrCaptureActivity ocr = read(activity, dialog, R.id.btn_ocr_expiry, "05.03.24");
        // Robolectric does not grant the camera permission by default, so the activity must have
        // asked for it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(ocr).getLastRequestedPermission().requestedPermissions[0]);
        // Reading an expiry switches the dialog from the picker to the typed date field.
        assertEquals(View.VISIBLE, Tab0.et_date.getVisibility());
        assertEquals(View.GONE, Tab0.et_picker.getVisibility());
        assertEquals("05.03.24", Tab0.et_date.getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        // On OK the dotted date with a two-digit year becomes the stored form, so 05.03.24 gives
        // 05/03/2024.
        assertEquals("05/03/2024", Tab0.productsListCopy.get(0).getExpiry());
    }

    @Test
    public void readsName() {
        MainActivity activity = start().get();
        AlertDialog dialog = openAdd(activity, "");
        read(activity, dialog, R.id.btn_ocr_name, "Milk");
        assertEquals("Milk", Tab0.et_name.getText().toString());
        assertEquals(View.GONE, Tab0.et_date.getVisibility());
    }

    @Test
    public void closesWhenCameraIsRefused() {
        OcrCaptureActivity ocr = Robolectric.buildActivity(OcrCaptureActivity.class).setup().get();
        // The request code comes from the recorded request, so the test does not depend on the
        // activity's private constant.
        ocr.onRequestPermissionsResult(shadowOf(ocr).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ocr.isFinishing());
    }
}
