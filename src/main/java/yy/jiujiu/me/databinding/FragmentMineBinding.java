/*
 * Holds typed references to the views of the fragment_mine layout, so callers reach each one
 * without looking it up by id. A caller either inflates the layout through one of the two inflate
 * overloads, which end in bind, or hands an already inflated tree to bind directly. bind looks up
 * twenty-six views below the root and calls the private constructor only after every lookup
 * succeeds, so an instance never exists with a null field. getRoot returns the NestedScrollView at
 * the top of the tree.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import yy.jiujiu.me.R;

/**
 * Every public field is final and set once in the constructor, so a binding always points at the
 * same view objects; inflating the layout again needs a new binding.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * Top of the inflated tree; it is private and reached only through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutAbout;

  @NonNull
  public final LinearLayout layoutClearCache;

  @NonNull
  public final LinearLayout layoutCollection;

  @NonNull
  public final LinearLayout layoutCollectionStat;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutRecent;

  @NonNull
  public final LinearLayout layoutRecentStat;

  @NonNull
  public final LinearLayout layoutSettings;

  @NonNull
  public final ProgressBar pbCollection;

  @NonNull
  public final ProgressBar pbRecent;

  @NonNull
  public final RecyclerView rvCollection;

  @NonNull
  public final RecyclerView rvRecent;

  @NonNull
  public final TextView tvCollectionArrow;

  @NonNull
  public final TextView tvCollectionCount;

  @NonNull
  public final TextView tvCollectionCountLabel;

  @NonNull
  public final TextView tvCollectionEmpty;

  @NonNull
  public final TextView tvCollectionHint;

  @NonNull
  public final TextView tvLoginHint;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRecentArrow;

  @NonNull
  public final TextView tvRecentCount;

  @NonNull
  public final TextView tvRecentCountLabel;

  @NonNull
  public final TextView tvRecentEmpty;

  @NonNull
  public final TextView version;

  /**
   * Private so that bind is the only way to build an instance; the arguments arrive already
   * checked as non-null, in the same order as the fields.
   */
  private FragmentMineBinding(@NonNull NestedScrollView rootView, @NonNull TextView btnLogout,
      @NonNull ShapeableImageView ivAvatar, @NonNull LinearLayout layoutAbout,
      @NonNull LinearLayout layoutClearCache, @NonNull LinearLayout layoutCollection,
      @NonNull LinearLayout layoutCollectionStat, @NonNull LinearLayout layoutHeader,
      @NonNull LinearLayout layoutRecent, @NonNull LinearLayout layoutRecentStat,
      @NonNull LinearLayout layoutSettings, @NonNull ProgressBar pbCollection,
      @NonNull ProgressBar pbRecent, @NonNull RecyclerView rvCollection,
      @NonNull RecyclerView rvRecent, @NonNull TextView tvCollectionArrow,
      @NonNull TextView tvCollectionCount, @NonNull TextView tvCollectionCountLabel,
      @NonNull TextView tvCollectionEmpty, @NonNull TextView tvCollectionHint,
      @NonNull TextView tvLoginHint, @NonNull TextView tvNickname, @NonNull TextView tvRecentArrow,
      @NonNull TextView tvRecentCount, @NonNull TextView tvRecentCountLabel,
      @NonNull TextView tvRecentEmpty, @NonNull TextView version) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.ivAvatar = ivAvatar;
    this.layoutAbout = layoutAbout;
    this.layoutClearCache = layoutClearCache;
    this.layoutCollection = layoutCollection;
    this.layoutCollectionStat = layoutCollectionStat;
    this.layoutHeader = layoutHeader;
    this.layoutRecent = layoutRecent;
    this.layoutRecentStat = layoutRecentStat;
    this.layoutSettings = layoutSettings;
    this.pbCollection = pbCollection;
    this.pbRecent = pbRecent;
    this.rvCollection = rvCollection;
    this.rvRecent = rvRecent;
    this.tvCollectionArrow = tvCollectionArrow;
    this.tvCollectionCount = tvCollectionCount;
    this.tvCollectionCountLabel = tvCollectionCountLabel;
    this.tvCollectionEmpty = tvCollectionEmpty;
    this.tvCollectionHint = tvCollectionHint;
    this.tvLoginHint = tvLoginHint;
    this.tvNickname = tvNickname;
    this.tvRecentArrow = tvRecentArrow;
    this.tvRecentCount = tvRecentCount;
    this.tvRecentCountLabel = tvRecentCountLabel;
    this.tvRecentEmpty = tvRecentEmpty;
    this.version = version;
  }

  /**
   * Returns the NestedScrollView type rather than View, so a caller can use scroll methods without
   * a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no LayoutParams from a container and is attached
   * nowhere; it behaves the same as the three-argument form with null and false.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build LayoutParams suited to that
    // parent, while the attach decision is left to the next step.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // Attaching by hand keeps the returned view the layout's own root, because with attachToRoot
    // true LayoutInflater would return the parent and bind would search the wrong tree; parent
    // must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound whether or not it was attached, so a missing id throws after addView has
    // already run.
    return bind(root);
  }

  /**
   * Works on any tree inflated from fragment_mine, including one inflated elsewhere; it does no
   * inflation and keeps no state between calls.
   */
  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checks run in field order and stop at the first gap, so one call reports only one missing
    // view. For example, if btn_logout exists but iv_avatar does not, the block exits after the
    // second lookup with id equal to R.id.iv_avatar.
    missingId: {
      id = R.id.btn_logout;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when nothing below carries the id or when rootView is not a
      // ViewGroup.
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layout_about;
      LinearLayout layoutAbout = ViewBindings.findChildViewById(rootView, id);
      if (layoutAbout == null) {
        break missingId;
      }

      id = R.id.layout_clear_cache;
      LinearLayout layoutClearCache = ViewBindings.findChildViewById(rootView, id);
      if (layoutClearCache == null) {
        break missingId;
      }

      id = R.id.layout_collection;
      LinearLayout layoutCollection = ViewBindings.findChildViewById(rootView, id);
      if (layoutCollection == null) {
        break missingId;
      }

      id = R.id.layout_collection_stat;
      LinearLayout layoutCollectionStat = ViewBindings.findChildViewById(rootView, id);
      if (layoutCollectionStat == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_recent;
      LinearLayout layoutRecent = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecent == null) {
        break missingId;
      }

      id = R.id.layout_recent_stat;
      LinearLayout layoutRecentStat = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecentStat == null) {
        break missingId;
      }

      id = R.id.layout_settings;
      LinearLayout layoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettings == null) {
        break missingId;
      }

      id = R.id.pb_collection;
      ProgressBar pbCollection = ViewBindings.findChildViewById(rootView, id);
      if (pbCollection == null) {
        break missingId;
      }

      id = R.id.pb_recent;
      ProgressBar pbRecent = ViewBindings.findChildViewById(rootView, id);
      if (pbRecent == null) {
        break missingId;
      }

      id = R.id.rv_collection;
      RecyclerView rvCollection = ViewBindings.findChildViewById(rootView, id);
      if (rvCollection == null) {
        break missingId;
      }

      id = R.id.rv_recent;
      RecyclerView rvRecent = ViewBindings.findChildViewById(rootView, id);
      if (rvRecent == null) {
        break missingId;
      }

      id = R.id.tv_collection_arrow;
      TextView tvCollectionArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionArrow == null) {
        break missingId;
      }

      id = R.id.tv_collection_count;
      TextView tvCollectionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionCount == null) {
        break missingId;
      }

      id = R.id.tv_collection_count_label;
      TextView tvCollectionCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionCountLabel == null) {
        break missingId;
      }

      id = R.id.tv_collection_empty;
      TextView tvCollectionEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionEmpty == null) {
        break missingId;
      }

      id = R.id.tv_collection_hint;
      TextView tvCollectionHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionHint == null) {
        break missingId;
      }

      id = R.id.tv_login_hint;
      TextView tvLoginHint = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginHint == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_recent_arrow;
      TextView tvRecentArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentArrow == null) {
        break missingId;
      }

      id = R.id.tv_recent_count;
      TextView tvRecentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCount == null) {
        break missingId;
      }

      id = R.id.tv_recent_count_label;
      TextView tvRecentCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCountLabel == null) {
        break missingId;
      }

      id = R.id.tv_recent_empty;
      TextView tvRecentEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentEmpty == null) {
        break missingId;
      }

      // version is the last check, so reaching the return below means all twenty-six lookups
      // succeeded.
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a NestedScrollView; a tree with another root
      // type passes every lookup but still fails here with ClassCastException.
      return new FragmentMineBinding((NestedScrollView) rootView, btnLogout, ivAvatar, layoutAbout,
          layoutClearCache, layoutCollection, layoutCollectionStat, layoutHeader, layoutRecent,
          layoutRecentStat, layoutSettings, pbCollection, pbRecent, rvCollection, rvRecent,
          tvCollectionArrow, tvCollectionCount, tvCollectionCountLabel, tvCollectionEmpty,
          tvCollectionHint, tvLoginHint, tvNickname, tvRecentArrow, tvRecentCount,
          tvRecentCountLabel, tvRecentEmpty, version);
    }
    // getResourceName turns the numeric id into a readable package:id/entry name, so in the
    // example above the message ends in id/iv_avatar instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks one of these ids fails on bind with this exception, instead of failing
    // later when a field would otherwise be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
