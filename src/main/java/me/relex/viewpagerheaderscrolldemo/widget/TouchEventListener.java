/*
 * Delegate contract used by TouchCallbackLayout for intercepting and handling touches.
 */
package me.relex.viewpagerheaderscrolldemo.widget;

import android.view.MotionEvent;

public interface TouchEventListener {

   boolean onInterceptTouch(MotionEvent event);

   boolean onTouch(MotionEvent event);
}
