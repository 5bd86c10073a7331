/*
 * Holds typed references to the login and register screen's views, looked up once by id. inflate
 * builds the layout detached, optionally adds it to the parent, and passes the root to bind. bind
 * looks up each id beneath that root and returns a binding only if every lookup succeeds;
 * otherwise it throws NullPointerException naming the id. The views are final fields set solely by
 * the private constructor, so a built binding holds no null view.
 */
package yy.jiujiu.me.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import yy.jiujiu.me.R;

/**
 * Typed references to the views of R.layout.activity_login, the login and register screen. bind
 * builds it only when all eight are present.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etConfirmPassword;

  @NonNull
  public final EditText etPassword;

  /**
   * Holds etConfirmPassword; shown only in register mode.
   */
  @NonNull
  public final LinearLayout layoutConfirmPassword;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvSwitchMode;

  @NonNull
  public final TextView tvTitle;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull EditText etAccount, @NonNull EditText etConfirmPassword,
      @NonNull EditText etPassword, @NonNull LinearLayout layoutConfirmPassword,
      @NonNull ProgressBar progressBar, @NonNull TextView tvSwitchMode, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etAccount = etAccount;
    this.etConfirmPassword = etConfirmPassword;
    this.etPassword = etPassword;
    this.layoutConfirmPassword = layoutConfirmPassword;
    this.progressBar = progressBar;
    this.tvSwitchMode = tvSwitchMode;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned View is the layout root that bind needs, while
    // a non-null parent still supplies its LayoutParams.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in the order below and reports only the first one absent.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order is field order; with btn_submit and et_account both missing, the message
      // names btn_submit.
      id = R.id.btn_submit;
      // findChildViewById searches only rootView's descendants, so a root that is not a ViewGroup
      // fails here and is reported as btn_submit missing.
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_account;
      // The generic result is cast at this assignment, so this id on a view of another type throws
      // ClassCastException instead of breaking out.
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_confirm_password;
      // Required even though its container shows only in register mode, so it must stay in the
      // layout whatever its visibility.
      EditText etConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmPassword == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.layout_confirm_password;
      LinearLayout layoutConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirmPassword == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_switch_mode;
      TextView tvSwitchMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchMode == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root of activity_login must be a LinearLayout, otherwise this cast throws
      // ClassCastException.
      return new ActivityLoginBinding((LinearLayout) rootView, btnSubmit, etAccount,
          etConfirmPassword, etPassword, layoutConfirmPassword, progressBar, tvSwitchMode, tvTitle);
    }
    // getResourceName turns the numeric id into a package:type/entry string, throwing
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
