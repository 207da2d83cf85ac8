// Replacement for the almeros android-gesture-detectors RotateGestureDetector (library not served
// here): reports how far the line between the first two pointers turned between touch events.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    private float rotationDegreesDelta;
    private float prevAngle;
    private boolean inProgress;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                start(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The line now runs between the first two pointers that stay.
                start(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float delta = angle - prevAngle;
                    // The shorter way round, so crossing +-180 degrees is no jump.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta <= -180) {
                        delta += 360;
                    }
                    rotationDegreesDelta = delta;
                    prevAngle = angle;
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                rotationDegreesDelta = 0;
                break;
        }
        return true;
    }

    /**
     * Change, in degrees, of the angle of the line from the first to the second pointer since the
     * previous event. The angle counts anticlockwise as seen on the screen, so an anticlockwise
     * twist gives a positive delta.
     */
    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    private void start(MotionEvent event, int skipIndex) {
        float[] x = new float[2], y = new float[2];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != skipIndex) {
                x[count] = event.getX(i);
                y[count] = event.getY(i);
                count++;
            }
        }
        inProgress = count == 2;
        if (inProgress) {
            prevAngle = angle(x[0], y[0], x[1], y[1]);
        }
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // Screen y grows downwards, hence y0 - y1.
        return (float) Math.toDegrees(Math.atan2(y0 - y1, x1 - x0));
    }
}
