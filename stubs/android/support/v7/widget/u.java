// Stand-in for the Android support library's DefaultItemAnimator under its ProGuard name (not served by any registry); the stand-in RecyclerView doesn't animate.
package android.support.v7.widget;

public class u extends RecyclerView.ItemAnimator {
}
