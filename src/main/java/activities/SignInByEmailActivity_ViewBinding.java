/*
 * Wires SignInByEmailActivity to its inflated layout. The constructor looks up each required view
 * by id, stores it in the activity's fields, and attaches debounced click listeners that call the
 * activity's back, forgot-password, log-in and create-account handlers. The four clickable views
 * are also kept in this object's own fields, because unbind needs them to detach the listeners
 * after the activity's fields have been nulled. Binding must happen after the layout is set, and
 * unbind works only once.
 */
package activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Binds the sign-in layout's views into SignInByEmailActivity and routes the back-text,
 * forgot-password, log-in and create-account taps to its handlers.
 */
public class SignInByEmailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null as its already-cleared marker.
   */
  private SignInByEmailActivity target;

  private View loginBackTextView;

  private View forgotPasswordView;

  private View logInButtonView;

  private View createAccountView;

  public SignInByEmailActivity_ViewBinding(final SignInByEmailActivity target, View source) {
    this.target = target;

    View view;
    // The back arrow is only bound; the activity's onClickBack is attached to the back text.
    target.mLoginHeaderBackIv = Utils.findRequiredViewAsType(source, R.id.login_header_back_iv, "field 'mLoginHeaderBackIv'", ImageView.class);
    // findRequiredView throws an IllegalStateException naming this field and method if the id is
    // absent, and castView throws the same way if the view is not a TextView, so a layout mismatch
    // shows up at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.login_header_back_tv, "field 'mLoginHeaderBackTv' and method 'onClickBack'");
    target.mLoginHeaderBackTv = Utils.castView(view, R.id.login_header_back_tv, "field 'mLoginHeaderBackTv'", TextView.class);
    loginBackTextView = view;
    // ButterKnife's debouncing listener drops a tap that arrives before the previous debounced tap
    // has been re-enabled, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    target.mEmailEt = Utils.findRequiredViewAsType(source, R.id.login_header_email_address_et, "field 'mEmailEt'", EditText.class);
    target.mPasswordEt = Utils.findRequiredViewAsType(source, R.id.login_header_password_et, "field 'mPasswordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_header_forgot_password_tv, "field 'mForgotYourPasswordTv' and method 'onClickForgotPassword'");
    target.mForgotYourPasswordTv = Utils.castView(view, R.id.login_header_forgot_password_tv, "field 'mForgotYourPasswordTv'", TextView.class);
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.sign_in_by_email_log_in_bt, "field 'mLogInBt' and method 'onClickLogin'");
    target.mLogInBt = Utils.castView(view, R.id.sign_in_by_email_log_in_bt, "field 'mLogInBt'", Button.class);
    logInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_header_create_new_account_tv, "field 'mCreateNewAccountTv' and method 'onClickCreateAccount'");
    target.mCreateNewAccountTv = Utils.castView(view, R.id.login_header_create_new_account_tv, "field 'mCreateNewAccountTv'", TextView.class);
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateAccount();
      }
    });
  }

  @Override
  public void unbind() {
    SignInByEmailActivity target = this.target;
    // target is cleared before the fields, so a second unbind call stops at this check instead of
    // dereferencing nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginHeaderBackIv = null;
    target.mLoginHeaderBackTv = null;
    target.mEmailEt = null;
    target.mPasswordEt = null;
    target.mForgotYourPasswordTv = null;
    target.mLogInBt = null;
    target.mCreateNewAccountTv = null;

    // Listeners are removed through the saved views because the activity fields that pointed at
    // them were nulled above; the anonymous listeners hold the activity, so leaving them would
    // keep it reachable from the views.
    loginBackTextView.setOnClickListener(null);
    loginBackTextView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    logInButtonView.setOnClickListener(null);
    logInButtonView = null;
    createAccountView.setOnClickListener(null);
    createAccountView = null;
  }
}
