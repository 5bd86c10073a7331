/*
 * Binds the item_music_small layout: a LinearLayout root with an ImageButton, a ShapeableImageView
 * and two TextViews. It shares the iv_cover, tv_artist and tv_song_name ids with item_music, but
 * has btn_action instead of btn_favorite and has no rank or source badge. bind resolves the four
 * views below the root and builds the binding only if none is missing.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import yy.jiujiu.me.R;

public final class ItemMusicSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnAction;

  @NonNull
  public final ShapeableImageView ivCover;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvSongName;

  private ItemMusicSmallBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnAction,
      @NonNull ShapeableImageView ivCover, @NonNull TextView tvArtist,
      @NonNull TextView tvSongName) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.ivCover = ivCover;
    this.tvArtist = tvArtist;
    this.tvSongName = tvSongName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMusicSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMusicSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends LayoutParams without attaching; addView then attaches the root on request and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_music_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMusicSmallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run btn_action, iv_cover, tv_artist, tv_song_name and stop at the first null. If the
    // cover and the song name are both absent, only iv_cover is reported.
    missingId: {
      id = R.id.btn_action;
      ImageButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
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

      id = R.id.tv_song_name;
      TextView tvSongName = ViewBindings.findChildViewById(rootView, id);
      if (tvSongName == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here after the
      // lookups pass.
      return new ItemMusicSmallBinding((LinearLayout) rootView, btnAction, ivCover, tvArtist,
          tvSongName);
    }
    // The resource name turns the numeric id into a readable package:id/entry string, so a missing
    // btn_action shows up as id/btn_action in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
