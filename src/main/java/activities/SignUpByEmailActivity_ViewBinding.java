/*
 * Connects SignUpByEmailActivity to its inflated sign-up layout. The constructor looks up every
 * required view by id and stores it in the activity's fields. It also attaches debounced click
 * listeners for back, log-in, register and the date container, plus plain focus listeners that
 * pass focus changes on the five text fields to the activity's onFocusChange. Each view given a
 * listener is also held here so that unbind can detach the listeners after nulling the activity's
 * fields. unbind works once and throws if it is repeated.
 */
package activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

public class SignUpByEmailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, whose null check uses it as the cleared marker.
   */
  private SignUpByEmailActivity target;

  /**
   * The views saved in these fields are exactly the ones given listeners; display-only views such
   * as the feedback icons are not kept.
   */
  private View loginHeaderBackArrowView;

  private View loginBackTextView;

  private View logInTextView;

  private View firstNameView;

  private View surnameView;

  private View emailView;

  private View passwordView;

  private View confirmPasswordView;

  private View registerButtonView;

  private View dateContainerView;

  public SignUpByEmailActivity_ViewBinding(final SignUpByEmailActivity target, View source) {
    this.target = target;

    View view;
    // The arrow and the back text each get their own listener, both calling the same onClickBack.
    view = Utils.findRequiredView(source, R.id.login_header_back_arrow, "field 'mLoginHeaderBackIv' and method 'onClickBack'");
    target.mLoginHeaderBackIv = Utils.castView(view, R.id.login_header_back_arrow, "field 'mLoginHeaderBackIv'", ImageView.class);
    loginHeaderBackArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_back_text, "field 'mLoginHeaderBackTv' and method 'onClickBack'");
    target.mLoginHeaderBackTv = Utils.castView(view, R.id.login_back_text, "field 'mLoginHeaderBackTv'", TextView.class);
    loginBackTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.log_in_text_view, "field 'mLoginInNowTv' and method 'onClickLogin'");
    target.mLoginInNowTv = Utils.castView(view, R.id.log_in_text_view, "field 'mLoginInNowTv'", TextView.class);
    logInTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    // Focus listeners are not debounced, so every gain and loss of focus reaches onFocusChange,
    // which itself ignores gains.
    view = Utils.findRequiredView(source, R.id.first_name_edit_text, "field 'mNameEt' and method 'onFocusChange'");
    target.mNameEt = Utils.castView(view, R.id.first_name_edit_text, "field 'mNameEt'", EditText.class);
    firstNameView = view;
    // The activity tells the fields apart by comparing the id of the view passed here.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onFocusChange(focusedView, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.surname_name_edit_text, "field 'mSurnameEt' and method 'onFocusChange'");
    target.mSurnameEt = Utils.castView(view, R.id.surname_name_edit_text, "field 'mSurnameEt'", EditText.class);
    surnameView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onFocusChange(focusedView, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_edit_text, "field 'mEmailEt' and method 'onFocusChange'");
    target.mEmailEt = Utils.castView(view, R.id.email_edit_text, "field 'mEmailEt'", EditText.class);
    emailView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onFocusChange(focusedView, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_edit_text, "field 'mPasswordEt' and method 'onFocusChange'");
    target.mPasswordEt = Utils.castView(view, R.id.password_edit_text, "field 'mPasswordEt'", EditText.class);
    passwordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onFocusChange(focusedView, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_password_edit_text, "field 'mConfirmPasswordEt' and method 'onFocusChange'");
    target.mConfirmPasswordEt = Utils.castView(view, R.id.confirm_password_edit_text, "field 'mConfirmPasswordEt'", EditText.class);
    confirmPasswordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focusedView, boolean hasFocus) {
        target.onFocusChange(focusedView, hasFocus);
      }
    });
    // These eight views get fields only and no listeners. findRequiredViewAsType throws an
    // IllegalStateException naming the field if the id is missing or the view has another type.
    target.mDateOfBirthTv = Utils.findRequiredViewAsType(source, R.id.date_of_birth_text_view, "field 'mDateOfBirthTv'", TextView.class);
    target.mNameFeedbackIv = Utils.findRequiredViewAsType(source, R.id.first_name_feedback_image_view, "field 'mNameFeedbackIv'", ImageView.class);
    target.mSurnameFeedbackIv = Utils.findRequiredViewAsType(source, R.id.surname_feedback_image_view, "field 'mSurnameFeedbackIv'", ImageView.class);
    target.mEmailFeedbackIv = Utils.findRequiredViewAsType(source, R.id.email_feedback_image_view, "field 'mEmailFeedbackIv'", ImageView.class);
    target.mPasswordFeedbackIv = Utils.findRequiredViewAsType(source, R.id.password_feedback_image_view, "field 'mPasswordFeedbackIv'", ImageView.class);
    target.mConfirmPasswordFeedbackIv = Utils.findRequiredViewAsType(source, R.id.confirm_password_feedback_image_view, "field 'mConfirmPasswordFeedbackIv'", ImageView.class);
    target.mDateOfBirthFeedbackIv = Utils.findRequiredViewAsType(source, R.id.date_of_birth_feedback_image_view, "field 'mDateOfBirthFeedbackIv'", ImageView.class);
    target.mDateOfBirthIv = Utils.findRequiredViewAsType(source, R.id.date_of_birth_image_view, "field 'mDateOfBirthIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.register_button, "field 'mRegisterBt' and method 'onClickRegister'");
    target.mRegisterBt = Utils.castView(view, R.id.register_button, "field 'mRegisterBt'", Button.class);
    registerButtonView = view;
    // Debounced like the other clicks, so a rapid second tap on register is dropped before it can
    // call onClickRegister again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_container, "field 'mDateContainer' and method 'onClickDate'");
    target.mDateContainer = Utils.castView(view, R.id.date_container, "field 'mDateContainer'", RelativeLayout.class);
    dateContainerView = view;
    // A tap anywhere in the date container opens the picker through onClickDate.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDate();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpByEmailActivity target = this.target;
    // target is cleared before anything else, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to the view tree, and any later use of them in
    // the activity throws a NullPointerException.
    target.mLoginHeaderBackIv = null;
    target.mLoginHeaderBackTv = null;
    target.mLoginInNowTv = null;
    target.mNameEt = null;
    target.mSurnameEt = null;
    target.mEmailEt = null;
    target.mPasswordEt = null;
    target.mConfirmPasswordEt = null;
    target.mDateOfBirthTv = null;
    target.mNameFeedbackIv = null;
    target.mSurnameFeedbackIv = null;
    target.mEmailFeedbackIv = null;
    target.mPasswordFeedbackIv = null;
    target.mConfirmPasswordFeedbackIv = null;
    target.mDateOfBirthFeedbackIv = null;
    target.mDateOfBirthIv = null;
    target.mRegisterBt = null;
    target.mDateContainer = null;

    loginHeaderBackArrowView.setOnClickListener(null);
    loginHeaderBackArrowView = null;
    loginBackTextView.setOnClickListener(null);
    loginBackTextView = null;
    logInTextView.setOnClickListener(null);
    logInTextView = null;
    // Focus listeners are removed with setOnFocusChangeListener, matching how they were added. The
    // saved views are needed because the activity's fields are already null.
    firstNameView.setOnFocusChangeListener(null);
    firstNameView = null;
    surnameView.setOnFocusChangeListener(null);
    surnameView = null;
    emailView.setOnFocusChangeListener(null);
    emailView = null;
    passwordView.setOnFocusChangeListener(null);
    passwordView = null;
    confirmPasswordView.setOnFocusChangeListener(null);
    confirmPasswordView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    dateContainerView.setOnClickListener(null);
    dateContainerView = null;
  }
}
