// Stand-in for the Android support library's RecyclerView.Adapter under its ProGuard name (not served by any registry).
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class bj<VH extends RecyclerView.ViewHolder> {
	RecyclerView host;

	public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindViewHolder(VH holder, int position);

	public abstract int getItemCount();

	public int getItemViewType(int position) {
		return 0;
	}

	// rebinds every visible row on the next layout
	public final void notifyDataSetChanged() {
		if (host != null) {
			host.dataChanged = true;
			host.requestLayout();
		}
	}
}
