/*
 * Shows a swipeable pager of cards whose ids come from the launching intent, under a top bar with
 * an owned-count label, an owned badge and a share icon. onCreate reads the extras and builds the
 * pager. onStart posts a task that binds the control buttons to the page the pager has created,
 * and onPageSelected rebinds them after each later page change. Each binding calls loadOwnedCount,
 * a one-shot database read whose result goes into the count label. A share click either shares at
 * once or waits for onRequestPermissionsResult to report a storage permission grant.
 */
package activities;

import adapters.CardDetailViewpagerAdapter;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import customUi.CardDetailUI;
import customUi.albumCustomViews.CardControlButtonsUI;

import helpers.FirebaseHelper;
import helpers.SocialShareHelper;

import java.util.ArrayList;

import mivatix.telrivio.com.vtclientmappcardcompositor.callbacks.OnCardLoadedListener;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.UserHaveCardHolderSingleton;

public class CardDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnCardLoadedListener {

    private static final String TAG = CardDetailActivity.class.getSimpleName();
    public int albumIndex;
    public CardControlButtonsUI controlButtons;
    private String currentCardId;
    /**
     * Null when the database node holds no value; loadOwnedCount then shows "0" in the label.
     */
    private Long ownedCount;
    private ViewPager viewPager;
    private CardDetailViewpagerAdapter pagerAdapter;
    private int cardIndex;
    private CardDetailUI currentCardView;
    private ArrayList<String> cardList = new ArrayList<>();
    /**
     * Stays true for the whole of onCreate, so a page-selected event raised while the adapter and
     * start position are being set does no binding. The first page is bound only by the task
     * posted in onStart.
     */
    private boolean initializing = true;
    /**
     * Read from the intent once and passed unchanged to every bindCard call.
     */
    private boolean theyHaveCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate inflates any views, or the popup style would
        // not apply to them.
        setTheme(R.style.CardDetailPopupStyle);
        super.onCreate(savedInstanceState);
        topBar.showCloseIcon().showShareIcon().showCountLabel().hideBackIcon().hideSearchHeader().hideMenuButton();
        topBar.getShareIcon().setOnClickListener(this);
        showDefaultTopBar();

        final View rootView = inflateContent(R.layout.activity_card_detail);
        viewPager = rootView.findViewById(R.id.activity_card_detail_viewpager);
        controlButtons = rootView.findViewById(R.id.activity_card_detail_button_group);

        // Keeps at most one page on either side of the current one alive, so neighbouring card
        // views are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);

        //Get intent extras
        theyHaveCard = getIntent().getBooleanExtra("tag_they_have_index", false);
        // The list is null when the extra is absent; the next lines guard both the null and the
        // empty case before indexing it.
        cardList = getIntent().getStringArrayListExtra("tag_card_list");
        cardIndex = getIntent().getIntExtra("tag_card_index", -1);
        albumIndex = getIntent().getIntExtra("tag_album_index", 0);
        // A missing index (-1) falls back to the first card.
        if (cardIndex < 0) cardIndex = 0;
        // For example, list [a, b, c] with index 2 gives "c"; a null or empty list gives an empty
        // id.
        currentCardId = cardList != null && cardList.size() > 0 ? cardList.get(cardIndex) : "";

        // Set adapter
        pagerAdapter = new CardDetailViewpagerAdapter(getSupportFragmentManager(), cardList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(cardIndex);
        viewPager.addOnPageChangeListener(this);

        // From here on, page selections come from the user and are handled by onPageSelected.
        initializing = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Bind the controls once the pager has created the current page
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                currentCardView = pagerAdapter.getCardDetailUi(viewPager.getCurrentItem());
                // If the pager has not yet created the current page, nothing is bound until
                // the position changes.
                if (currentCardView != null) {
                    controlButtons.bindCard(currentCardId, currentCardView, theyHaveCard);
                    loadOwnedCount(currentCardId);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Reads basePath + "ccount" / cardId / "count" once, with no lasting listener. A stored 3
     * shows "3" in the count label; a missing value shows "0". Because each call is a separate
     * read, every page change issues a fresh query for the new card.
     */
    public final void loadOwnedCount(String cardId) {
        FirebaseDatabase.getInstance().getReferenceFromUrl(FirebaseHelper.basePath + "ccount").child(cardId).child("count").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ownedCount = dataSnapshot.getValue(Long.class);
                topBar.setCountLabel(ownedCount == null ? "0" : ownedCount + "");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shares only when the click came from the share icon and requestStoragePermission returns
        // true. Otherwise nothing is shared here; onRequestPermissionsResult shares if a grant for
        // request 1001 arrives.
        if ((v.getId() == topBar.getShareIcon().getId()) && requestStoragePermission()) {
            shareCard();
        }
    }

    private void shareCard() {
        // Shares the front card view of the page that is showing now. The caption is three string
        // resources joined with single spaces.
        SocialShareHelper.shareCardImage(this, pagerAdapter.getCardDetailUi(viewPager.getCurrentItem()).getCardView().getVtCardViewFront(), getResources().getString(R.string.app_share_album_description) + " " + getResources().getString(R.string.app_google_play_link) + " " + getResources().getString(R.string.app_share_footer));
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // While onCreate is still running this handler does nothing; see the initializing field.
        if (!initializing) {
            currentCardId = cardList.get(position);
            currentCardView = pagerAdapter.getCardDetailUi(position);
            controlButtons.bindCard(currentCardId, currentCardView, theyHaveCard);
            loadOwnedCount(currentCardId);
            // The badge needs two things: the user holds an entry for the card, and the front view
            // reports it as shown. Otherwise the badge is hidden, so it does not carry over from
            // the previous card.
            if (UserHaveCardHolderSingleton.getInstance().hasCardEntry(currentCardId) && currentCardView.getCardIv().getVtCardViewFront().cardShown) {
                topBar.showOwnedBadge();
            } else {
                topBar.hideOwnedBadge();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onCardLoaded() {
        // This only ever shows the badge; hiding it for cards the user lacks is left to
        // onPageSelected.
        if (UserHaveCardHolderSingleton.getInstance().hasCardEntry(currentCardId)) {
            topBar.showOwnedBadge();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareCard();
                } else if (permissions.length > 0) {
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (!showRationale)
                        showPermissionDialog();
                }
                break;
        }
    }
}
