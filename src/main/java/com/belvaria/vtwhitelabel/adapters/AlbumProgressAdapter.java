package com.belvaria.vtwhitelabel.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.template.TemplateTextCompositionHelper;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.content.Level;
import com.belvaria.vtwhitelabel.customUI.customDialogs.AlbumProgressDialog;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.Collection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable list where groups are the collections, by position in the collections list. Children
 * are the card models that listChildData holds under that collection's id.
 */
public class AlbumProgressAdapter extends BaseExpandableListAdapter {
    private HashMap<Integer, ArrayList<CardModel>> listChildData;
    private HashMap<Integer, ArrayList<Level>> collectionLevelsProgress;
    private String longestPlayerName;
    private HashMap<Integer, AlbumProgressDialog.CardModelLevels> ownedLevelsByCardModel;
    private ArrayList<Collection> collections;
    private TextPaint playerNameTextPaint;
    private boolean level2Owned, level3Owned;
    private boolean textSizeAdjustmentInitialised = false;
    private LayoutInflater inflater;
    
    /**
     * 
     * @param listChildData                    the card models aggregated by collection ID
     * @param ownedLevelsByCardModel        this enables rectangle boxes to be shaded in if the user owns the required level for that card model
     * @param collectionLevelsProgress        the collection levels progress for the envelope contents for a player
     */
    public AlbumProgressAdapter(HashMap<Integer, ArrayList<CardModel>> listChildData, 
            HashMap<Integer, AlbumProgressDialog.CardModelLevels> ownedLevelsByCardModel, HashMap<Integer, 
            ArrayList<Level>> collectionLevelsProgress, String longestPlayerName, 
            boolean level2Owned , boolean level3Owned, ArrayList<Collection> collections){
        this.listChildData = listChildData;
        this.ownedLevelsByCardModel = ownedLevelsByCardModel;
        this.collectionLevelsProgress = collectionLevelsProgress;
        this.longestPlayerName = longestPlayerName;
        this.level3Owned = level3Owned;
        this.level2Owned = level2Owned;
        this.collections = collections;
        inflater = (LayoutInflater) 
              EngineGlobals.iApplicationContext.getSystemService
              (Activity.LAYOUT_INFLATER_SERVICE);
    }
    
    static class VHolder{
        TextView collectionName;
        ImageView albumImgView;
        ImageView arrow;
    }
    
    @Override 
    public View getGroupView(
            int groupPosition, 
            boolean isExpanded,
            View convertView, 
            ViewGroup parent) {
        VHolder holder;
        // groupPosition indexes collections directly. getGroupId returns that same position.
        Collection collection = collections.get(groupPosition);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.album_icon_name_expand_list_header, null);
            holder = new VHolder();
            holder.collectionName = (TextView) convertView.findViewById(R.id.header_title);
            holder.albumImgView = (ImageView) convertView.findViewById(R.id.list_header_logo);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        }else
            holder = (VHolder) convertView.getTag();
        holder.collectionName.setText(collection.getName());
        EngineGlobals.imageLoader.displayImageAsset(collection.getTeamLogoImg(), holder.albumImgView,
                EngineGlobals.collectionImagePlaceholderId);
        //set the group expand and collapse arrow draw area
        if(isExpanded){
            // Turning the arrow 180 degrees flips it while the group is expanded, and 0 restores
            // it. Both are set because header views are recycled.
            holder.arrow.setRotation(180);
        }else{
            holder.arrow.setRotation(0);
        }
        return convertView;
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        //we have collections at the top level and under that the individual
        //card models which when clicked will show the card and their levels etc...
        return (listChildData.get(collections.get(groupPosition).getId())).get(childPosititon);
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    static class ViewHolder{
        TextView brand;
        FrameLayout levelOneOwnedBox, levelTwoOwnedBox, levelThreeOwnedBox;
        //the following are level progression headers for the first item in a list for a collection of player cards
        TextView firstItemLevel1Progress, firstItemLevel2Progress, firstItemLevel3Progress;
        View listItemParent, collectionHeaderLayout, subItemLayout;
    }
    
    @Override
    public View getChildView(
            final int groupPosition, 
            final int childPosition, 
            boolean isLastChild, 
            View convertView, 
            ViewGroup parent) {
        
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_progress_list_item, null);
            holder = new ViewHolder();
            holder.brand = (TextView) convertView.findViewById(R.id.brand_name);
            //set the colured boxes for the albums
            holder.levelOneOwnedBox = (FrameLayout) convertView.findViewById(R.id.album_prog_item_level1_owned);
            holder.levelTwoOwnedBox = (FrameLayout) convertView.findViewById(R.id.album_prog_item_level2_owned);
            holder.levelThreeOwnedBox = (FrameLayout) convertView.findViewById(R.id.album_prog_item_level3_owned);
            
            holder.listItemParent = convertView.findViewById(R.id.list_item_parent);
            //set the first item levels progress headers
            View firstItemProgressHeader = convertView.findViewById(R.id.album_prog_first_item_header_levels);
            //set the level titles
            View firstItemTitlesHeader = convertView.findViewById(R.id.album_prog_first_item_header_title);
            
            //map the ui's from the view
            holder.firstItemLevel1Progress = (TextView) firstItemProgressHeader.findViewById(R.id.album_prog_header_first_textview);
            holder.firstItemLevel2Progress = (TextView) firstItemProgressHeader.findViewById(R.id.album_prog_header_second_textview);
            holder.firstItemLevel3Progress = (TextView) firstItemProgressHeader.findViewById(R.id.album_prog_header_third_textview);
            
            // The level flags are only set in the constructor, so visibility decided at inflation
            // stays right for recycled views.
            holder.firstItemLevel2Progress.setVisibility((level2Owned) ? View.VISIBLE : View.GONE);
            holder.firstItemLevel3Progress.setVisibility((level3Owned) ? View.VISIBLE : View.GONE);
            
            holder.collectionHeaderLayout = convertView.findViewById(R.id.album_progress_item_level_progress_header);
            holder.subItemLayout = convertView.findViewById(R.id.album_progress_subitem_layout);
            
            TextView firstItemTextview1 = (TextView) firstItemTitlesHeader.findViewById(R.id.album_prog_header_first_textview);
            firstItemTextview1.setText(EngineGlobals.iResources.getString(R.string.general_card_level_1));
            
            TextView firstItemTextview2 = (TextView) firstItemTitlesHeader.findViewById(R.id.album_prog_header_second_textview);
            firstItemTextview2.setText(EngineGlobals.iResources.getString(R.string.general_card_level_2));
            firstItemTextview2.setVisibility((level2Owned) ? View.VISIBLE : View.GONE);
            
            TextView firstItemTextview3 = (TextView) firstItemTitlesHeader.findViewById(R.id.album_prog_header_third_textview);
            firstItemTextview3.setText(EngineGlobals.iResources.getString(R.string.general_card_level_3));
            firstItemTextview3.setVisibility((level3Owned) ? View.VISIBLE : View.GONE);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        //get the card model for the collection
        CardModel cm = (CardModel) getChild(groupPosition, childPosition);
        // For the first child, this collection's levels list must hold at least three entries,
        // since indexes 0 to 2 are read below.
        ArrayList<Level> levels = collectionLevelsProgress.get(cm.getCollectionId());
        
        holder.brand.setText(cm.getName());
        
        // Every card model id must have an entry here, because setLevelOwnedBoxDrawable reads it
        // for levels 1 to 3.
        AlbumProgressDialog.CardModelLevels ownedLevels = ownedLevelsByCardModel.get(cm.getCardModelId());
        
        setLevelOwnedBoxDrawable(holder.levelOneOwnedBox, ownedLevels, 1);
        setLevelOwnedBoxDrawable(holder.levelTwoOwnedBox, ownedLevels, 2);
        setLevelOwnedBoxDrawable(holder.levelThreeOwnedBox, ownedLevels, 3);
        
        //hide the show the list item header
        if(childPosition == 0){
            holder.collectionHeaderLayout.setVisibility(View.VISIBLE);
            holder.firstItemLevel1Progress.setText(levels.get(0).getPercentageInString());
            holder.firstItemLevel2Progress.setText(levels.get(1).getPercentageInString());
            holder.firstItemLevel3Progress.setText(levels.get(2).getPercentageInString());
        }else{
            holder.collectionHeaderLayout.setVisibility(View.GONE);
        }
        
        //setting the background colour for the item
        if(Utils.isOdd(childPosition)){
            holder.subItemLayout.setBackgroundColor(EngineGlobals.iResources.getColor(R.color.app_primary_colour_active));
        }else{
            holder.subItemLayout.setBackgroundColor(EngineGlobals.iResources.getColor(R.color.album_progression_odd_colour));
        }
        // Once a shrunk paint exists, every row copies its text size so all names share one size.
        // Until then, each bound row registers a one-shot layout listener.
        if(playerNameTextPaint != null){
            holder.brand.getPaint().setTextSize(playerNameTextPaint.getTextSize());
        }else{
            isMarqueed(cm.getName(), holder.brand);
            initPlayerNameTextViewSize(holder.brand);
        }
        
        //if we have levels aside from one then we need to show the blocks with there counts
        if(level2Owned){
            holder.firstItemLevel2Progress.setVisibility(View.VISIBLE);
            holder.firstItemLevel2Progress.setVisibility(View.VISIBLE);
            holder.levelTwoOwnedBox.setVisibility(View.VISIBLE);
        }else{
            holder.firstItemLevel2Progress.setVisibility(View.GONE);
            holder.firstItemLevel2Progress.setVisibility(View.GONE);
            holder.levelTwoOwnedBox.setVisibility(View.GONE);
        }
        
        if(level3Owned){
            holder.firstItemLevel3Progress.setVisibility(View.VISIBLE);
            holder.firstItemLevel3Progress.setVisibility(View.VISIBLE);
            holder.levelThreeOwnedBox.setVisibility(View.VISIBLE);
        }else{
            holder.firstItemLevel3Progress.setVisibility(View.GONE);
            holder.firstItemLevel3Progress.setVisibility(View.GONE);
            holder.levelThreeOwnedBox.setVisibility(View.GONE);
        }
        
        //determine if we need to hide the colour boxes for this item
        holder.levelOneOwnedBox.setVisibility((cm.getMaxLevel() < 1) ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    /**
     * @param playerName
     * @param view
     * @return true if the text view contains a string of text that
     * exceeds its width
     */
    private boolean isMarqueed(String playerName, TextView view){
        //determine the width of the text
        int viewWidth = view.getWidth();
        //determine the size of the text
        Paint myTextPaint = new Paint();
        // Measured on a copy so the view's own paint is not changed here.
        myTextPaint.set(view.getPaint()); 
        
        if(viewWidth > 0){
            //now calculate the widths and see the rest of the space 
            int fullWidth = (int) (viewWidth 
                                - view.getPaddingLeft() 
                                - view.getPaddingRight()
                                - myTextPaint.measureText(playerName));
            return fullWidth < 0;
        }
        return false;
    }
    
    /**
     * views can change dimensions as well as the content of text and therefore
     * this function can be called to adjust view font sizes, etc based on the 
     * longest players names that can exist
     * @param view
     */
    private void initPlayerNameTextViewSize(final View view){
        ViewTreeObserver obTree = view.getViewTreeObserver();
        obTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                MiscUtils.removeOnGlobalLayoutListener(view, this);
                TextView v = (TextView) view;
                CharSequence playerName = v.getText();
                
                //the player name may be shrunk already, so we're going to change it
                v.setText(longestPlayerName);
                
                int measWidth = view.getMeasuredWidth();
                int matchWidthPadding = EngineGlobals.iResources.getDimensionPixelOffset(R.dimen.album_progress_player_name_padding);
                // Padding is taken off both sides, e.g. measured 400 with padding 12 leaves 376.
                int availableMeasWidth = measWidth - (matchWidthPadding * 2);
                if(isMarqueed(longestPlayerName, v)){
                    TemplateTextCompositionHelper.adjustTextWidthHeight(longestPlayerName, 
                            v.getPaint(), v.getPaint().getTextSize(), availableMeasWidth, view.getMeasuredHeight());
                    // Stores the view's own paint, adjusted in place above. Its text size is what
                    // later rows copy, and it stays null if the longest name fits.
                    playerNameTextPaint = v.getPaint();
                }
                //reset the text view for the user
                v.setText(playerName);
            }
        });
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //this should be the number of card models in a particular collection
        ArrayList<CardModel> models = listChildData.get(collections.get(groupPosition).getId());
        if(models != null)
            return models.size();
        return 0;
    }

    @Override
    public Collection getGroup(int groupPosition) {
        //this should return the collection the player has contributed to
        return collections.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        //this is the count of the collections a player has contributed to
        return collections.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0. hasStableIds returns false.
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    
    /*
     * method: setLevelOwnedBoxDrawable(FrameLayout flOwned, CardModelLevels 
     *                     ownedLevels, int level)
     * 
     * sets the background on the owned levels blocks to a green fill if the user
     * owns that level for this card model, otherwise to a plain border.
     *
     */
    private void setLevelOwnedBoxDrawable(FrameLayout flOwned, 
        AlbumProgressDialog.CardModelLevels ownedLevels, int level){
        
        // Levels outside 1 to 3 clear the background. For 1 to 3, ownedLevels must not be null.
        switch(level){
            case 1:
                flOwned.setBackgroundResource((ownedLevels.isFirstOwned()) ? R.drawable.border_green_fill : R.drawable.border);
                break;
            case 2:
                flOwned.setBackgroundResource((ownedLevels.isSecondOwned()) ? R.drawable.border_green_fill : R.drawable.border);
                break;
            case 3:
                flOwned.setBackgroundResource((ownedLevels.isThirdOwned()) ? R.drawable.border_green_fill : R.drawable.border);
                break;
            default:
                flOwned.setBackgroundResource(0);
                break;
        }
    }
}
