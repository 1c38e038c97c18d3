package activities.albumActivities;

import activities.BaseActivity;
import activities.mainTabActivities.ShopActivity;

import adapters.PackCardsAdapter;
import adapters.PackOpeningCardAdapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import asyncTasks.TaskManager;

import callbacks.OnSingleObjectFetchCompleteListener;
import callbacks.OpenPackListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.plattysoft.leonids.ParticleSystem;
import com.wenchao.cardstack.CardStack;

import constants.VTGlobals;

import customUi.albumCustomViews.CardControlButtonsUI;

import dialog.BuyCoinsHintDialog;

import data.DataHolderSingleton;

import helpers.FirebaseHelper;
import helpers.ShopPurchaseHelper;
import helpers.SocialShareHelper;

import http.GetCustomerStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import model.PackAssets;
import model.PackModel;
import model.Product;
import model.PurchasedPack;
import model.PurchasedResponseObject;

import mivatix.telrivio.com.vtclientmappcardcompositor.callbacks.OnCardLoadedListener;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

import util.GeneralUtils;

/**
 * Displays video animation, card list on a stack, buy again button if possible and the ability to share it.
 * Short flow: Play animation video -> Add adapter -> Show cards in a card stack
 * Also load count for the current card and show remaining card in the list.
 */

public class OpenPackActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener, OnCardLoadedListener {

    private CardStack cardStack; //Keeps cards to be shown
    private ArrayList<String> cardList = new ArrayList<>(); //List of cards to be shown as cards
    private Button buyAgainButton; //Handle buy again
    private CardControlButtonsUI cardControlButtons; //Controls for the current card
    private RelativeLayout activityContainer, animationContainer; //Use for swapping animation and view stack
    private TextureView videoTextureView; //Use to show video animation on TextureView
    private MediaPlayer mediaPlayer; //Use to play video
    private Surface videoSurface; //Surface wrapping the texture the video draws into
    private PackCardsAdapter packCardsAdapter; //Feed cards into a card stack
    ImageView topPackImage, bottomPackImage; //Top and bottom halves of the pack
    private long lastBuyClickTime = 0; //Buy again will trigger buy dialog. Check the time elapsed between a click and last click
    private Vibrator vibrator; //Create vibration

    Activity hostActivity; //Ensure action are performed on a dedicated host

    OpenPackListener openPackListener; //Listener for (Actual) buy can open process. This is to refresh current opened card and start a new
    //activity after buy successfully

    Product product; //Product to buy again, if any
    String packModelId; //Pack model id
    private HashMap<String, Integer> cardCounts = new HashMap<>(); //Count of each card in the pack
    protected RecyclerView recyclerView; //New recycler view to replace card view after swipe
    protected RecyclerView.LayoutManager layoutManager;
    public TaskManager taskManager2; //Created when the thumbnail list is shown
    private Long cardCount; //Single card in/out count
    private PackOpeningCardAdapter packOpeningCardAdapter; //Recycler view for contains thumbnail of card list
    private boolean adapterReady = false; //Set once the thumbnail list is shown
    String packName; //Show on title after done

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and inflation, or the views will not pick it
        // up.
        setTheme(R.style.CardDetailPopupStyle);
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_open_pack);

        hostActivity = this;

        //Handle bundle if exists
        if (getIntent().getExtras() != null) {
            cardList = getIntent().getStringArrayListExtra("tag_card_list");
            product = getIntent().getParcelableExtra("open_pack_product");
            packModelId = getIntent().getStringExtra("tag_pack_model_id");
        }

        //Shuffle card list before adding to adapter
        if (cardList != null) {
            Collections.shuffle(cardList);
        }

        //Initialize views
        cardStack = (CardStack) findViewById(R.id.container);
        buyAgainButton = (Button) findViewById(R.id.open_pack_buy_again);
        cardControlButtons = (CardControlButtonsUI) findViewById(R.id.open_pack_button_group);
        activityContainer = (RelativeLayout) findViewById(R.id.activity_container_wrapper);
        animationContainer = (RelativeLayout) findViewById(R.id.animation_container_wrapper);
        topPackImage = (ImageView) findViewById(R.id.pack_open_animation_pack_top);
        bottomPackImage = (ImageView) findViewById(R.id.pack_open_animation_pack_bottom);
        videoTextureView = (TextureView) findViewById(R.id.animation_bg_video);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        //Setup top bar
        topBar.hideMenuButton();
        topBar.showShareIcon().showCountLabel();
        hideTopBarMenu();

        //Setup transparent texture view
        videoTextureView.setSurfaceTextureListener(this);
        // When the surface already exists, its available event has passed, so it is handled by
        // hand here.
        if(videoTextureView.isAvailable()){
            onSurfaceTextureAvailable(videoTextureView.getSurfaceTexture(), videoTextureView.getWidth(), videoTextureView.getHeight());
        }
        //Start show progress dialog
        baseProgressBar.show();

        //Load pack model to get its pack assets
        FirebaseHelper.loadPackModel(packModelId, new OnSingleObjectFetchCompleteListener() {
            @Override
            public void onSingleObjectFetchComplete(Object object) {
                PackModel packModel = (PackModel) object;
                // Falls back to "Pack" when the model or its name is missing.
                packName = (packModel != null && packModel.getName() != null) ? packModel.getName() : "Pack";

                //Pack does not exist
                if(packModel == null){
                    showDefaultPackImages();
                    finishPackLoad();
                } else {
                    PackAssets packAssets = packModel.getAssets();

                    //Pack assets does not exist
                    if (packAssets == null) {
                        showDefaultPackImages();
                        finishPackLoad();
                    } else {
                        String top = packAssets.getTop();
                        String bottom = packAssets.getBottom();

                        //Pack assets are null
                        if (top == null || bottom == null) {
                            showDefaultPackImages();
                            finishPackLoad();
                        } else {
                            try {
                                // Each URL is the prefix plus the asset name plus ".png", so an
                                // asset "x" loads prefix + "x.png".
                                String topUrl = VTGlobals.cdnUrl + top + ".png";
                                String bottomUrl = VTGlobals.cdnUrl + bottom + ".png";

                                //Pack assets load successful. Update the flagging. Will update title upon everything is ready
                                if (hostActivity != null) {
                                    Glide.with(hostActivity).load(topUrl).listener(new RequestListener() {
                                        @Override
                                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                            // A failure makes finishPackLoad put the default image
                                            // in both halves, which also marks both ready. One
                                            // failure therefore completes the load without waiting
                                            // for the other request.
                                            topImageFailed = true;
                                            finishPackLoad();
                                            // Returning true stops Glide from putting its error
                                            // placeholder over the default image.
                                            return true;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            topImageReady = true;
                                            finishPackLoad();
                                            return false;
                                        }
                                    }).into(topPackImage);
                                }
                                if (hostActivity != null) {
                                    Glide.with(hostActivity).load(bottomUrl).listener(new RequestListener() {
                                        @Override
                                        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                                            bottomImageFailed = true;
                                            finishPackLoad();
                                            return true;
                                        }

                                        @Override
                                        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            bottomImageReady = true;
                                            finishPackLoad();
                                            return false;
                                        }
                                    }).into(bottomPackImage);
                                }
                            } catch (IllegalArgumentException e) {
                                // Glide.with throws IllegalArgumentException for a destroyed
                                // activity. It is swallowed here, and finishPackLoad is then never
                                // reached, so the title stays unset.
                                e.getMessage();
                            }
                        }
                    }
                }
            }
        });

        // After a buy-again, this starts a fresh OpenPackActivity with the new cards and closes
        // this one. The product is passed on only when non-null, because the buy-again button
        // depends on it.
        openPackListener = new OpenPackListener() {
            @Override
            public void onPackOpened(ArrayList<String> cardList, Product product, String packModelId) {
                Intent intent = null;
                try {
                    intent = new Intent(hostActivity, OpenPackActivity.class);
                    intent.putExtra("tag_card_list", cardList);
                    intent.putExtra("tag_pack_model_id", packModelId);
                    if(product != null){
                        intent.putExtra("open_pack_product", product);
                    }
                    hostActivity.startActivity(intent);

                    // Finishing after the start keeps back navigation from returning to the pack
                    // that was already opened.
                    finish();
                } catch (NullPointerException e){
                    //Host activity is null once destroyed
                    e.getMessage();
                }
            }
        };
    }

    /**
     * To avoid leaking of media player
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared so that async callbacks arriving later see a null host.
        hostActivity = null;
    }

    /**
     * Default pack image if loading failed
     */
    final void showDefaultPackImages() {
        topPackImage.setImageResource(R.drawable.pack_top);
        bottomPackImage.setImageResource(R.drawable.pack_bottom);
        // Marking both ready lets finishPackLoad complete straight away.
        topImageReady = true;
        bottomImageReady = true;
    }

    //Flagging params
    boolean topImageReady = false, bottomImageReady = false, topImageFailed = false, bottomImageFailed = false;
    boolean packFadeShown = false; //Set once the fade-in in onPrepared has run

    /**
     * Change title if both pack images are ready (load success/failed) or any of images failed
     * Reset flag after titled changed - Tile update
     */
    final synchronized void finishPackLoad(){
        try {
            if (topImageFailed || bottomImageFailed) {
                showDefaultPackImages();
            }

            if (topImageReady && bottomImageReady) {
                // The halves are kept invisible here until the fade-in in onPrepared brings them
                // to full alpha. Once it has run, their alpha is left as it is.
                if (!packFadeShown) {
                    topPackImage.setAlpha(0f);
                    bottomPackImage.setAlpha(0f);
                }
                topBar.setTitleHtml(packName);
                // The flags are cleared so the next pair of load results is tracked from scratch.
                topImageReady = false;
                bottomImageReady = false;
                topImageFailed = false;
                bottomImageFailed = false;
            }
        } catch (NullPointerException e){
            //Ignore null exception
            e.getMessage();
        }
    }

    /**
     * Handles buy again and share clicks
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // This listener is only registered when product is non-null and not a one-off sale, so
        // product is set on this branch.
        if (view.getId() == buyAgainButton.getId()) {
            //Ensure fast clicking can't be done
            if (SystemClock.elapsedRealtime() - lastBuyClickTime < 5000){
                return;
            }
            // The time is stored before the request, so a click that fails still blocks clicks for
            // the next 5 s.
            lastBuyClickTime = SystemClock.elapsedRealtime();

            //Clear pack images
            topPackImage.setImageResource(0);
            bottomPackImage.setImageResource(0);

            //Refresh customer status before buying
            GetCustomerStatus request = new GetCustomerStatus(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The customer is reloaded from the fresh status first, so the coin check uses
                    // the current balance.
                    CustomerSingleton.getInstance().loadCustomer(response);

                    //Only trigger buy when users has enough coins (coins >= product prices)
                    if (CustomerSingleton.getInstance().coins >= product.getStorePriceCurrent()) {
                        //Buy to open pack
                        ShopPurchaseHelper.purchaseVirtualProduct(hostActivity, product,
                                new ShopPurchaseHelper.OnPurchaseRequestComplete() {
                                    @Override
                                    public void onPurchaseSucceeded(PurchasedResponseObject purchasedResponseObject, Product product) {
                                        //Open the same pack in the same activity
                                        try {
                                            // Only the first purchased pack and its first instance
                                            // id are opened.
                                            PurchasedPack purchasedPack = purchasedResponseObject.getProducts().getPacks().get(0);
                                            String instanceId = String.valueOf(purchasedPack.getIds().get(0));
                                            String packModelId = String.valueOf(purchasedPack.getMid());
                                            // On success, openPackListener replaces this screen
                                            // with a new one for the new cards.
                                            ShopPurchaseHelper.openPack(hostActivity, instanceId, packModelId, openPackListener, product);
                                        } catch (NullPointerException e){
                                            Toast.makeText(hostActivity, "Unable to open your pack. Please go to pack album to open it.", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onPurchaseFailed(VolleyError error) {
                                        //Do nothing
                                    }
                                });
                    } else {
                        //Show buy coin screen
                        if (hostActivity != null) {
                            new BuyCoinsHintDialog(hostActivity, false, null).showWithListener(new BuyCoinsHintDialog.BuyCoinsOnClickListener() {
                                @Override
                                public void onBuyCoinsClicked() {
                                    Intent intent = new Intent(hostActivity, ShopActivity.class);
                                    // NEW_TASK together with CLEAR_TASK drops the existing back
                                    // stack, so the shop becomes the root of a new task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("SHOP_LANDING", 3);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    //Do nothing
                }
            });

            //Queue request
            VolleyManager.getInstance();
            VolleyManager.addToRequestQueue(request);
        } else if (view.getId() == topBar.getShareIcon().getId()) {
            // A grant for request code 1001 shares from onRequestPermissionsResult instead.
            if (requestStoragePermission()) {
                sharePack();
            }
        }
    }

    /**
     * Share pack on social platforms
     */
    private void sharePack() {
        StringBuilder shareDetails = new StringBuilder();
        shareDetails.append(getResources().getString(R.string.app_share_pack_open_description));
        shareDetails.append(" ");
        shareDetails.append(getResources().getString(R.string.app_google_play_link));
        shareDetails.append(" ");
        shareDetails.append(getResources().getString(R.string.app_share_footer));

        // This shares the front view of the card at the current stack index, none after the last
        // card. The share icon is wired only in onAnimationEnd, after packCardsAdapter exists.
        if (cardStack.getCurrIndex() < cardList.size()) {
            SocialShareHelper.shareCardImage(this, packCardsAdapter.getCardAt(cardStack.getCurrIndex()).getCardView().getVtCardViewFront(), shareDetails.toString());
        }
    }

    /**
     * Call result if user accepts/refuses to give permission
     * @param requestCode request code used to make a request (used when multiple request in a screen)
     * @param permissions string list of actually permissions required by developer
     * @param grantResults int list of permission states
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sharePack();
                } else {
                    // A denial with no rationale to show, as after "don't ask again", sends the
                    // user to a settings dialog instead.
                    if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        //Show a settings dialog
                        showPermissionDialog();
                    }
                }
                break;
            }
        }
    }

    /**
     * Listen to card swipes made by user
     */
    class CardSwipeListener implements CardStack.CardEventListener {
        @Override
        public boolean swipeEnd(int section, float distance) {
            //Swipe counts only past a fixed distance
            return distance > 300f;
        }

        @Override
        public void discarded(int index, int direction) {
            //If current index containing card(1st, 2nd, 3rd,... n)
            if (cardStack.getCurrIndex() < cardList.size()) {
                loadCardCount(cardList.get(cardStack.getCurrIndex()));
                showConfetti(cardList.get(cardStack.getCurrIndex()));
                cardControlButtons.bindOwnedCard(packCardsAdapter.getCardAt(cardStack.getCurrIndex()), cardList.get(cardStack.getCurrIndex()));

                //Bind back button visibility
                if(packCardsAdapter.getCardAt(cardStack.getCurrIndex()).getCardIv().getVtCardViewFront().cardShown){
                    topBar.showBackButton();
                } else {
                    topBar.hideBackIcon();
                }
            }
            //It is empty card - Displays thumbnail list
            else{
                topBar.hideBackIcon().ccHeader.setVisibility(View.GONE);
                topBar.setTitleHtml(packName);

                //Get task manager for card click
                taskManager2 = new TaskManager();
                cardStack.setVisibility(View.GONE);
                cardControlButtons.setVisibility(View.GONE);
                recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                recyclerView.setVisibility(View.VISIBLE);
                layoutManager = new GridLayoutManager(OpenPackActivity.this, 3);
                recyclerView.setLayoutManager(layoutManager);

                //Move buy again to the bottom and the recycler view above it
                if (product != null) {
                    LinearLayout buyAgainContainer = (LinearLayout) findViewById(R.id.open_pack_buy_again_container);
                    RelativeLayout.LayoutParams buyAgainLayoutParams = (RelativeLayout.LayoutParams) buyAgainContainer.getLayoutParams();
                    buyAgainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    buyAgainContainer.setLayoutParams(buyAgainLayoutParams);

                    RelativeLayout.LayoutParams recyclerViewParam = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    recyclerViewParam.addRule(RelativeLayout.ABOVE, R.id.open_pack_buy_again_container);
                    recyclerView.setLayoutParams(recyclerViewParam);
                }

                //Fill hashmap to tell how many same cards user opened
                for(String s : cardList){
                    if(cardCounts.containsKey(s)){
                        cardCounts.put(s, cardCounts.get(s) + 1);
                    } else {
                        cardCounts.put(s, 1);
                    }
                }

                //Add card to recycler view
                packOpeningCardAdapter = new PackOpeningCardAdapter(OpenPackActivity.this, cardList, cardCounts);
                recyclerView.setAdapter(packOpeningCardAdapter);

                // Once set, onCardLoaded no longer shows the back button over the grid.
                adapterReady = true;
            }
        }

        @Override
        public void topCardTapped() {
            cardControlButtons.onPrimaryClick();
        }
    }

    /**
     * Load count for current showing card
     *
     * @param cardId Current card id
     */
    public void loadCardCount(String cardId) {
        FirebaseDatabase.getInstance()
                .getReferenceFromUrl(FirebaseHelper.basePath + "ccount")
                .child(cardId)
                .child("count")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing node yields null, which is shown as "0".
                        cardCount = dataSnapshot.getValue(Long.class);
                        topBar.setCountLabel((cardCount == null) ? String.valueOf(0) : String.valueOf(cardCount));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        //Ignore
                    }
                });
    }

    /**
     * Show confetti for card with limited amount
     * This turns on vibration to alert user
     * @param cardId selected card id
     */
    public void showConfetti(String cardId) {
        // Blue is listed twice, so a uniform pick gives blue 2 times in 6 and each other color 1
        // time in 6.
        final int colors[] = {R.drawable.confetti_blue, R.drawable.confetti_blue, R.drawable.confetti_green,
                R.drawable.confetti_orange, R.drawable.confetti_purple, R.drawable.confetti_red};
        DataHolderSingleton dataHolder = DataHolderSingleton.getInstance();
        //Check limited cards
        boolean isLimited = (dataHolder.cardModelsById.containsKey(cardId) && dataHolder.cardModelsById.get(cardId).getLimit() != null);
        if (isLimited) {
            activityContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so that each call reacts to one layout pass only, after
                    // cardStack has been laid out.
                    activityContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    new ParticleSystem(OpenPackActivity.this, 100, GeneralUtils.getRandomElement(colors), 800)
                            .setSpeedRange(0.2f, 0.5f)
                            .setRotationSpeed(144)
                            .oneShot(cardStack, 100);

                    new ParticleSystem(OpenPackActivity.this, 100, GeneralUtils.getRandomElement(colors), 800)
                            .setSpeedRange(0.2f, 0.5f)
                            .setRotationSpeed(144)
                            .oneShot(cardStack, 100);

                    //Start vibrator
                    vibrator.vibrate(500);
                }
            });

        }


    }

    /**
     * This plays pre-defined animation video after texture view loaded
     * After video ends, start slide pack assets and show again after video ends
     *
     * @param texture active texture view ref
     * @param width  texture view width
     * @param height texture view height
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // MediaPlayer.create returns null on failure, and the whole video and slide chain hangs on
        // it.
        mediaPlayer = MediaPlayer.create(this, R.raw.pack_animation01); //Define mp4 file here to play
        //Play video if media player ref exists
        if (mediaPlayer != null) {
            // Wraps the texture in a Surface so the video draws into the TextureView.
            videoSurface = new Surface(texture);
            mediaPlayer.setSurface(videoSurface);

            if(baseProgressBar != null) {
                baseProgressBar.hide();
            }

            //Play video after media player is ready to play
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    packFadeShown = true;

                    //Show pack assets
                    ObjectAnimator fadeAnimatorTopPack = ObjectAnimator.ofFloat(topPackImage, "alpha", 0.2f, 0.5f, 0.7f, 1f);
                    fadeAnimatorTopPack.setDuration(100);

                    ObjectAnimator fadeAnimatorBottomPack = ObjectAnimator.ofFloat(bottomPackImage, "alpha", 0.2f, 0.5f, 0.7f, 1f);
                    fadeAnimatorBottomPack.setDuration(100);

                    List<Animator> animators = new ArrayList<Animator>();
                    animators.add(fadeAnimatorTopPack);
                    animators.add(fadeAnimatorBottomPack);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animators);
                    animatorSet.setInterpolator(new AccelerateInterpolator());
                    animatorSet.start();

                    //Define top and bottom images
                    ObjectAnimator slideTopImage = ObjectAnimator.ofFloat(topPackImage, "y", -2800);
                    slideTopImage.setDuration(660);

                    ObjectAnimator slideBottomImage = ObjectAnimator.ofFloat(bottomPackImage, "y", 2800);
                    slideBottomImage.setDuration(660);

                    List<Animator> animatorList = new ArrayList<Animator>();
                    animatorList.add(slideTopImage);
                    animatorList.add(slideBottomImage);

                    ObjectAnimator fadeOutAnimatorTopPack = ObjectAnimator.ofFloat(topPackImage, "alpha", 1f, 0.7f, 0.5f, 0.2f, 0f);
                    // A 1 ms fade delayed by 330 ms makes each half vanish at once, halfway
                    // through its 660 ms slide.
                    fadeOutAnimatorTopPack.setDuration(1);
                    fadeOutAnimatorTopPack.setStartDelay(330);
                    animatorList.add(fadeOutAnimatorTopPack);

                    ObjectAnimator fadeOutAnimatorBottomPack = ObjectAnimator.ofFloat(bottomPackImage, "alpha", 1f, 0.7f, 0.5f, 0.2f, 0f);
                    fadeOutAnimatorBottomPack.setDuration(1);
                    fadeOutAnimatorBottomPack.setStartDelay(330);
                    animatorList.add(fadeOutAnimatorBottomPack);

                    AnimatorSet animatorSet2 = new AnimatorSet();
                    // The halves appear 1000 ms after playback starts. They slide for 660 ms and
                    // are cut from view at 1330 ms. The set ends, and animationListener fires, at
                    // about 1660 ms. The card stack is built only from that end event.
                    animatorSet2.setStartDelay(1000);
                    animatorSet2.playTogether(animatorList);
                    animatorSet2.start();
                    // Added after start; it still receives the end event, which comes later.
                    animatorSet2.addListener(animationListener);
                }
            });
        }
    }

    /**
     * After animation ends and slide effects done
     * Swap activity and animation container for interface swapping and fill up cardStack view
     */
    Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            //do nothing
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            //Trigger to swap interface
            animationContainer.setVisibility(View.GONE);
            activityContainer.setVisibility(View.VISIBLE);

            //Hide progress dialog if it's still showing
            baseProgressBar.hide();

            //Add adapter to feed card stack and show cards
            packCardsAdapter = new PackCardsAdapter(OpenPackActivity.this);
            cardStack.setContentResource(R.layout.layout_card_pack);
            cardStack.setStackMargin(15);
            cardStack.setListener(new CardSwipeListener());
            cardStack.bringToFront();

            //Fade in card stack
            cardStack.setAlpha(0f);
            ObjectAnimator fadeAnimatorTopPack = ObjectAnimator.ofFloat(cardStack, "alpha", 0.2f, 0.5f, 0.7f, 1f);
            fadeAnimatorTopPack.setDuration(1200);

            List<Animator> animators = new ArrayList<Animator>();
            animators.add(fadeAnimatorTopPack);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.start();

            //Setup onButton listener for button views
            if (product != null && !ShopPurchaseHelper.isOneOffSale(product)) {
                buyAgainButton.setOnClickListener(OpenPackActivity.this); //Buy again as a callback
            } else{
                buyAgainButton.setVisibility(View.GONE);
            }

            // The title is cleared while cards are shown. The grid sets it back to packName.
            topBar.setTitleHtml("");
            topBar.getShareIcon().setOnClickListener(OpenPackActivity.this);

            //First display card stack
            for(String cardId : cardList){
                packCardsAdapter.add(cardId);
            }

            //Layout inflation may fail
            try {
                cardStack.setAdapter(packCardsAdapter);
            } catch (InflateException e){
                e.toString();
                return;
            }

            //Setup card controls if bigger than 0
            if(cardList.size() > 0) {
                cardControlButtons.bindOwnedCard(packCardsAdapter.getCardAt(0), cardList.get(0));
                showConfetti(cardList.get(0));
                loadCardCount(cardList.get(0));
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            //do nothing
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            //do nothing
        }
    };

    /**
     * Surface texture and its wrapping surface are released here
     * @param surface
     * @return
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        return true;
    }

    /**
     * Do nothing
     * @param surface
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Show back button while the thumbnail list is not shown
     */
    @Override
    public final void onCardLoaded() {
        // The back button is shown only until the thumbnail grid is ready.
        if(!adapterReady){
            topBar.showBackButton();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        //Do nothing
    }

}
