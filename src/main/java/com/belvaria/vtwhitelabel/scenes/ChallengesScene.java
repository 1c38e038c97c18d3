/*
 * Shows completed and active challenges as the two groups of an expandable list. initNativeScene
 * hides the view and asks Model to load the challenges, keeping the returned request tag. A
 * success with that tag while this scene is current reads both challenge tables from Realm and
 * builds the groups. It then creates the adapter and shows the view on the UI thread. A failure
 * with that tag shows a toast.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.adapters.ChallengesAdapter;
import com.belvaria.vtwhitelabel.helpers.ChallengesHelper;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.model.Model;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBChallengesCompleted;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBChallengesNew;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChallengesScene extends NativeScene implements Model.ModelListener {

    private List<String> listDataHeader;
    private HashMap<String, List<Object>> listDataChild;
    /**
     * Holds the tag returned by Model.loadChallenges; callbacks carrying any other tag are
     * ignored.
     */
    private String getChallengesUUID = "";

    private ExpandableListView expandableListView;
    private ChallengesAdapter listAdapter;

    /**
     * Keys of the per-challenge maps placed in the completed group.
     */
    public static final String COMPLETED_CHALLENGE_IMG_KEY = "COMPLETED_CHALLENGE_IMG_KEY";
    public static final String COMPLETED_CHALLENGE_TEXT_KEY = "COMPLETED_CHALLENGE_TEXT_KEY";

    public ChallengesScene() {

        super("challenges", "native_challenges");
        expandableListView = (ExpandableListView) platformView.getView().findViewById(R.id.expandable_list_view);
    }

    @Override
    protected void initNativeScene() {
        super.initNativeScene();

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view stays hidden until the loaded data has been bound.
                getNativeView().setVisibility(View.GONE);
            }
        });

        getChallengesUUID = Model.loadChallenges(this);
    }

    @Override
    public void notifyLoadSuccess(String aRequestTag) {
        // A success that arrives outside this scene does nothing, not even hiding the progress
        // bar.
        if (SceneManager.getCurrentSceneName().equals("challenges")){
            VtApp.showProgressBar(false);
        if (aRequestTag.equals(getChallengesUUID)) {
            VtApp.showProgressBar(false);
            // The collections must be built first because the adapter constructor takes them.
            queryDataAndSetCollections();
            listAdapter = new ChallengesAdapter(listDataHeader, listDataChild);

            EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    expandableListView.setAdapter(listAdapter);
                    getNativeView().setVisibility(View.VISIBLE);
                }
            });
        }       }
    }

    private void queryDataAndSetCollections() {

        // New collections on each load, so a repeated success does not add duplicates to the
        // previous groups.
        listDataChild = new HashMap<>();
        listDataHeader = new ArrayList<>();
        // Group order is fixed: index 0 is completed and index 1 is active, which the puts at the
        // end rely on.
        listDataHeader.add(EngineGlobals.iResources.getString(R.string.challenges_completed_header));
        listDataHeader.add(EngineGlobals.iResources.getString(R.string.challenges_active_header));

        List<Object> completedChallenges = new ArrayList<>();
        List<Object> activeChallenges = new ArrayList<>();

        Realm realm = LocalDBHelper.getRealmInstance();

        RealmResults<LDBChallengesCompleted> completed = realm.where(LDBChallengesCompleted.class).findAll();
        RealmResults<LDBChallengesNew> active = realm.where(LDBChallengesNew.class).findAll();

        // Each completed child is a map of reward picture and text, while active children are
        // plain Strings, so both groups are typed as List<Object>.
        for (int i = 0; completed.size() > i; i++) {

            LDBChallengesCompleted comp = completed.get(i);
            String completedChallengeText = ChallengesHelper.buildChallengeText(comp.getAction(), comp.getThreshold());
            Map<String, Object> completedChallengeMap = new HashMap<>();
            completedChallengeMap.put(COMPLETED_CHALLENGE_IMG_KEY, comp.getLdbRewards().getRewardPic());
            completedChallengeMap.put(COMPLETED_CHALLENGE_TEXT_KEY, completedChallengeText);
            completedChallenges.add(completedChallengeMap);
        }

        for (int i = 0; active.size() > i; i++) {

            LDBChallengesNew act = active.get(i);
            int notAchievedThreshold = act.getRewardNotAchievedThreshold();

            // -1 marks a challenge without a pending threshold
            if (notAchievedThreshold != -1) {
                // For example, a threshold of 5 produces text built from the reward action id and
                // 5.
                activeChallenges.add(ChallengesHelper.buildChallengeText(act.getRewardActionId(), notAchievedThreshold));
            }
        }

        listDataChild.put(listDataHeader.get(0), completedChallenges);
        listDataChild.put(listDataHeader.get(1), activeChallenges);

        // The Realm is closed only after every result has been read into plain objects.
        realm.close();
    }

    @Override
    public void notifyLoadFailure(String aRequestTag, int aCode, String aMessage) {
        // Unlike the success path, a failure is reported whichever scene is current.
        if (aRequestTag.equals(getChallengesUUID)) {

            VtApp.showProgressBar(false);
            Toast.makeText(EngineGlobals.iApplicationContext, "Loading Challenges Failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int getSceneTutorialId() {
        return 6;
    }

    @Override
    public void notifyBounceComplete(BaseDrawableObject aBouncedObject) {

    }

    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject aSwitchingImage, boolean aIsSwitchingToNative) {

    }

    @Override
    public void notifyImagePreloadComplete(String imageKey) {

    }

    @Override
    public int getSceneTitleResourceId() {
        return R.string.challenges_title;
    }

    @Override
    public String getCurrentNativeLayoutName() {
        // Same name that notifyLoadSuccess checks as the current scene.
        return "challenges";
    }
}
