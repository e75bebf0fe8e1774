/*
 * Stand-in for android.databinding.adapters.RatingBarBindingAdapter (com.android.databinding:adapters,
 * not served): sets the rating when it differs.
 */
package android.databinding.adapters;

import android.widget.RatingBar;

public class RatingBarBindingAdapter {
    public static void setRating(RatingBar view, float rating) {
        if (view.getRating() != rating) view.setRating(rating);
    }
}
