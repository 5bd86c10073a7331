/*
 * Holds typed references to the home list screen's views: the search entry, song list,
 * pull-to-refresh wrapper, loading bar and empty-state panel. inflate creates the layout without
 * attaching it, adds it to the parent if asked, and passes its root to bind. bind resolves the
 * five ids in order beneath that root or throws NullPointerException naming the first one missing.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import yy.jiujiu.me.R;

/**
 * Typed references to the views of R.layout.fragment_home. bind builds it only when all five are
 * present.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, not a looked-up child.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A TextView drawn as the search field; a tap opens SearchActivity.
   */
  @NonNull
  public final TextView btnSearch;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvMusicList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSearch,
      @NonNull LinearLayout layoutEmpty, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvMusicList, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.layoutEmpty = layoutEmpty;
    this.progressBar = progressBar;
    this.rvMusicList = rvMusicList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned View as the layout root, even when parent is
    // given.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in the order below and reports only the first one absent.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_search;
      // Declared as TextView, so a Button or other TextView subclass with this id also binds; any
      // other view type throws ClassCastException here.
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      // The layout_empty and progress_bar ids are also used by other layouts; the search stays
      // beneath rootView, so only this layout's views are found.
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rv_music_list;
      RecyclerView rvMusicList = ViewBindings.findChildViewById(rootView, id);
      if (rvMusicList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      // Each lookup searches the whole tree below rootView on its own, so it does not matter
      // whether the list sits inside the refresh layout.
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The root of fragment_home must be a LinearLayout, otherwise this cast throws
      // ClassCastException.
      return new FragmentHomeBinding((LinearLayout) rootView, btnSearch, layoutEmpty, progressBar,
          rvMusicList, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
