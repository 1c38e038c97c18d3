/*
 * Builds the trading controls on the back of a collection card and sends the card to the swap pool
 * for a chosen duration. initChildViews creates four duration buttons and a send button, each with
 * a text view laid over it at the same template position, and adds them to the card-back view the
 * parent class supplies. The duration buttons share one click handler that keeps a single button
 * highlighted and stores its duration in selectedDuration. The send button later passes that value
 * to the current CollectionScene. When no network is available, sending waits behind a
 * retry/cancel dialog.
 */
package com.belvaria.vtwhitelabel.customUI.collection_open_gl;

import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.objects.CollectionCardObject;
import com.belvaria.vtwhitelabel.scenes.CollectionScene;

public class CardBackTradingUIOpenGL extends CardBackNativeUIOpenGL implements View.OnClickListener {
	
	private Button btn1, btn2, btn3, btn4, sendToSwapBtn;
	private TextView btn1TextView, btn2TextView, btn3TextView, btn4TextView;
	private TextView btnBidTipTextView, btnSendTextView;

	/**
	 * Swap durations in seconds: 86400 is 24 × 3600, and 14400 is 4 × 3600. The chosen value goes
	 * unchanged to sendCardToSwapPool.
	 */
	private static final long HOURS_24 = 86400L;
	private static final long HOURS_12 = 43200L;
	private static final long HOURS_8 = 28800L;
	private static final long HOURS_4 = 14400L;

	/**
	 * Starts at four hours to match btn1, which initChildViews highlights first. Keep the two in
	 * step if the initially highlighted button changes.
	 */
	private long selectedDuration = HOURS_4;
	
	/**
	 * Text colour for unselected duration buttons; the selected one is drawn in white.
	 */
	public int collectionTextFontColor;

	/**
	 * Background for unselected duration buttons; btnSelectRes, set in initChildViews, marks the
	 * selected one.
	 */
	public int btnSelectDefaultRes = R.drawable.card_trade_duration_grey;
	public int btnSelectRes;
	
	private CollectionCardObject collectionCardObject;
	
	private static final int ORDINAL_OFFSET = 2;
	
	/**
	 * Ordinals passed with the card_back_trade_base template to setViewParams to position each
	 * control.
	 */
	private static final int BTN_1_TEMPLATE_ORDINAL = 19;
	private static final int BTN_2_TEMPLATE_ORDINAL = 20;
	private static final int BTN_3_TEMPLATE_ORDINAL = 21;
	private static final int BTN_4_TEMPLATE_ORDINAL = 22;
	private static final int BTN_SEND_TEMPLATE_ORDINAL = 26;
	

	public CardBackTradingUIOpenGL(CollectionCardObject cardObject) {
		super(cardObject);
		
		collectionCardObject = cardObject;
		
	}
	
	@Override
	public void initChildViews() {
		
		// Read before any button is styled, because the backgrounds and label colours below depend
		// on these two values.
		btnSelectRes = getCollectionDrawableResId();
		collectionTextFontColor = getTradesBackButtonTextColour();

		btn1 = new Button(EngineGlobals.iRootActivity);
		btn2 = new Button(EngineGlobals.iRootActivity);
		btn3 = new Button(EngineGlobals.iRootActivity);
		btn4 = new Button(EngineGlobals.iRootActivity);
		sendToSwapBtn = new Button(EngineGlobals.iRootActivity);

		btn1TextView = new TextView(EngineGlobals.iRootActivity);
		btn2TextView = new TextView(EngineGlobals.iRootActivity);
		btn3TextView = new TextView(EngineGlobals.iRootActivity);
		btn4TextView = new TextView(EngineGlobals.iRootActivity);
		btnBidTipTextView = new TextView(EngineGlobals.iRootActivity);
		btnSendTextView = new TextView(EngineGlobals.iRootActivity);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);		
		sendToSwapBtn.setOnClickListener(this);

		// Only btn1 starts with the selected background, matching the four-hour default of
		// selectedDuration.
		btn1.setBackgroundResource(btnSelectRes);
		btn2.setBackgroundResource(btnSelectDefaultRes);
		btn3.setBackgroundResource(btnSelectDefaultRes);
		btn4.setBackgroundResource(btnSelectDefaultRes);
		sendToSwapBtn.setBackgroundResource(getSendToTradesButtonResId());		

		TypedValue outValue = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_x_pos, outValue, true);
    	
    	outValue = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_y_pos, outValue, true);
    	
    	outValue = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_width, outValue, true);
    	
    	outValue = new TypedValue();
		EngineGlobals.iResources.getValue(R.dimen.card_back_trades_front_image_height, outValue, true);

    	RelativeLayout.LayoutParams params;
		
		// Each button and its label share the same params so the label sits exactly on the button.
		// Adding the label second draws it on top and keeps it visible.
		params = setViewParams("card_back_trade_base", BTN_1_TEMPLATE_ORDINAL);
		// White because btn1 starts selected; the other duration labels use the unselected colour.
		setTradesButtonTextView(R.string.card_back_trading_1_btn, EngineGlobals.iResources.getColor(R.color.white), btn1TextView);
		cardViewCardBack.addView(btn1, params);
		cardViewCardBack.addView(btn1TextView, params);

		params = setViewParams("card_back_trade_base", BTN_2_TEMPLATE_ORDINAL);
		setTradesButtonTextView(R.string.card_back_trading_2_btn, collectionTextFontColor, btn2TextView);
		cardViewCardBack.addView(btn2, params);
		cardViewCardBack.addView(btn2TextView, params);

		params = setViewParams("card_back_trade_base", BTN_3_TEMPLATE_ORDINAL);
		setTradesButtonTextView(R.string.card_back_trading_3_btn, collectionTextFontColor, btn3TextView);
		cardViewCardBack.addView(btn3, params);
		cardViewCardBack.addView(btn3TextView, params);

		params = setViewParams("card_back_trade_base", BTN_4_TEMPLATE_ORDINAL);
		setTradesButtonTextView(R.string.card_back_trading_4_btn, collectionTextFontColor, btn4TextView);
		cardViewCardBack.addView(btn4, params);
		cardViewCardBack.addView(btn4TextView, params);

		params = setViewParams("card_back_trade_base", BTN_SEND_TEMPLATE_ORDINAL);
		setTradesButtonTextView(R.string.card_back_trading_send_btn, EngineGlobals.iResources.getColor(R.color.white), btnSendTextView);
		cardViewCardBack.addView(sendToSwapBtn, params);
		cardViewCardBack.addView(btnSendTextView, params);
		
	}

	@Override
	public void onClick(View v) {
		// The send button submits; any other clicked view is one of the four duration buttons, the
		// only other views given this listener.
		if (v.equals(sendToSwapBtn)) {
			// Assumes the current scene is a CollectionScene; any other scene type makes this cast
			// throw ClassCastException.
			final CollectionScene collectionScene = (CollectionScene) SceneManager.getCurrentScene();
			if (Utils.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
				collectionScene.sendCardToSwapPool(selectedDuration);
			} else {
				final TwoButtonDialog noInternetDialog = new TwoButtonDialog(EngineGlobals.iRootActivity, EngineGlobals.iResources.getString(R.string.general_no_internet_msg), R.string.general_retry_btn, R.string.general_cancel_btn);
				// Not cancelable, so the user must choose retry or cancel to leave the dialog.
				noInternetDialog.setCancelable(false);
				noInternetDialog.show();
				
				noInternetDialog.setOnLeftButtonClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						// Retry checks the network again and leaves the dialog open while still
						// offline. Once online it dismisses and sends with whatever duration is
						// selected at that moment.
						if (Utils.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
							noInternetDialog.dismiss();
							collectionScene.sendCardToSwapPool(selectedDuration);
						}
					}	
				});
				
				noInternetDialog.setOnRightButtonClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						noInternetDialog.dismiss();
					}
				});
			}
		} else {
			// All four are reset to the unselected look first, then only the clicked one is
			// restyled, so exactly one appears chosen.
			btn1.setBackgroundResource(btnSelectDefaultRes);
			btn2.setBackgroundResource(btnSelectDefaultRes);
			btn3.setBackgroundResource(btnSelectDefaultRes);
			btn4.setBackgroundResource(btnSelectDefaultRes);
			
			btn1TextView.setTextColor(collectionTextFontColor);
			btn2TextView.setTextColor(collectionTextFontColor);
			btn3TextView.setTextColor(collectionTextFontColor);
			btn4TextView.setTextColor(collectionTextFontColor);

			// Example: tapping btn3 stores 43200 seconds (12 hours) and turns btn3 white on the
			// selected background.
			if (v.equals(btn1)) {
				selectedDuration = HOURS_4;
				btn1.setBackgroundResource(btnSelectRes);
				btn1TextView.setTextColor(EngineGlobals.iResources.getColor(R.color.white));
			}
			if (v.equals(btn2)) {
				selectedDuration = HOURS_8;
				btn2.setBackgroundResource(btnSelectRes);
				btn2TextView.setTextColor(EngineGlobals.iResources.getColor(R.color.white));
			}
			if (v.equals(btn3)) {
				selectedDuration = HOURS_12;
				btn3.setBackgroundResource(btnSelectRes);
				btn3TextView.setTextColor(EngineGlobals.iResources.getColor(R.color.white));
			}
			if (v.equals(btn4)) {
				selectedDuration = HOURS_24;
				btn4.setBackgroundResource(btnSelectRes);
				btn4TextView.setTextColor(EngineGlobals.iResources.getColor(R.color.white));
			}
		}
	}
	
}
