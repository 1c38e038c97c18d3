/*
 * Backs an expandable list of challenges. The headers list fixes the group order and positions,
 * and each header's text is the key to its child list in the map. Group and child rows are
 * inflated once and then reused. Each bind therefore sets the text and the picture's visibility
 * again, because a reused row may last have shown the other kind of child.
 */
package com.belvaria.vtwhitelabel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.scenes.ChallengesScene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Challenges grouped under their headers. A child is either a completed challenge, a map holding
 * the reward picture and the text under the ChallengesScene COMPLETED_CHALLENGE keys, or an active
 * challenge, given as its text only (no picture).
 */
public class ChallengesAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<String> headers;
    /**
     * Every header must be a key here, or getChildrenCount and getChild get a null list. Two equal
     * headers would share one child list.
     */
    private HashMap<String, List<Object>> children;

    public ChallengesAdapter(List<String> headers, HashMap<String, List<Object>> children) {
        inflater = (LayoutInflater) EngineGlobals.iApplicationContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(headers.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(headers.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, not tied to the data, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row handed back for reuse is kept, and only its title is rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.challenges_list_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.challenges_group_title)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.challenges_list_item, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.challenge_text);
        ImageView rewardImage = (ImageView) convertView.findViewById(R.id.challenge_reward_img);

        Object child = getChild(groupPosition, childPosition);
        // The child's type alone decides the row kind: a Map is a completed challenge, and
        // anything else is cast to String.
        if (child instanceof Map) {
            Map<?, ?> completed = (Map<?, ?>) child;
            text.setText((String) completed.get(ChallengesScene.COMPLETED_CHALLENGE_TEXT_KEY));
            // Visibility is set in both branches because the recycled row may come from the other
            // branch.
            rewardImage.setVisibility(View.VISIBLE);
            // The stored picture name gets its file extension added before it is loaded as an
            // asset. The generic placeholder shows until the image arrives.
            EngineGlobals.imageLoader.displayImageAsset(
                    MiscUtils.addImageFileExtension((String) completed.get(ChallengesScene.COMPLETED_CHALLENGE_IMG_KEY)),
                    rewardImage, EngineGlobals.genericImagePlaceholderId);
        } else {
            text.setText((String) child);
            rewardImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are display only and cannot be selected.
        return false;
    }
}
