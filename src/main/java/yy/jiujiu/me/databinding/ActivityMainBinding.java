package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import yy.jiujiu.me.R;

/**
 * Typed references to the views of R.layout.activity_main. nav_host_fragment has no field:
 * MainActivity reaches the NavHostFragment through the fragment manager.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * The include of view_floating_player. Its root carries the include's id, floating_player, and
   * floatingPlayer.getRoot() is that FrameLayout.
   */
  @NonNull
  public final ViewFloatingPlayerBinding floatingPlayer;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull ViewFloatingPlayerBinding floatingPlayer) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.floatingPlayer = floatingPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up both ids under rootView and binds the included layout through its own binding, so a
   * view missing inside view_floating_player is reported with that layout's id.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.floating_player;
      View floatingPlayer = ViewBindings.findChildViewById(rootView, id);
      if (floatingPlayer == null) {
        break missingId;
      }
      ViewFloatingPlayerBinding binding_floatingPlayer =
          ViewFloatingPlayerBinding.bind(floatingPlayer);

      // The root of activity_main must be a ConstraintLayout, otherwise this cast throws
      // ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomNavigation,
          binding_floatingPlayer);
    }
    // The numeric id is turned into its resource name so the message reads "package:id/name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
