/*
 * Binds the item_lyric layout, a LinearLayout root with one TextView, tv_lyric. Callers either
 * inflate through inflate or pass an existing tree to bind. bind finds the TextView beneath the
 * root, throws a NullPointerException with the resource name if it is absent, and otherwise builds
 * the binding.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import yy.jiujiu.me.R;

public final class ItemLyricBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found as a descendant of the root, never as the root itself, so the layout needs this TextView
   * nested inside the LinearLayout.
   */
  @NonNull
  public final TextView tvLyric;

  private ItemLyricBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLyric) {
    this.rootView = rootView;
    this.tvLyric = tvLyric;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLyricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. The addView below attaches the root when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.item_lyric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLyricBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_lyric;
      TextView tvLyric = ViewBindings.findChildViewById(rootView, id);
      if (tvLyric == null) {
        break missingId;
      }

      // A root that is not a LinearLayout passes the lookup but fails this cast with
      // ClassCastException.
      return new ItemLyricBinding((LinearLayout) rootView, tvLyric);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
