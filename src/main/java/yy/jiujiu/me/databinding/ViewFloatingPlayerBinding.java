/*
 * Binds the view_floating_player layout: a FrameLayout root and nine children. The children are
 * two FrameLayouts named as buttons, a cover image, a play/pause image, a LinearLayout named
 * layoutInfo, song-name and artist text views, and two plain View references named for progress.
 * bind fetches the nine children in a fixed order, then either builds the holder or throws for the
 * first missing id. Both inflate overloads end in bind.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import yy.jiujiu.me.R;

public final class ViewFloatingPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as a FrameLayout rather than an ImageView, so the view under btn_next must be a
   * FrameLayout or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout btnNext;

  @NonNull
  public final FrameLayout btnPlayPause;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvSongName;

  /**
   * Typed as plain View, so the lookup accepts any view class under view_progress, and callers get
   * only View methods unless they cast.
   */
  @NonNull
  public final View viewProgress;

  @NonNull
  public final View viewProgressBg;

  private ViewFloatingPlayerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btnNext,
      @NonNull FrameLayout btnPlayPause, @NonNull ShapeableImageView ivCover,
      @NonNull ImageView ivPlayPause, @NonNull LinearLayout layoutInfo, @NonNull TextView tvArtist,
      @NonNull TextView tvSongName, @NonNull View viewProgress, @NonNull View viewProgressBg) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPlayPause = btnPlayPause;
    this.ivCover = ivCover;
    this.ivPlayPause = ivPlayPause;
    this.layoutInfo = layoutInfo;
    this.tvArtist = tvArtist;
    this.tvSongName = tvSongName;
    this.viewProgress = viewProgress;
    this.viewProgressBg = viewProgressBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFloatingPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFloatingPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is returned directly because attachToRoot is false. Attaching afterwards
    // with addView keeps that root for bind, and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.view_floating_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFloatingPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the lookup underway, so a break reports the first absent view. With btn_next and
    // btn_play_pause present but iv_cover absent, id is R.id.iv_cover and the six later lookups
    // are skipped.
    missingId: {
      id = R.id.btn_next;
      FrameLayout btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      FrameLayout btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_play_pause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.layout_info;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.tv_artist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tv_song_name;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      id = R.id.view_progress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }

      id = R.id.view_progress_bg;
      View viewProgressBg = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressBg == null) {
        break missingId;
      }

      // All nine children were found. The cast requires the root to be a FrameLayout, matching
      // getRoot's return type.
      return new ViewFloatingPlayerBinding((FrameLayout) rootView, btnNext, btnPlayPause, ivCover,
          ivPlayPause, layoutInfo, tvArtist, tvSongName, viewProgress, viewProgressBg);
    }
    // Resolves the failed id to its resource name for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
