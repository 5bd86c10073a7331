/*
 * Wraps the item_feed_ad layout, whose root is a single FrameLayout. Unlike the other binds in
 * these files, this bind searches for no child view and exposes the root itself as
 * feedAdContainer.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import yy.jiujiu.me.R;

public final class ItemFeedAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, so views added to feedAdContainer become children of the
   * root.
   */
  @NonNull
  public final FrameLayout feedAdContainer;

  private ItemFeedAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout feedAdContainer) {
    this.rootView = rootView;
    this.feedAdContainer = feedAdContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_feed_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedAdBinding bind(@NonNull View rootView) {
    // rootView is the only input checked, because there are no child lookups that could fail. The
    // cast below needs the root to be a FrameLayout, or it throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout feedAdContainer = (FrameLayout) rootView;

    return new ItemFeedAdBinding((FrameLayout) rootView, feedAdContainer);
  }
}
