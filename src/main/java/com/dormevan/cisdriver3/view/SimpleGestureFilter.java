package com.dormevan.cisdriver3.view;

/**
 * Swipe and double-tap gestures of a screen.
 */
public class SimpleGestureFilter
{
    public interface SimpleGestureListener
    {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
