/*
 * Shows and edits the signed-in customer's own profile, with nickname, avatar and bio read from
 * CustomerSingleton when the view is built. Tapping the avatar or its button starts
 * AvatarCollectionActivity, and the description button starts EditDescriptionActivity with the
 * current bio. Both are started for a result, and onActivityResult tells them apart by request
 * code: 1001 for the avatar, 1002 for the bio. A new avatar updates the singleton, both stored
 * avatar values, the profile image, the tab image and, under MainDrawerActivity, the drawer
 * avatar. A new bio updates the singleton, the customer's Firebase profile and the text view,
 * while the blocked-users button opens its screen without a result.
 */
package fragments;

import activities.AvatarCollectionActivity;
import activities.EditBlockedUsersActivity;
import activities.EditDescriptionActivity;
import activities.MainDrawerActivity;
import activities.friendsActivities.FriendsActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.FirebaseDatabase;

import helpers.AvatarHelper;
import helpers.FirebaseHelper;
import helpers.SharedPrefsHelper;

import mivatix.telrivio.com.vtclientmappwhitelabel.R;

import singletons.CustomerSingleton;

public class FriendsProfileFragment extends Fragment implements View.OnClickListener {

    ImageView avatarView;
    ImageView toolbarAvatar;
    RelativeLayout avatarButton;
    RelativeLayout descriptionButton;
    RelativeLayout blockedUsersButton;
    TextView usernameView;
    TextView descriptionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        usernameView = (TextView) view.findViewById(R.id.profile_username);
        descriptionView = (TextView) view.findViewById(R.id.profile_description);
        avatarView = (ImageView) view.findViewById(R.id.friends_user_avatar);
        // Casts the host to FriendsActivity, so this fragment only works inside that activity. The
        // image found here is the avatar inside the profile tab.
        toolbarAvatar = (ImageView) ((FriendsActivity) getActivity()).getProfileTabView().findViewById(R.id.general_custom_tab_iv);

        avatarButton = (RelativeLayout) view.findViewById(R.id.change_your_avatar_btn);
        this.descriptionButton = (RelativeLayout) view.findViewById(R.id.edit_profile_description_btn);
        blockedUsersButton = (RelativeLayout) view.findViewById(R.id.blocked_users_btn);

        avatarButton.setOnClickListener(this);
        this.descriptionButton.setOnClickListener(this);
        blockedUsersButton.setOnClickListener(this);

        avatarView.setOnClickListener(this);

        String username = CustomerSingleton.getInstance().getNickname();
        String avatarImage = CustomerSingleton.getInstance().avatarImage;
        String description = CustomerSingleton.getInstance().bio;

        usernameView.setText(username);
        Glide.with(getActivity()).load(avatarImage).into(avatarView);
        descriptionView.setText(description);
        return view;
    }

    @Override
    public void onClick(View v) {

        // The avatar image and its button lead to the same avatar picker.
        if (v.getId() == avatarView.getId() || v.getId() == avatarButton.getId()) {
            Intent i = new Intent(getActivity(), AvatarCollectionActivity.class);
            startActivityForResult(i, 1001);
        } else if (v.getId() == descriptionButton.getId()) {
            Intent i = new Intent(getActivity(), EditDescriptionActivity.class);
            // The current bio is passed in so that the editor starts from it.
            i.putExtra("description", CustomerSingleton.getInstance().bio);
            startActivityForResult(i, 1002);
        } else if (v.getId() == blockedUsersButton.getId()) {
            startActivity(new Intent(getActivity(), EditBlockedUsersActivity.class));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Missing extras fall back to an empty string. The url is what gets displayed, and the
            // key is what gets stored in the singleton's avatarUrl.
            String url = data.getExtras().getString("url", "");
            String key = data.getExtras().getString("key", "");
            CustomerSingleton.getInstance().avatarImage = url;
            CustomerSingleton.getInstance().avatarUrl = key;
            // Shared preferences receive the url, while AvatarHelper receives the key now held in
            // avatarUrl, so the two stores hold different values.
            SharedPrefsHelper.setAvatarUrl(url);
            AvatarHelper.saveAvatarUrl(CustomerSingleton.getInstance().avatarUrl);
            Glide.with(getActivity())
                    .load(url)
                    .into(avatarView);
            // with(this) ties this load to the fragment's lifecycle, and dontTransform stops Glide
            // from applying transformations to the tab image.
            Glide.with(this)
                    .load(url)
                    .dontTransform()
                    .into(toolbarAvatar);
            if (getActivity() instanceof MainDrawerActivity) {
                ((MainDrawerActivity) getActivity()).loadAvatar(url);
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            String description = data.getExtras().getString("description", "");
            CustomerSingleton.getInstance().bio = description;
            String userId = String.valueOf(CustomerSingleton.getInstance().getCustomerId());
            String path = FirebaseHelper.basePath + "custProfiles";
            // Writes the bio under custProfiles/<id>/bio; for example, id 42 sets
            // custProfiles/42/bio. The cast selects the setValue(Object) overload.
            FirebaseDatabase.getInstance().getReferenceFromUrl(path).child(userId).child("bio").setValue((Object) description);
            descriptionView.setText(description);
        }
    }
}
