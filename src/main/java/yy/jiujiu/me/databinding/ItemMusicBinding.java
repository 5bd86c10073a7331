/*
 * Binds the item_music layout: a ConstraintLayout root with an ImageButton, a ShapeableImageView
 * and four TextViews. inflate builds the view tree and passes its root to bind, which looks up the
 * six views in turn. bind constructs the binding only when all six are present; the first absent
 * id becomes a NullPointerException carrying its resource name.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import yy.jiujiu.me.R;

public final class ItemMusicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnFavorite;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvSongName;

  @NonNull
  public final TextView tvSourceBadge;

  private ItemMusicBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnFavorite,
      @NonNull ShapeableImageView ivCover, @NonNull TextView tvArtist, @NonNull TextView tvRank,
      @NonNull TextView tvSongName, @NonNull TextView tvSourceBadge) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.ivCover = ivCover;
    this.tvArtist = tvArtist;
    this.tvRank = tvRank;
    this.tvSongName = tvSongName;
    this.tvSourceBadge = tvSourceBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the item root even when a parent is given, which
    // bind needs because it searches beneath that root. The parent still shapes the LayoutParams.
    View root = inflater.inflate(R.layout.item_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order is btn_favorite, iv_cover, tv_artist, tv_rank, tv_song_name, tv_source_badge. If
    // only tv_rank is absent, three lookups succeed and then the block exits with id set to
    // R.id.tv_rank.
    missingId: {
      id = R.id.btn_favorite;
      ImageButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ShapeableImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_artist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      id = R.id.tv_rank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tv_song_name;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      id = R.id.tv_source_badge;
      TextView tvSourceBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceBadge == null) {
        break missingId;
      }

      // ClassCastException results here if the tree's root is not a ConstraintLayout, even when
      // all six lookups succeed.
      return new ItemMusicBinding((ConstraintLayout) rootView, btnFavorite, ivCover, tvArtist,
          tvRank, tvSongName, tvSourceBadge);
    }
    // getResourceName maps the numeric id to a package:id/entry string, so the example above
    // reports id/tv_rank.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
