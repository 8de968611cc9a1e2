/*
 * Runnable posted by SelectAllController that swaps the select-all icon and makes its layout
 * clickable, reaching into the controller's package-private views.
 */
package obbetra.filexpertcore.selectall;

import android.graphics.drawable.Drawable;

class ImageUpdateTask implements Runnable {
	final SelectAllController owner;
	final Drawable drawable;

	ImageUpdateTask(SelectAllController owner, Drawable drawable) {
		this.owner = owner;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		owner.selectAllImage.setImageDrawable(drawable);
		owner.selectAllLayout.setClickable(true);
	}
}
