// Stand-in for the Android support library's RecyclerView (not served by any registry): a ViewGroup that creates, binds and recycles item views for the rows that fit.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
	private Adapter adapter;
	private LayoutManager layout;
	private RecyclerListener recyclerListener;
	private OnScrollListener scrollListener;
	private final RecycledViewPool pool = new RecycledViewPool();
	private final List<ViewHolder> attached = new ArrayList<ViewHolder>();
	private int first;
	boolean dataChanged;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.host = null;
		}
		removeAllViews();
		attached.clear();
		pool.clear();
		this.adapter = adapter;
		if (adapter != null) {
			adapter.host = this;
		}
		dataChanged = true;
		requestLayout();
	}

	public void setLayoutManager(LayoutManager layout) {
		if (this.layout != null) {
			this.layout.recyclerView = null;
		}
		this.layout = layout;
		if (layout != null) {
			layout.recyclerView = this;
		}
		requestLayout();
	}

	// the stand-in doesn't animate
	public void setItemAnimator(ItemAnimator animator) {
	}

	public void setRecyclerListener(RecyclerListener listener) {
		recyclerListener = listener;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public RecycledViewPool getRecycledViewPool() {
		return pool;
	}

	public void scrollToPosition(int position) {
		first = Math.max(0, position);
		requestLayout();
		if (scrollListener != null) {
			scrollListener.onScrolled(this, 0, 0);
		}
	}

	int firstVisiblePosition() {
		return attached.isEmpty() ? -1 : attached.get(0).position;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	// lays out the rows from position `first` down until the height is filled
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		List<ViewHolder> old = new ArrayList<ViewHolder>(attached);
		attached.clear();
		removeAllViewsInLayout();
		int count = (adapter == null || layout == null) ? 0 : adapter.getItemCount();
		first = Math.max(0, Math.min(first, count - 1));
		// rows that changed or scrolled off the top can be rebound right away
		for (int i = old.size() - 1; i >= 0; i--) {
			if (dataChanged || old.get(i).position < first) {
				recycle(old.remove(i));
			}
		}
		int span = layout == null ? 1 : layout.spanCount();
		int columnWidth = (r - l) / span;
		// Rows start at the top edge with padding ignored, unlike the library's layout managers.
		int y = 0;
		int rowHeight = 0;
		for (int pos = first; pos < count && y < b - t; pos++) {
			ViewHolder holder = obtain(old, pos);
			View view = holder.itemView;
			LayoutParams lp = view.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			addViewInLayout(view, -1, lp, true);
			view.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.height));
			int column = (pos - first) % span;
			view.layout(column * columnWidth, y, (column + 1) * columnWidth, y + view.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
			if (column == span - 1) {
				y += rowHeight;
				rowHeight = 0;
			}
			attached.add(holder);
		}
		for (ViewHolder holder : old) {
			recycle(holder);
		}
		dataChanged = false;
	}

	// reuses the holder still showing pos, else binds one from the pool or the adapter
	@SuppressWarnings("unchecked")
	private ViewHolder obtain(List<ViewHolder> old, int pos) {
		int type = adapter.getItemViewType(pos);
		for (ViewHolder holder : old) {
			if (holder.position == pos && holder.viewType == type) {
				old.remove(holder);
				return holder;
			}
		}
		ViewHolder holder = pool.take(type);
		if (holder == null) {
			holder = adapter.onCreateViewHolder(this, type);
			holder.viewType = type;
		}
		adapter.onBindViewHolder(holder, pos);
		holder.position = pos;
		return holder;
	}

	private void recycle(ViewHolder holder) {
		if (recyclerListener != null) {
			recyclerListener.onViewRecycled(holder);
		}
		holder.position = -1;
		// The pool keeps every recycled holder, while the library keeps at most five per view type
		// by default.
		pool.holders.add(holder);
	}

	public abstract static class Adapter<VH extends ViewHolder> {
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

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;
		int viewType;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
		RecyclerView recyclerView;

		int spanCount() {
			return 1;
		}
	}

	public abstract static class ItemAnimator {
	}

	public abstract static class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}

	public interface RecyclerListener {
		void onViewRecycled(ViewHolder holder);
	}

	public static class RecycledViewPool {
		final List<ViewHolder> holders = new ArrayList<ViewHolder>();

		public void clear() {
			holders.clear();
		}

		ViewHolder take(int viewType) {
			for (int i = 0; i < holders.size(); i++) {
				if (holders.get(i).viewType == viewType) {
					return holders.remove(i);
				}
			}
			return null;
		}
	}
}
