/*
 * Base for every screen that carries the shared side drawer. onCreate binds the drawer views and
 * sends all their clicks to this class. It highlights the item that matches the running subclass
 * and fills the header from SharedPrefsHelper. onClick turns a tapped view into an Intent, closes
 * the drawer, and starts the target 250 ms later. Most targets replace the whole task. Back
 * returns to VtActivity, or puts the app in the background when VtActivity is already showing.
 */
package activities;

import activities.friendsActivities.FriendsActivity;
import activities.mainTabActivities.FinalAlbumActivity;
import activities.mainTabActivities.FinalTradeActivity;
import activities.mainTabActivities.ShopActivity;
import activities.mainTabActivities.VtActivity;
import activities.newsActivities.NewsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import customUi.DrawerItemUI;

import helpers.ClassHelper;
import helpers.SharedPrefsHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

/**
 * Subclasses cannot change the content view, because setupBaseLayout is final and onCreate looks
 * up the drawer ids in that layout.
 */
public abstract class MainDrawerActivity extends BaseActivity implements View.OnClickListener {
    private static final String logTag = MainDrawerActivity.class.getSimpleName();

    protected TextView userNameText;
    protected DrawerLayout drawerLayout;
    protected LinearLayout leftDrawer;
    protected ImageView avatarImage;
    /**
     * Each item's id is compared against the clicked view's id in onClick. Any other view with a
     * matching id would take the same branch.
     */
    protected DrawerItemUI dunkItem, albumItem, tradeItem, shopItem, friendsItem, messagesItem, communityItem, newsItem, profileItem, settingsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userNameText = findViewById(R.id.drawer_user_name_tv);
        drawerLayout = findViewById(R.id.drawer_layout);
        leftDrawer = findViewById(R.id.left_drawer);
        avatarImage = findViewById(R.id.drawer_user_avatar);
        dunkItem = findViewById(R.id.drawer_item_dunk);
        albumItem = findViewById(R.id.drawer_item_album);
        tradeItem = findViewById(R.id.drawer_item_trade);
        shopItem = findViewById(R.id.drawer_item_shop);
        friendsItem = findViewById(R.id.drawer_item_friends);
        messagesItem = findViewById(R.id.drawer_item_messages);
        communityItem = findViewById(R.id.drawer_item_community);
        newsItem = findViewById(R.id.drawer_item_news);
        userNameText = findViewById(R.id.drawer_user_name_tv);
        profileItem = findViewById(R.id.drawer_item_profile);
        settingsItem = findViewById(R.id.drawer_item_settings);

        // The settings item never takes the selection highlight in selectItem, so its title colour
        // is set here once.
        settingsItem.titleView.setTextColor(ContextCompat.getColor(settingsItem.getContext(),
                R.color.white));

        // topBar is not declared in this class. It receives the same DrawerLayout instance that
        // this activity closes in onClick.
        topBar.drawerLayout = drawerLayout;


        // Assign click listeners
        avatarImage.setOnClickListener(this);
        // The avatar, the name text and the profile item all lead to the same profile branch in
        // onClick.
        userNameText.setOnClickListener(this);
        dunkItem.setOnClickListener(this);
        albumItem.setOnClickListener(this);
        tradeItem.setOnClickListener(this);
        shopItem.setOnClickListener(this);
        friendsItem.setOnClickListener(this);
        messagesItem.setOnClickListener(this);
        communityItem.setOnClickListener(this);
        newsItem.setOnClickListener(this);
        profileItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);


        // select appropriate tab (if any)
        if (this instanceof VtActivity) {
            // The highlight comes from the runtime type, so only these four screens start with an
            // item selected. Friends, news and community screens start with nothing highlighted.
            dunkItem.setSelected(true);
        } else if (this instanceof FinalAlbumActivity) {
            albumItem.setSelected(true);
        } else if (this instanceof FinalTradeActivity) {
            tradeItem.setSelected(true);
        } else if (this instanceof ShopActivity) {
            shopItem.setSelected(true);
        }

        // load profile values
        loadAvatar(SharedPrefsHelper.getAvatarUrl());
        // setNickName also passes the value to the superclass before it shows the name in the
        // header.
        setNickName(SharedPrefsHelper.getNickname());

        // The shop item still has its listener, but it is hidden, so it cannot be tapped.
        shopItem.setVisibility(View.GONE);
    }

    @Override
    protected final void setupBaseLayout() {
        // This layout has to be set before onCreate calls findViewById. If it were not, every
        // drawer field would be null and the listener setup would throw.
        setContentView(R.layout.activity_main_drawer);
    }

    @Override
    public void onBackPressed() {
        // Back from the home screen keeps the task alive. From any other drawer screen, back
        // starts VtActivity with NEW_TASK and CLEAR_TASK, so the old back stack is dropped.
        if (this instanceof VtActivity) {
            moveTaskToBack(true);
        } else {
            startActivity(new Intent()
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .setClass(this, ClassHelper.resolveClass(VtActivity.class)));

            overridePendingTransition(R.anim.starting_anim, R.anim.ending_anim);
        }
    }

    @Override
    public void onClick(final View view) {
        // Launch new Activity based on clicked item.
        final Intent intent = new Intent();

        // Each branch returns early when the target screen is already showing, so nothing is
        // relaunched or highlighted.
        if (view.getId() == newsItem.getId()) {
            if (this instanceof NewsActivity) return;
            intent.setClass(this, NewsActivity.class);
            intent.putExtra("NEWS_PAGE", 0);

        } else if (view.getId() == communityItem.getId()) {
            if (this instanceof CommunityChatActivity) return;
            intent.setClass(this, CommunityChatActivity.class);
            intent.putExtra("COMMUNITY_CHAT_PAGE", 0);

        } else if (view.getId() == settingsItem.getId()) {
            // Settings has no early return, and later it is the only target launched without
            // clearing the task.
            intent.setClass(this, SettingsActivity.class);

        } else if (view.getId() == friendsItem.getId()) {
            // On FriendsActivity, the friends, messages and profile items switch to pages 0, 2 and
            // 3 in place. If that page is already showing, the code falls through and restarts
            // FriendsActivity. For example, on page 2, tapping friends sets page 0 and returns,
            // while tapping messages relaunches with FRIENDS_PAGE 2.
            if (this instanceof FriendsActivity
                    && ((FriendsActivity) this).getCurrentPage() != 0) {
                ((FriendsActivity) MainDrawerActivity.this).setCurrentPage(0);
                return;
            }
            intent.setClass(this, FriendsActivity.class);
            intent.putExtra("FRIENDS_PAGE", 0);

        } else if (view.getId() == messagesItem.getId()) {
            if (this instanceof FriendsActivity
                    && ((FriendsActivity) this).getCurrentPage() != 2) {
                ((FriendsActivity) MainDrawerActivity.this).setCurrentPage(2);
                return;
            }
            intent.setClass(this, FriendsActivity.class);
            intent.putExtra("FRIENDS_PAGE", 2);

        } else if (view.getId() == profileItem.getId() || view.getId() == avatarImage.getId() || view.getId() == userNameText.getId()) {
            if (this instanceof FriendsActivity
                    && ((FriendsActivity) this).getCurrentPage() != 3) {
                ((FriendsActivity) MainDrawerActivity.this).setCurrentPage(3);
                return;
            }
            intent.setClass(this, FriendsActivity.class);
            intent.putExtra("FRIENDS_PAGE", 3);

        } else if (view.getId() == dunkItem.getId()) {
            if (this instanceof VtActivity) return;
            intent.setClass(this, ClassHelper.resolveClass(VtActivity.class));

        } else if (view.getId() == shopItem.getId()) {
            if (this instanceof ShopActivity) return;
            intent.setClass(this, ShopActivity.class);

        } else if (view.getId() == albumItem.getId()) {
            if (this instanceof FinalAlbumActivity) return;
            intent.setClass(this, FinalAlbumActivity.class);

        } else if (view.getId() == tradeItem.getId()) {
            if (this instanceof FinalTradeActivity) return;
            intent.setClass(this, FinalTradeActivity.class);
        }

        // Only DrawerItemUI views update the highlight and close the drawers.
        if (view instanceof DrawerItemUI) {
            selectItem((DrawerItemUI) view);
            drawerLayout.closeDrawers();
        }

        // The Intent has a component only when a branch set a class. A view that matches no branch
        // launches nothing.
        if (intent.getComponent() != null) {
            // The launch is posted to the drawer's handler and runs 250 ms after closeDrawers was
            // called.
            drawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Every target except settings clears the task, so the new screen becomes the
                    // only one. Settings opens on top of this screen, so back returns here.
                    if (view.getId() != settingsItem.getId()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.starting_anim, R.anim.ending_anim);
                }
            }, 250);
        }
    }

    /**
     * Selecting settings leaves every highlight as it was. Any other item clears the nine
     * non-settings items and then selects itself, so at most one of them is highlighted.
     */
    protected final void selectItem(DrawerItemUI item) {
        if (!item.equals(settingsItem)) {
            dunkItem.setSelected(false);
            albumItem.setSelected(false);
            tradeItem.setSelected(false);
            shopItem.setSelected(false);
            friendsItem.setSelected(false);
            messagesItem.setSelected(false);
            communityItem.setSelected(false);
            newsItem.setSelected(false);
            profileItem.setSelected(false);
            item.setSelected(true);
        }
    }

    @Override
    public final void setNickName(String nickName) {
        super.setNickName(nickName);
        // Keeps the drawer header in step with whatever nickname the superclass is given.
        userNameText.setText(nickName);
    }

    public final void loadAvatar(String imageUrl) {
        try {
            // An empty URL loads the bundled placeholder. IllegalStateException and
            // IllegalArgumentException from Glide are caught and ignored, and the image is left
            // unchanged.
            if (imageUrl.isEmpty()) {
                Glide.with(this).load(R.drawable.no_avatar_selected).into(avatarImage);
            } else {
                Glide.with(this).load(imageUrl).into(avatarImage);
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
        }
    }
}
