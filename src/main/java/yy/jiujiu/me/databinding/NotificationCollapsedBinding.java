/*
 * Binds the notification_collapsed layout: the root LinearLayout, an art image, title and artist
 * text views, and four image views named as buttons. bind looks up seven children by id in a fixed
 * order and throws on the first missing one. The eighth reference, notiContent, is not looked up
 * but is the root itself, so rootView and notiContent point to the same view. Both inflate
 * overloads route through bind.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import yy.jiujiu.me.R;

public final class NotificationCollapsedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView notiArt;

  @NonNull
  public final TextView notiArtist;

  @NonNull
  public final ImageView notiBtnFavorite;

  @NonNull
  public final ImageView notiBtnNext;

  @NonNull
  public final ImageView notiBtnPlay;

  @NonNull
  public final ImageView notiBtnPrev;

  /**
   * Same object as rootView. bind casts the root instead of searching for it, because
   * findChildViewById searches only the root's children.
   */
  @NonNull
  public final LinearLayout notiContent;

  @NonNull
  public final TextView notiTitle;

  private NotificationCollapsedBinding(@NonNull LinearLayout rootView, @NonNull ImageView notiArt,
      @NonNull TextView notiArtist, @NonNull ImageView notiBtnFavorite,
      @NonNull ImageView notiBtnNext, @NonNull ImageView notiBtnPlay,
      @NonNull ImageView notiBtnPrev, @NonNull LinearLayout notiContent,
      @NonNull TextView notiTitle) {
    this.rootView = rootView;
    this.notiArt = notiArt;
    this.notiArtist = notiArtist;
    this.notiBtnFavorite = notiBtnFavorite;
    this.notiBtnNext = notiBtnNext;
    this.notiBtnPlay = notiBtnPlay;
    this.notiBtnPrev = notiBtnPrev;
    this.notiContent = notiContent;
    this.notiTitle = notiTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationCollapsedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationCollapsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind expects. parent
    // only shapes layout params here, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.notification_collapsed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationCollapsedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so the break carries out the id that failed. For
    // example, if noti_btn_next is absent, noti_art through noti_btn_favorite were found and the
    // message names noti_btn_next.
    missingId: {
      id = R.id.noti_art;
      ImageView notiArt = ViewBindings.findChildViewById(rootView, id);
      if (notiArt == null) {
        break missingId;
      }

      id = R.id.noti_artist;
      TextView notiArtist = ViewBindings.findChildViewById(rootView, id);
      if (notiArtist == null) {
        break missingId;
      }

      id = R.id.noti_btn_favorite;
      ImageView notiBtnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (notiBtnFavorite == null) {
        break missingId;
      }

      id = R.id.noti_btn_next;
      ImageView notiBtnNext = ViewBindings.findChildViewById(rootView, id);
      if (notiBtnNext == null) {
        break missingId;
      }

      id = R.id.noti_btn_play;
      ImageView notiBtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (notiBtnPlay == null) {
        break missingId;
      }

      id = R.id.noti_btn_prev;
      ImageView notiBtnPrev = ViewBindings.findChildViewById(rootView, id);
      if (notiBtnPrev == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so it cannot break the block. It throws ClassCastException
      // if the root is not a LinearLayout, and that happens before noti_title is checked.
      LinearLayout notiContent = (LinearLayout) rootView;

      id = R.id.noti_title;
      TextView notiTitle = ViewBindings.findChildViewById(rootView, id);
      if (notiTitle == null) {
        break missingId;
      }

      // The root is handed over twice in effect, once as rootView and once as notiContent.
      return new NotificationCollapsedBinding((LinearLayout) rootView, notiArt, notiArtist,
          notiBtnFavorite, notiBtnNext, notiBtnPlay, notiBtnPrev, notiContent, notiTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
