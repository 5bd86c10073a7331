/*
 * Binds the views of R.layout.activity_player to typed, non-null fields so callers can use them
 * without repeated lookups. Both inflate overloads inflate the layout, may attach the root to a
 * parent, and then hand the root to bind. bind looks up every required child by id in a fixed
 * order and builds the object through the private constructor only when all lookups succeed. If
 * any lookup fails, no object is built and an unchecked exception naming that view's resource is
 * thrown instead.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import yy.jiujiu.me.R;

/**
 * Holds one final reference per required view. Every reference is non-null in any instance,
 * because the only constructor is private and bind calls it only after all lookups succeed.
 */
public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * The inflated root, kept private and exposed only through getRoot, which narrows the
   * ViewBinding return type to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout btnBack;

  /**
   * Declared as a TextView while the other btn fields are FrameLayout. The view with this id must
   * be assignable to TextView, or the lookup in bind fails with a cast error.
   */
  @NonNull
  public final TextView btnCollapseLyrics;

  @NonNull
  public final FrameLayout btnFavorite;

  @NonNull
  public final FrameLayout btnMore;

  @NonNull
  public final FrameLayout btnNext;

  @NonNull
  public final FrameLayout btnPlayMode;

  @NonNull
  public final FrameLayout btnPlayPause;

  @NonNull
  public final FrameLayout btnPrev;

  @NonNull
  public final ConstraintLayout coverContainer;

  @NonNull
  public final ImageView ivBgCover;

  /**
   * Typed as the Material ShapeableImageView, so a plain ImageView under iv_cover would not
   * satisfy the lookup in bind.
   */
  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final ImageView ivFavorite;

  @NonNull
  public final ImageView ivPlayMode;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LinearLayout layoutInfoControls;

  @NonNull
  public final LinearLayout layoutLyricPreview;

  @NonNull
  public final LinearLayout layoutTopBar;

  @NonNull
  public final RecyclerView rvLyrics;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvLyricCurrent;

  @NonNull
  public final TextView tvLyricNext;

  @NonNull
  public final TextView tvLyricPrev;

  @NonNull
  public final TextView tvSongName;

  @NonNull
  public final TextView tvTotalTime;

  /**
   * Plain View type, so any widget carrying view_glow satisfies this lookup.
   */
  @NonNull
  public final View viewGlow;

  /**
   * Only stores the references and performs no checks of its own, relying on bind to pass non-null
   * views.
   */
  private ActivityPlayerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnBack,
      @NonNull TextView btnCollapseLyrics, @NonNull FrameLayout btnFavorite,
      @NonNull FrameLayout btnMore, @NonNull FrameLayout btnNext, @NonNull FrameLayout btnPlayMode,
      @NonNull FrameLayout btnPlayPause, @NonNull FrameLayout btnPrev,
      @NonNull ConstraintLayout coverContainer, @NonNull ImageView ivBgCover,
      @NonNull ShapeableImageView ivCover, @NonNull ImageView ivFavorite,
      @NonNull ImageView ivPlayMode, @NonNull ImageView ivPlayPause,
      @NonNull ConstraintLayout layoutContent, @NonNull LinearLayout layoutInfoControls,
      @NonNull LinearLayout layoutLyricPreview, @NonNull LinearLayout layoutTopBar,
      @NonNull RecyclerView rvLyrics, @NonNull SeekBar seekBar, @NonNull TextView tvArtist,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvLyricCurrent,
      @NonNull TextView tvLyricNext, @NonNull TextView tvLyricPrev, @NonNull TextView tvSongName,
      @NonNull TextView tvTotalTime, @NonNull View viewGlow) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCollapseLyrics = btnCollapseLyrics;
    this.btnFavorite = btnFavorite;
    this.btnMore = btnMore;
    this.btnNext = btnNext;
    this.btnPlayMode = btnPlayMode;
    this.btnPlayPause = btnPlayPause;
    this.btnPrev = btnPrev;
    this.coverContainer = coverContainer;
    this.ivBgCover = ivBgCover;
    this.ivCover = ivCover;
    this.ivFavorite = ivFavorite;
    this.ivPlayMode = ivPlayMode;
    this.ivPlayPause = ivPlayPause;
    this.layoutContent = layoutContent;
    this.layoutInfoControls = layoutInfoControls;
    this.layoutLyricPreview = layoutLyricPreview;
    this.layoutTopBar = layoutTopBar;
    this.rvLyrics = rvLyrics;
    this.seekBar = seekBar;
    this.tvArtist = tvArtist;
    this.tvCurrentTime = tvCurrentTime;
    this.tvLyricCurrent = tvLyricCurrent;
    this.tvLyricNext = tvLyricNext;
    this.tvLyricPrev = tvLyricPrev;
    this.tvSongName = tvSongName;
    this.tvTotalTime = tvTotalTime;
    this.viewGlow = viewGlow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root's layout_ attributes get no parent to supply
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root. Attaching is left false
    // here and done separately below.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Whichever path is taken, the same checks in bind apply to the inflated root.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in alphabetical field order and stop at the first failure. For example, if
      // both tv_artist and view_glow are absent, the message names tv_artist, because its check
      // comes first.
      id = R.id.btn_back;
      // findChildViewById searches beneath rootView and returns null when no view has the id. Its
      // generic result is cast to the local's type on assignment, so a view of the wrong class
      // throws ClassCastException rather than yielding null.
      FrameLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_collapse_lyrics;
      TextView btnCollapseLyrics = ViewBindings.findChildViewById(rootView, id);
      if (btnCollapseLyrics == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      FrameLayout btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_more;
      FrameLayout btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_next;
      FrameLayout btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_play_mode;
      FrameLayout btnPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayMode == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      FrameLayout btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      FrameLayout btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.cover_container;
      ConstraintLayout coverContainer = ViewBindings.findChildViewById(rootView, id);
      if (coverContainer == null) {
        break missingId;
      }

      id = R.id.iv_bg_cover;
      ImageView ivBgCover = ViewBindings.findChildViewById(rootView, id);
      if (ivBgCover == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivFavorite == null) {
        break missingId;
      }

      id = R.id.iv_play_mode;
      ImageView ivPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayMode == null) {
        break missingId;
      }

      id = R.id.iv_play_pause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.layout_content;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_info_controls;
      LinearLayout layoutInfoControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfoControls == null) {
        break missingId;
      }

      id = R.id.layout_lyric_preview;
      LinearLayout layoutLyricPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutLyricPreview == null) {
        break missingId;
      }

      id = R.id.layout_top_bar;
      LinearLayout layoutTopBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopBar == null) {
        break missingId;
      }

      id = R.id.rv_lyrics;
      RecyclerView rvLyrics = ViewBindings.findChildViewById(rootView, id);
      if (rvLyrics == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_artist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_lyric_current;
      TextView tvLyricCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvLyricCurrent == null) {
        break missingId;
      }

      id = R.id.tv_lyric_next;
      TextView tvLyricNext = ViewBindings.findChildViewById(rootView, id);
      if (tvLyricNext == null) {
        break missingId;
      }

      id = R.id.tv_lyric_prev;
      TextView tvLyricPrev = ViewBindings.findChildViewById(rootView, id);
      if (tvLyricPrev == null) {
        break missingId;
      }

      id = R.id.tv_song_name;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.view_glow;
      View viewGlow = ViewBindings.findChildViewById(rootView, id);
      if (viewGlow == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The root itself must be a FrameLayout, or this
      // cast throws after all children were found.
      return new ActivityPlayerBinding((FrameLayout) rootView, btnBack, btnCollapseLyrics,
          btnFavorite, btnMore, btnNext, btnPlayMode, btnPlayPause, btnPrev, coverContainer,
          ivBgCover, ivCover, ivFavorite, ivPlayMode, ivPlayPause, layoutContent,
          layoutInfoControls, layoutLyricPreview, layoutTopBar, rvLyrics, seekBar, tvArtist,
          tvCurrentTime, tvLyricCurrent, tvLyricNext, tvLyricPrev, tvSongName, tvTotalTime,
          viewGlow);
    }
    // Converts the numeric id into its package:type/entry resource name so the message identifies
    // the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers of both inflate overloads and bind receive it
    // without any declared throws.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
