/*
 * Gives typed access to five views of the fragment_ranking layout, rooted at a ConstraintLayout.
 * The inflate overloads inflate the layout and hand the root to bind, which finds each view below
 * it before calling the private constructor. A missing view raises a NullPointerException that
 * names its resource, so a built instance never has null fields.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import yy.jiujiu.me.R;

public final class FragmentRankingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvRankingList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentRankingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutHeader,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvRankingList,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.layoutHeader = layoutHeader;
    this.progressBar = progressBar;
    this.rvRankingList = rvRankingList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent to the inflater with attachToRoot false lets the root take LayoutParams from
    // that parent while the returned view stays the layout root. The addView below attaches it
    // only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in the order layout_empty, layout_header, progress_bar, rv_ranking_list,
    // swipe_refresh. If both progress_bar and swipe_refresh are absent, the error names only
    // progress_bar, because the block exits at the first null.
    missingId: {
      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_ranking_list;
      RecyclerView rvRankingList = ViewBindings.findChildViewById(rootView, id);
      if (rvRankingList == null) {
        break missingId;
      }

      // swipe_refresh is looked up as a descendant, so the root passed in must be its ancestor,
      // not the SwipeRefreshLayout itself.
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout throws ClassCastException if bind is given a tree
      // whose root has another type.
      return new FragmentRankingBinding((ConstraintLayout) rootView, layoutEmpty, layoutHeader,
          progressBar, rvRankingList, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
