// Stand-in for Google's Play Services vision library, which no registry here serves. The camera
// is a device and is not rebuilt: this source delivers no frames.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Feeds the camera's frames to a detector while it shows the preview.
 */
public class CameraSource {

    private CameraSource() {
    }

    public static class Builder {
        public Builder(Context context, Detector<?> detector) {
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }

    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        return this;
    }

    public void stop() {
    }

    public void release() {
    }
}
