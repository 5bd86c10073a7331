/*
 * Binds the notification_expanded layout, whose root is a FrameLayout, to twelve child references.
 * These are the art image and four image views named as buttons; title, artist, lyric and two time
 * text views; a progress bar; and a LinearLayout content container. bind resolves them in a fixed
 * order and stops at the first missing id, so every field of a built instance is non-null. Both
 * inflate overloads feed the freshly inflated root into bind.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import yy.jiujiu.me.R;

public final class NotificationExpandedBinding implements ViewBinding {
  /**
   * Private and typed as FrameLayout. Because bind casts to that type, the layout's root must be a
   * FrameLayout or binding fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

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
   * Unlike notiContent in the collapsed binding, this is a separate child found by id, not the
   * root itself.
   */
  @NonNull
  public final LinearLayout notiExpContent;

  @NonNull
  public final TextView notiLyric;

  @NonNull
  public final ProgressBar notiProgress;

  @NonNull
  public final TextView notiTimeCurrent;

  @NonNull
  public final TextView notiTimeTotal;

  @NonNull
  public final TextView notiTitle;

  private NotificationExpandedBinding(@NonNull FrameLayout rootView, @NonNull ImageView notiArt,
      @NonNull TextView notiArtist, @NonNull ImageView notiBtnFavorite,
      @NonNull ImageView notiBtnNext, @NonNull ImageView notiBtnPlay,
      @NonNull ImageView notiBtnPrev, @NonNull LinearLayout notiExpContent,
      @NonNull TextView notiLyric, @NonNull ProgressBar notiProgress,
      @NonNull TextView notiTimeCurrent, @NonNull TextView notiTimeTotal,
      @NonNull TextView notiTitle) {
    this.rootView = rootView;
    this.notiArt = notiArt;
    this.notiArtist = notiArtist;
    this.notiBtnFavorite = notiBtnFavorite;
    this.notiBtnNext = notiBtnNext;
    this.notiBtnPlay = notiBtnPlay;
    this.notiBtnPrev = notiBtnPrev;
    this.notiExpContent = notiExpContent;
    this.notiLyric = notiLyric;
    this.notiProgress = notiProgress;
    this.notiTimeCurrent = notiTimeCurrent;
    this.notiTimeTotal = notiTimeTotal;
    this.notiTitle = notiTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root rather than parent. parent still
    // supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.notification_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationExpandedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first writes its id, so on a break id names the view that failed. If
    // noti_progress is missing, the first eight lookups succeeded, the remaining three are
    // skipped, and the exception reports noti_progress. The typed lookups are unchecked casts, so
    // a view of another class under one of these ids surfaces as a ClassCastException at the
    // assignment instead.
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

      id = R.id.noti_exp_content;
      LinearLayout notiExpContent = ViewBindings.findChildViewById(rootView, id);
      if (notiExpContent == null) {
        break missingId;
      }

      id = R.id.noti_lyric;
      TextView notiLyric = ViewBindings.findChildViewById(rootView, id);
      if (notiLyric == null) {
        break missingId;
      }

      id = R.id.noti_progress;
      ProgressBar notiProgress = ViewBindings.findChildViewById(rootView, id);
      if (notiProgress == null) {
        break missingId;
      }

      id = R.id.noti_time_current;
      TextView notiTimeCurrent = ViewBindings.findChildViewById(rootView, id);
      if (notiTimeCurrent == null) {
        break missingId;
      }

      id = R.id.noti_time_total;
      TextView notiTimeTotal = ViewBindings.findChildViewById(rootView, id);
      if (notiTimeTotal == null) {
        break missingId;
      }

      id = R.id.noti_title;
      TextView notiTitle = ViewBindings.findChildViewById(rootView, id);
      if (notiTitle == null) {
        break missingId;
      }

      // Constructed only when all twelve lookups succeed, so no field of a returned binding is
      // null.
      return new NotificationExpandedBinding((FrameLayout) rootView, notiArt, notiArtist,
          notiBtnFavorite, notiBtnNext, notiBtnPlay, notiBtnPrev, notiExpContent, notiLyric,
          notiProgress, notiTimeCurrent, notiTimeTotal, notiTitle);
    }
    // getResourceName gives the readable resource name of the failed id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
