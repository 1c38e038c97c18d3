/*
 * Shows another customer's profile as a cancelable dialog. The customer id and avatar URL arrive
 * as fragment arguments, and onCreateView wires every row to onClick before sending a
 * profile-summary request. Its response fills the name, counts and follow state, and starts three
 * more asynchronous loads: wishlist, trade bucket, and bio with avatar. Block state is read from
 * FriendsHelper, and setBlockedState or setUnblockedState repaints icons, text colours and row
 * enablement to match it. Clicks either open another screen and dismiss, or toggle follow and
 * block through FriendsHelper and update the view when its callback returns.
 */
package dialog;

import activities.albumActivities.TheirCollectionActivity;
import activities.friendsActivities.ChatRoomActivity;
import activities.friendsActivities.MessageFriendsActivity;
import activities.tradingActivities.BuildDirectTradeSeekingActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callbacks.OnDataFetchCompleteListener;
import callbacks.OnSingleObjectFetchCompleteListener;
import callbacks.OnTradeBucketFetchCompleteListener;
import callbacks.VtCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;

import helpers.FirebaseHelper;
import helpers.FriendsHelper;
import helpers.GenericErrorSnackBarHelper;

import http.GetProfileSummaryRequest;

import java.util.ArrayList;
import java.util.HashMap;

import model.FriendCollection;

import mivatix.telrivio.com.vtclientmappnetworkmanager.JsonUtils;
import mivatix.telrivio.com.vtclientmappnetworkmanager.VolleyManager;
import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field below stays null until onCreateView runs, so the click handler and both state
 * setters depend on it having run first.
 */
public class ProfileDialogFragment extends DialogFragment implements View.OnClickListener
{
    static String logTag = ProfileDialogFragment.class.getSimpleName();

    ImageView avatarImage;
    TextView usernameText;
    TextView descriptionText;
    TextView cardsText;
    TextView followersText;
    TextView followingText;
    TextView followStatusText;
    private TextView amIFollowingText;
    private TextView blockStatusText;
    TextView blockText;
    private TextView sendMessageText;
    private TextView offerTradeText;
    TextView wishlistText;
    TextView tradeBucketText;

    ImageView followsCheckbox;
    private ImageView blockedCheckbox;

    private ImageView closeButton;
    private RelativeLayout mainContainer;
    private RelativeLayout cardsRow;
    private RelativeLayout wishlistRow;
    private RelativeLayout tradeBucketRow;
    private RelativeLayout followersFollowingRow;
    private RelativeLayout followingRow;
    private RelativeLayout sendMessageRow;
    private RelativeLayout offerTradeRow;
    private RelativeLayout blockUserRow;

    private ImageView albumsIcon;
    private ImageView tradeBucketIcon;
    private ImageView wishlistIcon;
    private ImageView followsIcon;
    private ImageView followingIcon;
    private ImageView sendMessageIcon;
    private ImageView offerTradeIcon;
    private ImageView blockIcon;

    /**
     * Held as text because onCreate converts the int argument with String.valueOf, so a missing
     * argument becomes "-1". Every FriendsHelper call and every intent extra uses this string
     * form.
     */
    String customerId;
    /**
     * Null until the summary response arrives, so an intent built from a click before then carries
     * a null nickname.
     */
    String nickname;
    /**
     * Set from the "url" argument, with "" when it is missing. The Glide load and the
     * ChatRoomActivity intent read it.
     */
    String avatarUrl;

    /**
     * Replaced on each summary response; it drives the wishlist and trade bucket loads.
     */
    FriendCollection friendCollection;
    /**
     * Optional hook set by the host. Every call site null-checks it, and it fires after a follow
     * toggle or a block completes.
     */
    public OnProfileFollowListener followListener;

    public ProfileDialogFragment()
    {
        // Required empty public constructor
    }

    /**
     * Stores the id as an int under "custId" and the URL under "url"; onCreate reads back the same
     * keys. Going through arguments lets the values survive the fragment being recreated.
     */
    public static ProfileDialogFragment newInstance(int customerId, String avatarUrl)
    {
        ProfileDialogFragment frag = new ProfileDialogFragment();
        Bundle args = new Bundle();
        args.putInt("custId", customerId);
        args.putString("url", avatarUrl);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, customerId and avatarUrl stay null, and onCreateView also skips the
        // network request.
        if (getArguments() != null)
        {
            customerId = String.valueOf(getArguments().getInt("custId", -1));
            avatarUrl = getArguments().getString("url", "");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // onStart runs after the dialog object exists, so its window can be styled here. The null
        // check covers a dialog that has no window yet.
        final Dialog dialog = getDialog();
        if (dialog.getWindow() != null)
        {
            dialog.getWindow().setWindowAnimations(R.style.DialogSlideInOutTopAnim);
            // A colour value of 0 is fully transparent, so only the inflated layout draws a
            // background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_dialog_friends_profile, container, false);

        // Title removal must happen before the dialog's content is installed, which for a
        // DialogFragment comes after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        closeButton = (ImageView) rootView.findViewById(R.id.close_profile_btn);

        avatarImage = (ImageView) rootView.findViewById(R.id.friends_user_avatar);

        mainContainer = (RelativeLayout) rootView.findViewById(R.id.profile_main_container);
        usernameText = (TextView) rootView.findViewById(R.id.profile_username);

        descriptionText = (TextView) rootView.findViewById(R.id.profile_description);

        followStatusText = (TextView) rootView.findViewById(R.id.profile_follow_status);
        blockStatusText = (TextView) rootView.findViewById(R.id.profile_block_status);
        // Shown at once from FriendsHelper's local block state, before any network data arrives.
        blockStatusText.setVisibility(FriendsHelper.isBlocked(customerId) ? View.VISIBLE : View.GONE);

        cardsRow = (RelativeLayout) rootView.findViewById(R.id.profile_cards);
        cardsText = (TextView) rootView.findViewById(R.id.profile_cards_text_view);

        tradeBucketRow = (RelativeLayout) rootView.findViewById(R.id.profile_trade_bucket);
        tradeBucketText = (TextView) rootView.findViewById(R.id.profile_trade_bucket_text_view);

        wishlistRow = (RelativeLayout) rootView.findViewById(R.id.profile_wishlist);
        wishlistText = (TextView) rootView.findViewById(R.id.profile_wishlist_text_view);

        followersFollowingRow = (RelativeLayout) rootView.findViewById(R.id.profile_followers_following);
        followersText = (TextView) rootView.findViewById(R.id.profile_followers_text_view);
        followingText = (TextView) rootView.findViewById(R.id.profile_following_text_view);
        amIFollowingText = (TextView) rootView.findViewById(R.id.profile_am_i_following_text_view);

        followingRow = (RelativeLayout) rootView.findViewById(R.id.profile_following);
        followsCheckbox = (ImageView) rootView.findViewById(R.id.friends_follows_checkbox);
        blockedCheckbox = (ImageView) rootView.findViewById(R.id.friends_blocked_checkbox);

        sendMessageRow = (RelativeLayout) rootView.findViewById(R.id.profile_send_message);
        offerTradeRow = (RelativeLayout) rootView.findViewById(R.id.profile_offer_trade);
        blockUserRow = (RelativeLayout) rootView.findViewById(R.id.profile_block_user);

        albumsIcon = (ImageView) rootView.findViewById(R.id.albums_profile_icon);
        tradeBucketIcon = (ImageView) rootView.findViewById(R.id.trade_bucket_profile_icon);
        wishlistIcon = (ImageView) rootView.findViewById(R.id.wishlist_profile_icon);
        followsIcon = (ImageView) rootView.findViewById(R.id.follows_profile_icon);
        followingIcon = (ImageView) rootView.findViewById(R.id.following_profile_icon);
        sendMessageIcon = (ImageView) rootView.findViewById(R.id.send_message_profile_icon);
        offerTradeIcon = (ImageView) rootView.findViewById(R.id.offer_trade_profile_icon);
        blockIcon = (ImageView) rootView.findViewById(R.id.block_profile_icon);

        blockText = (TextView) rootView.findViewById(R.id.block_profile_text_view);
        offerTradeText = (TextView) rootView.findViewById(R.id.profile_offer_trade_text_view);
        sendMessageText = (TextView) rootView.findViewById(R.id.profile_send_message_text_view);

        closeButton.setOnClickListener(this);
        cardsRow.setOnClickListener(this);
        tradeBucketRow.setOnClickListener(this);
        wishlistRow.setOnClickListener(this);
        followersFollowingRow.setOnClickListener(this);
        followingRow.setOnClickListener(this);
        sendMessageRow.setOnClickListener(this);
        offerTradeRow.setOnClickListener(this);
        blockUserRow.setOnClickListener(this);

        // These three rows start hidden, and nothing in this class makes them visible again. Their
        // text is still filled by the async loads, and the block-state setters still toggle their
        // enabled flag.
        tradeBucketRow.setVisibility(View.GONE);
        wishlistRow.setVisibility(View.GONE);
        offerTradeRow.setVisibility(View.GONE);

        // The request uses customerId, which is only set when arguments exist.
        if (getArguments() != null)
        {
            Request request = new GetProfileSummaryRequest(customerId, new Response.Listener()
            {
                @Override
                public void onResponse(Object response)
                {
                    // The request delivers its body as a String, which is parsed into JSON here.
                    String responseString = (String)response;
                    try
                    {
                        JSONObject jso = new JSONObject(responseString);
                        // Missing keys fall back to defaults, so an empty object yields nickname
                        // "Username" and zero counts.
                        nickname = JsonUtils.getStringOr(jso, "nickname", "Username");
                        final int cardsCount = JsonUtils.getIntOr(jso, "ownedCardCount", 0);
                        final int activeTradesCount = JsonUtils.getIntOr(jso, "activeTrades", 0);
                        final int followersCount = JsonUtils.getIntOr(jso, "followers", 0);
                        final int followingCount = JsonUtils.getIntOr(jso, "following", 0);
                        final boolean iFollowThem = JsonUtils.getBooleanOr(jso, "iFollow");
                        final boolean theyFollowMe = JsonUtils.getBooleanOr(jso, "followsMe");

                        // Built from the id and the parsed nickname. Its two loads below report
                        // back independently and may finish after this method returns.
                        friendCollection = new FriendCollection(customerId, nickname);

                        friendCollection.loadWishlist(new OnDataFetchCompleteListener<String>()
                        {
                            @Override
                            public void onDataFetchComplete(ArrayList<String> wishlistList)
                            {
                                // The wishlist count is just the number of entries returned; an
                                // empty list shows 0.
                                final int wishListCount = wishlistList.size();
                                // getResources throws IllegalStateException once the fragment is
                                // detached. Catching it drops the update when the dialog was
                                // closed before the load finished.
                                try
                                {
                                    wishlistText.setText(String.format(getResources()
                                                                               .getString(R.string.profile_wish_list),
                                                                       wishListCount));
                                }
                                catch (IllegalStateException e)
                                {
                                    new StringBuilder("onDataFetchComplete: ").append(e.getMessage());
                                }
                            }
                        });

                        friendCollection.loadTradeBucket(new OnTradeBucketFetchCompleteListener()
                        {
                            @Override
                            public void onDataFetchComplete(HashMap<String, Integer> tradeBucketMap)
                            {
                                // Adds up the per-entry quantities, so a map of {a=2, b=3} shows
                                // 5. An empty map shows 0.
                                int tradeBucketSize = 0;
                                for (int size : tradeBucketMap.values())
                                {
                                    tradeBucketSize += size;
                                }
                                try
                                {
                                    tradeBucketText.setText(String.format(getResources()
                                                                                  .getString(R.string.profile_trade_bucket),
                                                                          tradeBucketSize));
                                }
                                catch (IllegalStateException e)
                                {
                                    new StringBuilder("onDataFetchComplete: ").append(e.getMessage());
                                }
                            }
                        });

                        FirebaseHelper.fetchCustProfile(customerId, new OnSingleObjectFetchCompleteListener()
                        {
                            @Override
                            public void onSingleObjectFetchComplete(Object data)
                            {
                                // A profile without a "bio" child gives null here, and TextView
                                // shows null text as empty.
                                String description = (String) ((DataSnapshot) data)
                                        .child("bio")
                                        .getValue();

                                descriptionText.setText(description);
                                try
                                {
                                    // Glide is bound to the activity; if the fragment is already
                                    // detached a NullPointerException is swallowed and the avatar
                                    // stays as the layout's default.
                                    Glide.with(getActivity())
                                            .load(avatarUrl)
                                            .into(avatarImage);
                                }
                                catch (NullPointerException e)
                                {
                                    // ignored
                                }
                            }
                        });

                        // These fields are filled directly from the summary, so they appear before
                        // the three async loads started above report back.
                        usernameText.setText(nickname);
                        cardsText.setText(String.format(getResources().getString(R.string.profile_cards),
                                                        cardsCount));
                        followersText.setText(String.format(getResources()
                                                                    .getString(R.string.profile_followers_text_view),
                                                            followersCount));
                        followingText.setText(String.format(getResources()
                                                                    .getString(R.string.profile_following_text_view),
                                                            followingCount));

                        // Local block state picks the label here. setBlockedState or
                        // setUnblockedState below sets the same label again.
                        if (FriendsHelper.isBlocked(customerId))
                        {
                            blockText.setText(getResources().getString(R.string.profile_unblock));
                        }
                        else
                        {
                            blockText.setText(getResources().getString(R.string.profile_block));
                        }

                        // The "follows you" marker comes from followsMe in the summary. iFollow is
                        // stored in the checkbox's selected flag, which onClick reads as the
                        // current follow state.
                        followStatusText.setVisibility(theyFollowMe ? View.VISIBLE : View.GONE);
                        followsCheckbox.setSelected(iFollowThem);

                        // The block state is applied only after the texts are set, so the grey or
                        // black colours cover the newly written values.
                        if (FriendsHelper.isBlocked(customerId))
                        {
                            setBlockedState();
                        }
                        else
                        {
                            setUnblockedState();
                        }
                    }
                    catch (JSONException e)
                    {
                        // On malformed JSON the dialog keeps the layout's placeholder texts and
                        // the rows remain enabled.
                        e.printStackTrace();
                    }
                    catch (IllegalStateException e)
                    {
                        // Reached when getResources is called after the fragment has been detached
                        // while the request was in flight.
                        new StringBuilder("parseJson: ").append(e.getMessage());
                    }
                }
            },
                                                                     GenericErrorSnackBarHelper.createErrorListener(
                                                                             getContext(),
                                                                             null));
            // Allows 120 000 ms for the response and makes no retries (0 retries, backoff
            // multiplier 1).
            request.setRetryPolicy(new DefaultRetryPolicy(120_000, 0, 1f));
            VolleyManager.getInstance();
            VolleyManager.addToRequestQueue(request);
        }

        return rootView;
    }

    @Override
    public void onClick(View view)
    {
        // Dispatch is by view id, so each clickable row must keep a distinct id in the layout.
        if (view.getId() == closeButton.getId())
        {
            dismiss();
        }
        else if (view.getId() == cardsRow.getId())
        {
            // Opens the customer's collection. The cards, trade bucket and wishlist rows differ
            // only in the selection value passed: 1002, 1003 and 1001.
            Intent intent = new Intent(getContext(), TheirCollectionActivity.class);
            intent.putExtra("tag_they_have_index", true);
            intent.putExtra("tag_friend_customer_id", customerId);
            intent.putExtra("tag_friend_nickname", nickname);
            intent.putExtra("tag_they_have_index_selection", 1002);
            startActivity(intent);
            dismiss();
        }
        else if (view.getId() == tradeBucketRow.getId())
        {
            Intent intent = new Intent(getContext(), TheirCollectionActivity.class);
            intent.putExtra("tag_they_have_index", true);
            intent.putExtra("tag_friend_customer_id", customerId);
            intent.putExtra("tag_friend_nickname", nickname);
            intent.putExtra("tag_they_have_index_selection", 1003);
            startActivity(intent);
            dismiss();
        }
        else if (view.getId() == wishlistRow.getId())
        {
            Intent intent = new Intent(getContext(), TheirCollectionActivity.class);
            intent.putExtra("tag_they_have_index", true);
            intent.putExtra("tag_friend_customer_id", customerId);
            intent.putExtra("tag_friend_nickname", nickname);
            intent.putExtra("tag_they_have_index_selection", 1001);
            startActivity(intent);
            dismiss();
        }
        else if (view.getId() == followersFollowingRow.getId())
        {
            // Opens the friends screen on page 0 for this customer.
            Intent intent = new Intent(getActivity(), MessageFriendsActivity.class);

            intent.putExtra("MESSAGE_FRIENDS_PAGE", 0);
            intent.putExtra("CUST_ID", customerId);

            startActivity(intent);
            dismiss();
        }
        else if (view.getId() == followingRow.getId())
        {
            // The checkbox's selected flag is the current follow state. It flips only inside the
            // callback, after FriendsHelper reports completion, so nothing changes if the call
            // never completes.
            if (followsCheckbox.isSelected())
            {
                FriendsHelper.unfollowUserForResult(customerId, new OnSingleObjectFetchCompleteListener()
                {
                    @Override
                    public void onSingleObjectFetchComplete(Object result)
                    {
                        followsCheckbox.setSelected(false);
                        if (followListener != null)
                        {
                            followListener.onFollowChanged();
                        }
                    }
                });
            }
            else
            {
                FriendsHelper.followUserForResult(customerId, new OnSingleObjectFetchCompleteListener()
                {
                    @Override
                    public void onSingleObjectFetchComplete(Object result)
                    {
                        followsCheckbox.setSelected(true);
                        if (followListener != null)
                        {
                            followListener.onFollowChanged();
                        }
                    }
                });
            }
        }
        else if (view.getId() == sendMessageRow.getId())
        {
            // The chat screen gets the id, avatar URL and nickname. The nickname may still be null
            // if the summary has not arrived yet.
            Intent intent = new Intent(getActivity(), ChatRoomActivity.class);

            intent.putExtra("id", customerId);
            intent.putExtra("url", avatarUrl);
            intent.putExtra("nickname", nickname);

            startActivity(intent);
            dismiss();
        }
        else if (view.getId() == offerTradeRow.getId())
        {
            // Unlike the collection rows, this intent has no selection value, and the dialog plays
            // a slide transition before dismissing.
            Intent intent = new Intent(getContext(), BuildDirectTradeSeekingActivity.class);
            intent.putExtra("tag_they_have_index", true);
            intent.putExtra("tag_friend_customer_id", customerId);
            intent.putExtra("tag_friend_nickname", nickname);
            startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            dismiss();
        }
        else if (view.getId() == blockUserRow.getId())
        {
            // Block / unblock user here
            if (FriendsHelper.isBlocked(customerId))
            {
                // Unblocking only repaints the dialog. The follow listener is not told, because
                // the follow state is left unchanged.
                FriendsHelper.unblockUserWithCallback(customerId, new VtCallback()
                {
                    @Override
                    public void onComplete()
                    {
                        setUnblockedState();
                    }
                });
            }
            else // The user is not currently blocked
            {
                // Blocking needs the nickname as well as the id. The listener is told because
                // setBlockedState also clears the follow checkbox.
                FriendsHelper.blockUser(customerId, nickname, new VtCallback()
                {
                    @Override
                    public void onComplete()
                    {
                        if (followListener != null)
                        {
                            followListener.onFollowChanged();
                        }
                        setBlockedState();
                    }
                });
            }
        }
    }

    /**
     * Implemented by the host to refresh its own lists after this dialog changes a follow or block
     * relationship.
     */
    public interface OnProfileFollowListener
    {
        void onFollowChanged();
    }

    /**
     * Greys out and disables every action row except the block row, so the user can still unblock.
     * It also clears the follow checkbox and hides the "follows you" marker.
     */
    final void setBlockedState() // Sets the layout components when the profile is blocked
    {
        try
        {
            followStatusText.setVisibility(View.GONE);
            followsCheckbox.setSelected(false);
            blockStatusText.setVisibility(View.VISIBLE);
            blockText.setText(getResources().getString(R.string.profile_unblock));
            blockedCheckbox.setSelected(true);

            albumsIcon.setImageResource(R.drawable.albums_icon_profile_pop_up_blocked);
            tradeBucketIcon.setImageResource(R.drawable.trade_bucket_icon_profile_pop_up_blocked);
            wishlistIcon.setImageResource(R.drawable.wishlist_icon_profile_pop_up_blocked);
            followsIcon.setImageResource(R.drawable.friends_icon_profile_pop_up_blocked);
            followingIcon.setImageResource(R.drawable.follow_user_icon_profile_pop_up_blocked);
            sendMessageIcon.setImageResource(R.drawable.send_a_message_icon_profile_pop_up_blocked);
            offerTradeIcon.setImageResource(R.drawable.offer_a_trade_icon_profile_pop_up_blocked);
            blockIcon.setImageResource(R.drawable.block_icon_profile_pop_up_blocked);

            cardsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            tradeBucketText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            wishlistText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            followingText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            followersText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            amIFollowingText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            sendMessageText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            offerTradeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));

            // blockUserRow is deliberately absent from this list so unblocking stays possible.
            cardsRow.setEnabled(false);
            tradeBucketRow.setEnabled(false);
            wishlistRow.setEnabled(false);
            followersFollowingRow.setEnabled(false);
            followingRow.setEnabled(false);
            sendMessageRow.setEnabled(false);
            offerTradeRow.setEnabled(false);
        }
        catch (IllegalStateException e)
        {
            // Reached if the fragment is detached when a block callback arrives. Any settings
            // already made before the exception stay in place.
            new StringBuilder("setBlockedState: IllegalStatException: ").append(e.getMessage());
        }
    }

    /**
     * Restores the normal icons, black text and enabled rows.
     */
    final void setUnblockedState() // Sets the layout components when the profile is visible
    {
        try
        {
            // The follow marker and follow checkbox are not restored here; they keep whatever the
            // summary or setBlockedState last set.
            blockStatusText.setVisibility(View.GONE);
            blockText.setText(getResources().getString(R.string.profile_block));
            blockedCheckbox.setSelected(false);

            albumsIcon.setImageResource(R.drawable.albums_icon_profile_pop_up);
            tradeBucketIcon.setImageResource(R.drawable.trade_bucket_icon_profile_pop_up);
            wishlistIcon.setImageResource(R.drawable.wishlist_icon_profile_pop_up);
            followsIcon.setImageResource(R.drawable.friends_icon_profile_pop_up);
            followingIcon.setImageResource(R.drawable.follow_user_icon_profile_pop_up);
            sendMessageIcon.setImageResource(R.drawable.send_a_message_icon_profile_pop_up);
            offerTradeIcon.setImageResource(R.drawable.offer_a_trade_icon_profile_pop_up);
            blockIcon.setImageResource(R.drawable.block_icon_profile_pop_up);

            cardsText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            tradeBucketText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            wishlistText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            followingText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            followersText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            amIFollowingText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            sendMessageText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            offerTradeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
            // The block label is recoloured only here; setBlockedState leaves its colour
            // unchanged.
            blockText.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));

            cardsRow.setEnabled(true);
            tradeBucketRow.setEnabled(true);
            wishlistRow.setEnabled(true);
            followersFollowingRow.setEnabled(true);
            followingRow.setEnabled(true);
            sendMessageRow.setEnabled(true);
            offerTradeRow.setEnabled(true);
        }
        catch (IllegalStateException e)
        {
            new StringBuilder("setBlockedState: IllegalStatException: ").append(e.getMessage());
        }
    }
}
