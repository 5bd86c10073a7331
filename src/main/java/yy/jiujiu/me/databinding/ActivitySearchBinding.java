/*
 * Binds the views of R.layout.activity_search to typed, non-null fields. The inflate overloads
 * inflate the layout, optionally attach the root to a parent, and delegate to bind. bind looks up
 * thirteen required children in a fixed order and constructs the object only when all are present.
 * Otherwise it throws an unchecked exception naming the first missing view's resource.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import yy.jiujiu.me.R;

/**
 * Each public field is final and set once, so the references stay fixed to one inflated root for
 * the object's lifetime.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  /**
   * Declared as a TextView, not a FrameLayout like btnBack, so the view under btn_search must be
   * assignable to TextView.
   */
  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout feedAdContainer;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutHint;

  @NonNull
  public final LinearLayout layoutSearchBar;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A second ProgressBar kept separate from progressBar under its own id. Both must exist for bind
   * to succeed.
   */
  @NonNull
  public final ProgressBar progressBarLoadingMore;

  @NonNull
  public final RecyclerView rvSearchResults;

  @NonNull
  public final LinearLayout sourceFilterContainer;

  /**
   * Typed as HorizontalScrollView, so the source_filter_scroll view must be that class or a
   * subclass for the lookup's cast to pass.
   */
  @NonNull
  public final HorizontalScrollView sourceFilterScroll;

  @NonNull
  public final TextView tvEmptyText;

  /**
   * Stores references without checking them, since bind passes only views it has already found.
   */
  private ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnSearch, @NonNull EditText etSearch, @NonNull FrameLayout feedAdContainer,
      @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutHint,
      @NonNull LinearLayout layoutSearchBar, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBarLoadingMore, @NonNull RecyclerView rvSearchResults,
      @NonNull LinearLayout sourceFilterContainer, @NonNull HorizontalScrollView sourceFilterScroll,
      @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSearch = btnSearch;
    this.etSearch = etSearch;
    this.feedAdContainer = feedAdContainer;
    this.layoutEmpty = layoutEmpty;
    this.layoutHint = layoutHint;
    this.layoutSearchBar = layoutSearchBar;
    this.progressBar = progressBar;
    this.progressBarLoadingMore = progressBarLoadingMore;
    this.rvSearchResults = rvSearchResults;
    this.sourceFilterContainer = sourceFilterContainer;
    this.sourceFilterScroll = sourceFilterScroll;
    this.tvEmptyText = tvEmptyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to resolve the root's layout params, with attachment deferred to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Each id is written to the shared variable before its lookup, so after a break it still
      // holds the failing id. For example, a missing et_search leaves id equal to R.id.et_search.
      id = R.id.btn_back;
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.et_search;
      // A view of another class under et_search makes this assignment throw ClassCastException
      // instead of taking the missing-view path.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.feed_ad_container;
      FrameLayout feedAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedAdContainer == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layout_hint;
      LinearLayout layoutHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutHint == null) {
        break missingId;
      }

      id = R.id.layout_search_bar;
      LinearLayout layoutSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchBar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_loading_more;
      ProgressBar progressBarLoadingMore = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoadingMore == null) {
        break missingId;
      }

      id = R.id.rv_search_results;
      RecyclerView rvSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvSearchResults == null) {
        break missingId;
      }

      id = R.id.source_filter_container;
      LinearLayout sourceFilterContainer = ViewBindings.findChildViewById(rootView, id);
      if (sourceFilterContainer == null) {
        break missingId;
      }

      id = R.id.source_filter_scroll;
      HorizontalScrollView sourceFilterScroll = ViewBindings.findChildViewById(rootView, id);
      if (sourceFilterScroll == null) {
        break missingId;
      }

      // Last of the thirteen checks. Reaching the return below means every required child was
      // found.
      id = R.id.tv_empty_text;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws even though every child lookup
      // passed.
      return new ActivitySearchBinding((ConstraintLayout) rootView, btnBack, btnSearch, etSearch,
          feedAdContainer, layoutEmpty, layoutHint, layoutSearchBar, progressBar,
          progressBarLoadingMore, rvSearchResults, sourceFilterContainer, sourceFilterScroll,
          tvEmptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException carrying the resource name, such as the
    // et_search entry in the earlier example.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
