/*
 * Holds typed references to the settings screen's views: the avatar, nickname and password rows,
 * their image and text, a toolbar and the logout button. inflate creates the layout detached and
 * hands its root to bind. bind finds all seven views by id beneath that root or throws
 * NullPointerException naming the first one absent, so no binding with a missing view is ever
 * built.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import yy.jiujiu.me.R;

/**
 * Typed references to the views of R.layout.activity_settings. bind builds it only when all seven
 * are present.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Not among the seven lookups: the root is the view passed to bind, cast rather than searched.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogout;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutNickname;

  @NonNull
  public final LinearLayout layoutPassword;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNickname;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogout,
      @NonNull ShapeableImageView ivAvatar, @NonNull LinearLayout layoutAvatar,
      @NonNull LinearLayout layoutNickname, @NonNull LinearLayout layoutPassword,
      @NonNull Toolbar toolbar, @NonNull TextView tvNickname) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.ivAvatar = ivAvatar;
    this.layoutAvatar = layoutAvatar;
    this.layoutNickname = layoutNickname;
    this.layoutPassword = layoutPassword;
    this.toolbar = toolbar;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's layout_ attributes give no
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. Inflation never attaches, so bind always
   * receives the layout root rather than the parent.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in the order below and reports only the first one absent.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_logout;
      // Searching starts at rootView's children; a root that is not a ViewGroup finds nothing, so
      // the error names btn_logout.
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      // A plain ImageView with this id passes the lookup but fails the assignment with
      // ClassCastException, since the result is cast to ShapeableImageView.
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layout_avatar;
      // The three rows share the LinearLayout type, so only their ids decide which field gets
      // which row; swapped ids bind without error.
      LinearLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layout_nickname;
      LinearLayout layoutNickname = ViewBindings.findChildViewById(rootView, id);
      if (layoutNickname == null) {
        break missingId;
      }

      id = R.id.layout_password;
      LinearLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This must be the androidx.appcompat Toolbar; a platform android.widget.Toolbar with this
      // id throws ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // The root of activity_settings must be a LinearLayout, otherwise this cast throws
      // ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnLogout, ivAvatar, layoutAvatar,
          layoutNickname, layoutPassword, toolbar, tvNickname);
    }
    // id still names the failed lookup; if it is not in the resources, getResourceName throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on failure, so callers get either a complete binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
