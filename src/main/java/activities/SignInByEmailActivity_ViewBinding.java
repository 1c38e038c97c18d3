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
 * Binds the sign-in layout's views into SignInByEmailActivity and routes the back,
 * forgot-password, log-in and create-account taps to its handlers.
 */
public class SignInByEmailActivity_ViewBinding implements Unbinder {
  private SignInByEmailActivity target;

  private View loginHeaderBackArrowView;

  private View loginBackTextView;

  private View forgotPasswordView;

  private View logInButtonView;

  private View createAccountView;

  public SignInByEmailActivity_ViewBinding(final SignInByEmailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.a(source, R.id.login_header_back_arrow, "field 'mLoginHeaderBackIv' and method 'onClickBack'");
    target.mLoginHeaderBackIv = Utils.b(view, R.id.login_header_back_arrow, "field 'mLoginHeaderBackIv'", ImageView.class);
    loginHeaderBackArrowView = view;
    // The debouncing listener keeps a quick double tap from firing the handler twice, so one tap
    // calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a() {
        target.onClickBack();
      }
    });
    // The back text and the back arrow share onClickBack, so tapping either one leaves the screen.
    view = Utils.a(source, R.id.login_back_text, "field 'mLoginHeaderBackTv' and method 'onClickBack'");
    target.mLoginHeaderBackTv = Utils.b(view, R.id.login_back_text, "field 'mLoginHeaderBackTv'", TextView.class);
    loginBackTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a() {
        target.onClickBack();
      }
    });
    // The email and password fields have no listener here; the activity reads their text itself.
    target.mEmailEt = Utils.a(source, R.id.email_edit_text, "field 'mEmailEt'", EditText.class);
    target.mPasswordEt = Utils.a(source, R.id.enter_password_edit_text, "field 'mPasswordEt'", EditText.class);
    view = Utils.a(source, R.id.forgot_your_password_text_view, "field 'mForgotYourPasswordTv' and method 'onClickForgotPassword'");
    target.mForgotYourPasswordTv = Utils.b(view, R.id.forgot_your_password_text_view, "field 'mForgotYourPasswordTv'", TextView.class);
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a() {
        target.onClickForgotPassword();
      }
    });
    view = Utils.a(source, R.id.log_in_button, "field 'mLogInBt' and method 'onClickLogin'");
    target.mLogInBt = Utils.b(view, R.id.log_in_button, "field 'mLogInBt'", Button.class);
    logInButtonView = view;
    // Debounced like the others, so a double tap on the button calls onClickLogin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a() {
        target.onClickLogin();
      }
    });
    view = Utils.a(source, R.id.create_new_account_text_view, "field 'mCreateNewAccountTv' and method 'onClickCreateAccount'");
    target.mCreateNewAccountTv = Utils.b(view, R.id.create_new_account_text_view, "field 'mCreateNewAccountTv'", TextView.class);
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a() {
        target.onClickCreateAccount();
      }
    });
  }
}
