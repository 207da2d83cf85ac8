// Replacement for the almeros android-gesture-detectors MoveGestureDetector (library not served
// here): reports how far the focus point, the mean of all pointers, moved between touch events.
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private final PointF prevFocus = new PointF();
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                focus(event, -1, prevFocus);
                inProgress = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The focus of the pointers that stay, so the lift itself is no movement.
                focus(event, event.getActionIndex(), prevFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    PointF current = new PointF();
                    focus(event, -1, current);
                    focusDelta.set(current.x - prevFocus.x, current.y - prevFocus.y);
                    prevFocus.set(current);
                    listener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                focusDelta.set(0, 0);
                break;
        }
        return true;
    }

    /**
     * Movement of the focus point since the previous event of the gesture.
     */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    private static void focus(MotionEvent event, int skipIndex, PointF out) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        if (count > 0) {
            out.set(x / count, y / count);
        }
    }
}
