/*
 * FrameLayout that lets a pluggable TouchEventListener decide both touch interception and touch
 * handling; with no listener set, or after setting null, the FrameLayout defaults apply.
 */
package me.relex.viewpagerheaderscrolldemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchCallbackLayout extends FrameLayout {

   private TouchEventListener touchEventListener;

   public void setTouchEventListener(TouchEventListener touchEventListener) {
      this.touchEventListener = touchEventListener;
   }

   public TouchCallbackLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public TouchCallbackLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
      // A true result takes the rest of the gesture away from the children and sends it to
      // onTouchEvent, so the listener controls both stages.
      return touchEventListener != null ? touchEventListener.onInterceptTouch(ev) : super.onInterceptTouchEvent(ev);
   }

   @Override public boolean onTouchEvent(MotionEvent event) {
      return touchEventListener != null ? touchEventListener.onTouch(event) : super.onTouchEvent(event);
   }
}
