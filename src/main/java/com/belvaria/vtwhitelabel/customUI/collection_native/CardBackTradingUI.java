/*
 * Builds the card-back trading panel: a front card image, four duration buttons and a send button,
 * each label a TextView sharing its button's layout box. Clicking a duration button highlights it
 * and stores its length in seconds in selectedDuration. Clicking send forwards that duration, the
 * selected card and any bid-tip card model id to the hosting CollectionActivity, or shows a
 * retry/cancel dialog when offline. onSearchListItemClick records a chosen bid-tip model on the
 * CollectionCard, which the send handler reads through getBidTipCardModelId.
 */
package com.belvaria.vtwhitelabel.customUI.collection_native;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.activities.CollectionActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.CardBackTradesSearchDialog;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.Card;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.objects.CollectionCard;

import java.util.ArrayList;

public class CardBackTradingUI extends CardBackNativeUI implements View.OnClickListener, CardBackTradesSearchDialog.OnSearchListItemClickListener {

    /**
     * Assigned from the activity in the constructor; receives the send request.
     */
    private OnSendToTradesBtnClickListener onSendToTradesBtnClickListener;

    /**
     * Added to the layout with no image set here; callers reach it through getCardImageView.
     */
    private ImageView cardImageView;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button sendToSwapBtn;
    private TextView btn1TextView;
    private TextView btn2TextView;
    private TextView btn3TextView;
    private TextView btn4TextView;
    private TextView btnSendTextView;

    /**
     * Background of the selected duration button
     */
    public int btnSelectRes = 0;
    /**
     * Label colour for unselected duration buttons; the selected button's label is white.
     */
    public int collectionTextFontColor;
    /**
     * Grey background used for every unselected duration button.
     */
    public int btnSelectDefaultRes = R.drawable.card_trade_duration_grey;


    /**
     * Layer ordinals in the card_back_trade_base template: buttons 1 to 4 use 19 to 22, and the
     * send button uses 26.
     */
    private static final int BTN_1_TEMPLATE_ORDINAL = 2 + 17;
    private static final int BTN_2_TEMPLATE_ORDINAL = 3 + 17;
    private static final int BTN_3_TEMPLATE_ORDINAL = 4 + 17;
    private static final int BTN_4_TEMPLATE_ORDINAL = 5 + 17;
    private static final int BTN_SEND_TEMPLATE_ORDINAL = 6 + 20;

    private static final int ORDINAL_OFFSET = 2;

    /**
     * Trade durations expressed in seconds: 14400, 28800, 43200 and 86400.
     */
    private static final long HOURS_4 = 4 * 60 * 60;
    private static final long HOURS_8 = 8 * 60 * 60;
    private static final long HOURS_12 = 12 * 60 * 60;
    private static final long HOURS_24 = 24 * 60 * 60;

    /**
     * Defaults to 4 hours, matching btn1 being drawn selected at start.
     */
    private long selectedDuration = HOURS_4;

    private float parentScale;
    private CollectionActivity collectionActivity;

    public CardBackTradingUI(float parentScale, CollectionActivity collectionActivity, CollectionCard collectionCard) {
        super(collectionCard, collectionActivity);
        // This assignment compiles only because CollectionActivity implements
        // OnSendToTradesBtnClickListener.
        this.onSendToTradesBtnClickListener = collectionActivity;
        this.parentScale = parentScale;
        this.collectionActivity = collectionActivity;
    }

    @Override
    public void initChildViews() {
        // btnSelectRes can be 0 when no drawable is found; setBackgroundResource(0) then leaves
        // the selected button without a background.
        btnSelectRes = getCollectionDrawableResId();
        collectionTextFontColor = getTradesBackButtonTextColour();

        cardImageView = new ImageView(EngineGlobals.iRootActivity);
        btn1 = new Button(EngineGlobals.iRootActivity);
        btn2 = new Button(EngineGlobals.iRootActivity);
        btn3 = new Button(EngineGlobals.iRootActivity);
        btn4 = new Button(EngineGlobals.iRootActivity);
        sendToSwapBtn = new Button(EngineGlobals.iRootActivity);

        btn1TextView = new TextView(EngineGlobals.iRootActivity);
        btn2TextView = new TextView(EngineGlobals.iRootActivity);
        btn3TextView = new TextView(EngineGlobals.iRootActivity);
        btn4TextView = new TextView(EngineGlobals.iRootActivity);
        btnSendTextView = new TextView(EngineGlobals.iRootActivity);

        // One handler serves all five buttons and tells them apart by identity in onClick.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        sendToSwapBtn.setOnClickListener(this);

        // btn1 starts selected to match the 4-hour default; the other three start grey.
        btn1.setBackgroundResource(btnSelectRes);
        btn2.setBackgroundResource(btnSelectDefaultRes);
        btn3.setBackgroundResource(btnSelectDefaultRes);
        btn4.setBackgroundResource(btnSelectDefaultRes);
        sendToSwapBtn.setBackgroundResource(getSendToTradesButtonResId());

        // getValue with reference resolution reads the raw dimen values; getFloat then yields the
        // fractions passed to setViewParams.
        TypedValue xTypedValue = new TypedValue();
        EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_x_pos, xTypedValue, true);
        TypedValue yTypedValue = new TypedValue();
        EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_y_pos, yTypedValue, true);
        TypedValue wTypedValue = new TypedValue();
        EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_width, wTypedValue, true);
        TypedValue hTypedValue = new TypedValue();
        EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_height, hTypedValue, true);

        RelativeLayout.LayoutParams frontImageParams = setViewParams(xTypedValue.getFloat(), yTypedValue.getFloat(), wTypedValue.getFloat(), hTypedValue.getFloat());
        addView(cardImageView, frontImageParams);

        // Each label is added after its button using the same params object, so text and button
        // share one box.
        RelativeLayout.LayoutParams btn1Params = setViewParams("card_back_trade_base", BTN_1_TEMPLATE_ORDINAL);
        // btn1's label starts white because btn1 starts selected; unselected labels use
        // collectionTextFontColor.
        setTradesButtonTextView(R.string.card_back_trading_1_btn, EngineGlobals.iResources.getColor(R.color.white), btn1TextView, parentScale);
        addView(btn1, btn1Params);
        addView(btn1TextView, btn1Params);

        RelativeLayout.LayoutParams btn2Params = setViewParams("card_back_trade_base", BTN_2_TEMPLATE_ORDINAL);
        setTradesButtonTextView(R.string.card_back_trading_2_btn, collectionTextFontColor, btn2TextView, parentScale);
        addView(btn2, btn2Params);
        addView(btn2TextView, btn2Params);

        RelativeLayout.LayoutParams btn3Params = setViewParams("card_back_trade_base", BTN_3_TEMPLATE_ORDINAL);
        setTradesButtonTextView(R.string.card_back_trading_3_btn, collectionTextFontColor, btn3TextView, parentScale);
        addView(btn3, btn3Params);
        addView(btn3TextView, btn3Params);

        RelativeLayout.LayoutParams btn4Params = setViewParams("card_back_trade_base", BTN_4_TEMPLATE_ORDINAL);
        setTradesButtonTextView(R.string.card_back_trading_4_btn, collectionTextFontColor, btn4TextView, parentScale);
        addView(btn4, btn4Params);
        addView(btn4TextView, btn4Params);

        RelativeLayout.LayoutParams btnSendParams = setViewParams("card_back_trade_base", BTN_SEND_TEMPLATE_ORDINAL);
        // The send label is always white, independent of the collection colours.
        setTradesButtonTextView(R.string.card_back_trading_send_btn, EngineGlobals.iResources.getColor(R.color.white), btnSendTextView, parentScale);
        addView(sendToSwapBtn, btnSendParams);
        addView(btnSendTextView, btnSendParams);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(sendToSwapBtn)) {
            ArrayList<String> bidTipCardModelIdList = new ArrayList<>();
            // An id of 0 means no bid-tip model was chosen, so an empty list is sent.
            if (collectionCard.getBidTipCardModelId() != 0) {
                bidTipCardModelIdList.add(String.valueOf(collectionCard.getBidTipCardModelId()));
            }

            if (Utils.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
                // The request goes to the activity only when a network is available; the duration
                // is in seconds.
                onSendToTradesBtnClickListener.sendToTradesBtnClick(selectedDuration, collectionCard.getSelectedCard(), bidTipCardModelIdList);
            } else {
                // The dialog cannot be cancelled by back or outside touch; only its buttons close
                // it.
                final TwoButtonDialog noInternetDialog = new TwoButtonDialog(collectionActivity, EngineGlobals.iResources.getString(R.string.general_no_internet_msg), R.string.general_retry_btn, R.string.general_cancel_btn);
                noInternetDialog.setCancelable(false);
                noInternetDialog.show();
                // Retry dismisses the dialog only once the network is back. It does not resend the
                // request, so send must be pressed again.
                noInternetDialog.setOnLeftButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
                            noInternetDialog.dismiss();
                        }
                    }
                });

                noInternetDialog.setOnRightButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noInternetDialog.dismiss();
                    }
                });
            }
        } else {
            // Every duration click first resets all four buttons and labels to unselected, then
            // highlights the clicked one below. This keeps exactly one button selected.
            btn1.setBackgroundResource(btnSelectDefaultRes);
            btn2.setBackgroundResource(btnSelectDefaultRes);
            btn3.setBackgroundResource(btnSelectDefaultRes);
            btn4.setBackgroundResource(btnSelectDefaultRes);
            btn1TextView.setTextColor(collectionTextFontColor);
            btn2TextView.setTextColor(collectionTextFontColor);
            btn3TextView.setTextColor(collectionTextFontColor);
            btn4TextView.setTextColor(collectionTextFontColor);

            // The buttons map to 4, 8, 12 and 24 hours in order; the clicked button gets the
            // selected background and a white label.
            if (view.equals(btn1)) {
                selectedDuration = HOURS_4;
                btn1.setBackgroundResource(btnSelectRes);
                btn1TextView.setTextColor(EngineGlobals.iResources.getColor(R.color.white));

            }
            if (view.equals(btn2)) {
                selectedDuration = HOURS_8;
                btn2.setBackgroundResource(btnSelectRes);
                btn2TextView.setTextColor(EngineGlobals.iResources.getColor(R.color.white));
            }
            if (view.equals(btn3)) {
                selectedDuration = HOURS_12;
                btn3.setBackgroundResource(btnSelectRes);
                btn3TextView.setTextColor(EngineGlobals.iResources.getColor(R.color.white));
            }
            if (view.equals(btn4)) {
                selectedDuration = HOURS_24;
                btn4.setBackgroundResource(btnSelectRes);
                btn4TextView.setTextColor(EngineGlobals.iResources.getColor(R.color.white));
            }
        }
    }

    public ImageView getCardImageView() {
        return cardImageView;
    }

    @Override
    public void onSearchListItemClick(CardModel cardModel) {
        collectionCard.setBidTipCardModel(cardModel);
    }

    /**
     * Implemented by the hosting activity. The id list holds zero or one id string, and the
     * duration is in seconds.
     */
    public interface OnSendToTradesBtnClickListener {
        void sendToTradesBtnClick(long selectedDuration, Card card, ArrayList<String> bidTipCardModelId);
    }
}
