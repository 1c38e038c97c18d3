/*
 * Lets the user type a promo code and redeem it for a card. The unlock button dismisses the input
 * dialog and calls validateCode. That method first looks in the local Realm store for the same
 * code already used under the current customer id; if one is found, an error is shown and no
 * request is sent. Otherwise the code is posted to the server, and the response is handled on the
 * UI thread. On success the code is stored locally and FreeCardUIDialog is shown; server error
 * codes map to specific messages. The dismiss override also hides the shared spinner, so every
 * path that closes this dialog clears it.
 */
package com.belvaria.vtwhitelabel.customUI.customDialogs;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Customer;
import com.belvaria.vtwhitelabel.content.UnlockNewCardResponse;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.http.PostPromotionalCodeAllocation;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPromoCode;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCodeDialog extends TwoButtonDialog {
    private String TAG = PromoCodeDialog.class.getSimpleName();

    /**
     * By Java's field order, this initialiser runs after the TwoButtonDialog constructor returns,
     * so the lookup sees whatever content view that constructor set.
     */
    private EditText editText = (EditText) findViewById(R.id.edit_text);

    public PromoCodeDialog() {
        super(EngineGlobals.iRootActivity, EngineGlobals.iResources.getString(R.string.promo_code_dialog_main_label), R.string.promo_code_dialog_unlock_btn, R.string.promo_code_dialog_cancel_btn);

        editText.setVisibility(View.VISIBLE);
        // AllCaps upper-cases typed input. isCodeUsed compares codes ignoring case regardless.
        InputFilter caps = new InputFilter.AllCaps();
        editText.setFilters(new InputFilter[]{caps});

        setOnLeftButtonClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closing first also hides any spinner through the dismiss override. The server
                // callbacks show this dialog again.
                dismiss();
                validateCode(editText.getText().toString());
            }
        });
    }

    /**
     * Runs its work on the UI thread because it may show dialogs. The request listener's callbacks
     * arrive off the UI thread and post back to it.
     */
    public void validateCode(final String codeEntered){

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(isCodeUsed(codeEntered)){
                    new SimpleOkDialogMainActivity(EngineGlobals.iResources.getString(R.string.promo_code_dialog_promo_used_msg)).show();
                }else{
                    SpinnerDialogMainActivity.showDialog();
                    PostPromotionalCodeAllocation.getInstance(null, new VtHttp.VtHttpListener() {
                        @Override
                        public void notifySuccess(final String url, final String result) {
                            // Running in a different thread to the main UI thread.
                            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Dialog was created and dismissed in the above lines.
                                    // Need to show again!
                                    show();
                                    VTLog.d(TAG, result);
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        UnlockNewCardResponse unlockNewCardResponse = new UnlockNewCardResponse(jsonObject, true);

                                        if (unlockNewCardResponse.isServiceResponseSuccess()) {
                                            // On success the reshown input dialog is closed again,
                                            // which leaves only the free card dialog, if any, on
                                            // screen.
                                            dismiss();
                                            SpinnerDialogMainActivity.dismissDialog();

                                            //save in DB
                                            storeCodeInDB(codeEntered);

                                            // The free card is read from Customer, not from this
                                            // response. If it is null or its id is 0, nothing
                                            // follows the success.
                                            CardModel cardModel = Customer.getInstance().getFreeCardCardModel();

                                            if(cardModel != null && cardModel.getCardModelId()!= 0){
                                                new FreeCardUIDialog().show();
                                            }
                                        } else {
                                            // The server's exception message acts as an error
                                            // code. "1" selects the invalid-code text, "5" the
                                            // expired text, and anything else keeps the generic
                                            // text the dialog was built with. This dialog stays
                                            // open behind the error, so the user can edit the code
                                            // and retry.
                                            String errorCode = unlockNewCardResponse.getServiceResponseExceptionMessage();
                                            SpinnerDialogMainActivity.dismissDialog();
                                            VTLog.d(TAG, "error code " + errorCode);

                                            String errorText = EngineGlobals.iResources.getString(R.string.promo_code_dialog_generic_error_msg);
                                            SimpleOkDialogMainActivity dialog = new SimpleOkDialogMainActivity(errorText);

                                            switch (errorCode) {
                                                case "1":
                                                    errorText = EngineGlobals.iResources.getString(R.string.promo_code_dialog_invalid_code_msg);
                                                    dialog.setDialogText(errorText);
                                                    dialog.show();
                                                    break;
                                                case "5":
                                                    errorText = EngineGlobals.iResources.getString(R.string.promo_code_dialog_promotion_expired_msg);
                                                    dialog.setDialogText(errorText);
                                                    dialog.show();
                                                    break;
                                                default:
                                                    dialog.show();
                                                    break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON also leaves the input dialog open and
                                        // reports the generic message.
                                        SpinnerDialogMainActivity.dismissDialog();
                                        VTLog.d(TAG, "invalid response " + e.getMessage());
                                        new SimpleOkDialogMainActivity(EngineGlobals.iResources.getString(R.string.promo_code_dialog_generic_error_msg)).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void notifyFailure(String url, final int httpStatusCode, String reasonPhrase, InputStreamReader error) {
                            // Running in a different thread to the main UI thread.
                            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Dialog was created and dismissed in the above lines.
                                    // Need to show again!
                                    SpinnerDialogMainActivity.dismissDialog();
                                    show();

                                    VTLog.d(TAG, "notify Failure() " + httpStatusCode);
                                    dismiss();
                                    // Any HTTP failure ends with the input dialog closed and the
                                    // generic error shown.
                                    new SimpleOkDialogMainActivity(EngineGlobals.iResources.getString(R.string.promo_code_dialog_generic_error_msg)).show();
                                }
                            });
                        }
                    },
                    codeEntered
                    ).start();
                }
            }
        });
    }

    /**
     * Records the code against the customer's display id in one Realm transaction, so isCodeUsed
     * rejects it next time for this user only. The Realm instance is closed once the write is
     * committed.
     */
    private void storeCodeInDB(String promoCode){
        Realm realm = LocalDBHelper.getRealmInstance();
        realm.beginTransaction();

        LDBPromoCode ldbPromoCode = realm.createObject(LDBPromoCode.class);
        ldbPromoCode.setUserId(Customer.getInstance().getIdDisplay());
        ldbPromoCode.setPromoCode(promoCode);
        realm.commitTransaction();
        VTLog.d(PromoCodeDialog.class.getSimpleName(), "saving in db");

        realm.close();
    }
    /**
     * Scans every stored record and returns true at the first one whose user id equals the current
     * display id and whose code matches ignoring case. An empty table, or a code stored only under
     * other users, gives false.
     */
    private static boolean isCodeUsed(String code){
        boolean promoCodeUsed = false;
        Realm realm = LocalDBHelper.getRealmInstance();
        RealmQuery<LDBPromoCode> query = realm.where(LDBPromoCode.class);
        RealmResults<LDBPromoCode> result1 = query.findAll();

        for (int i =0; result1.size()> i; i ++){
            LDBPromoCode ldbPromoCode = result1.get(i);
            if (Customer.getInstance().getIdDisplay().equals(ldbPromoCode.getUserId())) {
                if(code.equalsIgnoreCase(ldbPromoCode.getPromoCode())){
                    promoCodeUsed = true;
                    break;
                }else {
                    promoCodeUsed = false;
                }
            } else {
                promoCodeUsed = false;
            }
        }
        realm.close();
        return promoCodeUsed;

    }

    /**
     * Every close also hides the shared spinner: the one before validateCode, the success path and
     * the HTTP failure path.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SpinnerDialogMainActivity.dismissDialog();
    }
}
