/*
 * Base fragment that reports its own creation and detachment to the hosting activity. The activity
 * must implement ScrollableFragmentListener, or onAttach throws a ClassCastException that names
 * the activity. The fragment lifecycle runs onAttach before onCreate, so the listener is already
 * set when onCreate reports creation. The position it reports is the loader_id argument, or 0 when
 * that is absent. onDetach reports before calling super and then clears the listener.
 */
package me.relex.viewpagerheaderscrolldemo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.relex.viewpagerheaderscrolldemo.callback.ScrollableFragmentListener;
import me.relex.viewpagerheaderscrolldemo.callback.ScrollableMarker;

public abstract class ScrollableFragment extends Fragment implements ScrollableMarker {

   protected ScrollableFragmentListener listener;

   protected int loaderId;

   @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Bundle args = getArguments();
      if (args != null) {
         loaderId = args.getInt("loader_id", 0);
      }
      if (listener != null) {
         listener.onFragmentCreated(this, loaderId);
      }
   }

   @Override public void onAttach(Activity activity) {
      super.onAttach(activity);
      try {
         listener = (ScrollableFragmentListener) activity;
      } catch (ClassCastException e) {
         throw new ClassCastException(activity.toString() + " must implement ScrollableFragmentListener");
      }
   }

   @Override public void onDetach() {
      if (listener != null) {
         listener.onFragmentDetached(this, loaderId);
      }
      super.onDetach();
      listener = null;
   }
}
