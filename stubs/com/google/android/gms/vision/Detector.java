// Stand-in for Google's Play Services vision library, which no registry here serves.
package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * A detector hands what it finds in each camera frame to its processor. The stand-in has no
 * camera frames, so it finds nothing by itself.
 */
public abstract class Detector<T> {

    private Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    /**
     * What was found in one frame, keyed by id.
     */
    public static class Detections<T> {

        private final SparseArray<T> detectedItems;

        public Detections(SparseArray<T> detectedItems) {
            this.detectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return detectedItems;
        }
    }
}
