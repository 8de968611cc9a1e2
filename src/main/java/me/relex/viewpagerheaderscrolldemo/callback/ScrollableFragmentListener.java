/*
 * Host callbacks fired when a marked fragment is created or detached, along with its position.
 */
package me.relex.viewpagerheaderscrolldemo.callback;

public interface ScrollableFragmentListener {

   void onFragmentCreated(ScrollableMarker marker, int position);

   void onFragmentDetached(ScrollableMarker marker, int position);
}
