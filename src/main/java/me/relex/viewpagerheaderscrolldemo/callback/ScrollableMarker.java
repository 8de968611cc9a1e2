package me.relex.viewpagerheaderscrolldemo.callback;

/**
 * Scrollable Marker.
 */
public interface ScrollableMarker {

}
