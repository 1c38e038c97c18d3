/*
 * Presents a fading overlay list of the user's trading packs and starts the server request that
 * opens the chosen one. An external button, given to the three-argument constructor, shows the
 * overlay, or shows a retry dialog when there is no network; tapping a row does the same check and
 * then calls openPack. openPack hides the overlay, shows a spinner, blocks scene input and starts
 * PutOpenPack. Its OpenPackListener then re-enables input, dismisses the spinner and, on a
 * successful response, refreshes the list and switches to the open pack scene. Most UI changes are
 * posted through runOnUiThread on the root activity.
 */
package com.belvaria.vtwhitelabel.customUI;

import android.content.Context;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.adapters.SelectPackAdapter;
import com.belvaria.vtwhitelabel.content.SimpleServerResponse;
import com.belvaria.vtwhitelabel.content.TradingPack;
import com.belvaria.vtwhitelabel.customUI.customDialogs.SpinnerDialogMainActivity;
import com.belvaria.vtwhitelabel.customUI.customDialogs.TwoButtonDialog;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.http.PutOpenPack;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;

import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenPackUI extends RelativeLayout implements AdapterView.OnItemClickListener {

    public static final String TAG = OpenPackUI.class.getSimpleName();
    /**
     * Set only by the fade-out listener; removeOpenPack checks it so that a second fade-out is not
     * started while one is running.
     */
    private boolean isAnimating = false;
    /**
     * Duration in milliseconds applied to both fades.
     */
    private long animationDuration = 400;
    private ImageView openPackButton;
    private View rootLayout;
    public SelectPackAdapter selectPackAdapter;
    /**
     * Both animations are rebuilt on every showUI(true), and removeSelf uses animationFadeOut, so
     * the overlay must have been shown at least once before it is removed.
     */
    private Animation animationFadeIn, animationFadeOut;
    /**
     * Bounds of the pack list frame, captured after the fade-in finishes; touches outside them
     * close the overlay. It stays null until then, so no outside-tap dismissal happens before the
     * first fade-in ends.
     */
    private Region viewRegion;
    private TextView countView;

    public OpenPackUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpenPackUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only this constructor sets openPackButton and countView. The XML constructors leave them
     * null, so no button listener is attached in init.
     */
    public OpenPackUI(Context context, ImageView openPackButton, TextView countView) {
        super(context);
        this.openPackButton = openPackButton;
        this.countView = countView;
        init();
    }

    private void init() {

        // With a non-null root, inflate attaches the layout to this view and returns that same
        // view, so rootLayout is the OpenPackUI itself and its visibility is the overlay's
        // visibility.
        rootLayout = inflate(getContext(), R.layout.select_packs, this);


        rootLayout.setVisibility(View.GONE);
        ListView listView = (ListView) findViewById(R.id.list_select_packs);
        listView.setOnItemClickListener(this);

        selectPackAdapter = new SelectPackAdapter();
        listView.setAdapter(selectPackAdapter);

        if (openPackButton != null) openPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a non-cancelable retry dialog appears. Retry closes it and
                // shows the list only once the network is back, otherwise the dialog stays open;
                // Cancel just closes it.
                if (Utils.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
                    showUI(true);
                } else {
                      final TwoButtonDialog noInternetDialog = new TwoButtonDialog(EngineGlobals.iRootActivity,
                        EngineGlobals.iResources.getString(R.string.general_no_internet_msg),
                        R.string.general_retry_btn,
                        R.string.general_cancel_btn);
                    noInternetDialog.setCancelable(false);
                    noInternetDialog.show();

                    noInternetDialog.setOnLeftButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Utils.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
                                noInternetDialog.dismiss();
                                showUI(true);
                            }
                        }
                    });
                    noInternetDialog.setOnRightButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            noInternetDialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    public boolean isOpenPackUIBeingDisplayed() {
        return (rootLayout.getVisibility() == View.VISIBLE);
    }

    public void removeSelf() {
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the alpha fades; fillAfter keeps the end frame, and the fade-out listener
                // hides the view when it ends.
                startAnimation(animationFadeOut);
            }
        });
    }

    public void showUI(final boolean isVisible) {

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (isVisible) {
                    // This guard stops a repeated show from rebuilding the animations and
                    // restarting the fade while the overlay is already visible.
                    if (!isOpenPackUIBeingDisplayed()) {
                        animationFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                        animationFadeIn.setDuration(animationDuration);
                        animationFadeIn.setAnimationListener(startAnimationListener());

                        animationFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
                        animationFadeOut.setDuration(animationDuration);
                        animationFadeOut.setFillAfter(true);
                        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                isAnimating = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Visibility goes to GONE only here, after the fade ends, so
                                // isOpenPackUIBeingDisplayed keeps reporting true during the
                                // fade-out.
                                isAnimating = false;
                                rootLayout.setVisibility(View.GONE);
                            }
                        });

                        // Because rootLayout is this view, both startAnimation calls target the
                        // same view with the same Animation object; the view is made visible
                        // between them.
                        startAnimation(animationFadeIn);

                        rootLayout.setVisibility(View.VISIBLE);
                        rootLayout.startAnimation(animationFadeIn);

                    }
                } else {
                    // Hiding skips the fade and leaves the animation state untouched.
                    rootLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showOpenPackButton(final boolean isVisible) {
        // The pack data is refreshed on the calling thread before the visibility change is posted,
        // so the count is read on the UI thread after the refresh. For example, three remaining
        // packs show the button with "3", while zero hides both views.
        selectPackAdapter.swapPacksData();
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (selectPackAdapter.getCount() > 0 && isVisible) {
                        openPackButton.setVisibility(View.VISIBLE);
                        countView.setVisibility(VISIBLE);
                        countView.setText(String.valueOf(selectPackAdapter.getCount()));
                    } else {
                        openPackButton.setVisibility(View.GONE);
                        countView.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // Taps are ignored while the scene has input disabled, which openPack sets until the
        // server answers. The current scene must be a WhiteLabelScene or the cast fails.
        if (((WhiteLabelScene) SceneManager.getCurrentScene()).isAllowUserInput()) {

            if (Utils.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
                openPack(position);
            }
            else {
                // This is the same retry flow as the open pack button, except that Retry opens the
                // tapped position, and only once the network is back.
                final TwoButtonDialog noInternetDialog = new TwoButtonDialog(EngineGlobals.iRootActivity,
                        EngineGlobals.iResources.getString(R.string.general_no_internet_msg),
                        R.string.general_retry_btn,
                        R.string.general_cancel_btn);
                noInternetDialog.setCancelable(false);
                noInternetDialog.show();

                noInternetDialog.setOnLeftButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isNetworkAvailable(EngineGlobals.iApplicationContext)) {
                            noInternetDialog.dismiss();
                            openPack(position);
                        }
                    }
                });
                noInternetDialog.setOnRightButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noInternetDialog.dismiss();
                    }
                });
            }
        }
    }

    public void openPack(int position){
        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the whole overlay directly, without the fade, while the spinner covers the
                // request.
                setVisibility(View.GONE);
                SpinnerDialogMainActivity.getInstance().show();
            }
        });
        // The pack is read from the adapter right away rather than in the posted runnable, so the
        // position must be valid in the adapter's current data.
        TradingPack pack = selectPackAdapter.getItem(position);
        // A new OpenPackListener is created here, so it captures the scene that is current at this
        // moment.
        PutOpenPack putOpenPack = PutOpenPack.getInstance(null, new OpenPackListener(), pack.getPackId());
        putOpenPack.start();
        // The pack ids are stored for the next scene when the request starts, before its result is
        // known.
        setOpenPackBundleParameters(pack.getPackId(), pack.getPackModelId());

        ((WhiteLabelScene) SceneManager.getCurrentScene()).setIsAllowUserInput(false);
    }

    public static void setOpenPackBundleParameters(long packId, int packModelId) {

        // Each call replaces the whole "open_pack" entry in the shared bundle with a new map
        // holding the pack id and pack model id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pack_opened_id", packId);
        params.put("pack_opened_model_id", packModelId);
        VtApp.vtBundle.put("open_pack", params);
    }

    public View getViewOfFirstItem() {
        return selectPackAdapter.getFirstView();
    }

    private Animation.AnimationListener startAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                HashMap<String, Object> eventArgs = new HashMap<>();
                //Fire the event to move the tutorial arrow over to the item in the list
                eventArgs.put("EVENT_ARG_X_1", String.valueOf(0));
                // Both coordinates are fixed at 0 and sent as strings.
                eventArgs.put("EVENT_ARG_Y_1", String.valueOf(0));
                SceneManager.notifyEvent(new Event(Event.EEvent.ETutorialMoveToSelectPack, eventArgs));
                final FrameLayout layout = ((FrameLayout) rootLayout.findViewById(R.id.select_pack_frame_layout));
                ViewTreeObserver vto = layout.getViewTreeObserver ();
                // The frame's bounds are valid only after layout, so they are read in a one-shot
                // pre-draw callback that removes itself on the first draw after the fade-in.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        layout.getViewTreeObserver().removeOnPreDrawListener(this);

                        //Define the region based on the bounds of the layout
                        viewRegion = new Region(
                                layout.getLeft(),
                                layout.getTop(),
                                layout.getRight(),
                                layout.getBottom());

                        // Returning true lets that frame draw normally.
                        return true;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private class OpenPackListener implements VtHttp.VtHttpListener {

        /**
         * This field initialiser runs when openPack constructs the listener, so input is
         * re-enabled on that scene even if the current scene changes before the response arrives.
         */
        final WhiteLabelScene scene = (WhiteLabelScene) SceneManager.getCurrentScene();

        @Override
        public void notifySuccess(String method, final String response) {
            VTLog.d(TAG, response);
            // Input is re-enabled before parsing, so it comes back even when the response is not
            // valid JSON.
            scene.setIsAllowUserInput(true);

            try {
                final JSONObject jsonObject = new JSONObject(response);

                final SimpleServerResponse serverResponse = new SimpleServerResponse(jsonObject, OpenPackUI.class.getSimpleName());

                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        SpinnerDialogMainActivity.getInstance().dismiss();

                        // On a failed service response only the spinner is dismissed; the list and
                        // the scene stay as they are.
                        if (serverResponse.isServiceResponseSuccess()) {
                            selectPackAdapter.swapPacksData();

                            // Once the last pack is opened, the overlay and its button are hidden
                            // before the scene switch.
                            if (selectPackAdapter.getCount() == 0) {
                                showUI(false);
                                showOpenPackButton(false);
                            }

                            //the server call was successful so show the open pack scene
                            MainActivity.goToOpenPackScene();
                        }
                    }
                });

            } catch (JSONException e) {
                // A malformed body is only logged and the spinner dismissed; no scene change
                // happens.
                VTLog.d(TAG, e.getMessage());
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SpinnerDialogMainActivity.getInstance().dismiss();
                    }
                });
            }
        }

        @Override
        public void notifyFailure(String method, int responseCode, String errorMessage, InputStreamReader errorStreamReader) {

            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SpinnerDialogMainActivity.getInstance().dismiss();
                }
            });

            // Any HTTP failure restores input and is only logged; the user sees no message.
            scene.setIsAllowUserInput(true);
            VTLog.d(TAG + "notify Failure", errorMessage);
        }
    }

    /**
     * Fades the overlay out when it is visible and not mid-animation. It returns true in every
     * case, so callers cannot tell whether anything was removed.
     */
    public boolean removeOpenPack(){
        if(!isAnimating)
            if(this.getVisibility() == View.VISIBLE)
                removeSelf();
        return true;
    }

    public View getViewOfFirstPackToOpen() {
        return getViewOfFirstItem();
    }

    public void openFirstPack() {
        // Position 0 is read straight from the adapter, so at least one pack must be listed.
        openPack(0); //open the first pack in the list
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();

        final int touchPointX = (int) ev.getX();
        final int touchPointY = (int) ev.getY();

        // Masking strips the pointer index bits, so only the first finger going down matches:
        // ACTION_POINTER_DOWN for a second finger (0x0105) masks to 5, not to ACTION_DOWN's 0.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The touch point is relative to this view, while the region holds the frame's
                // bounds relative to its parent. A down touch outside it hides the overlay at
                // once, without the fade, and the event is still passed on.
                if(viewRegion != null){
                    if(!viewRegion.contains(touchPointX, touchPointY))
                        showUI(false);
                }
        }
        return super.onTouchEvent(ev);
    }

}
