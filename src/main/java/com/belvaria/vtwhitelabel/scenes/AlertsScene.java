/*
 * Lists trade alerts grouped under date headers. Each resume reloads the card models from the
 * local database into a static map, attaches a fresh adapter and starts a GetTradeAlerts request.
 * A successful response is parsed into alerts and grouped by sortTrades. The UI thread then either
 * fills the adapter and restarts the countdown timer, or hides the view and shows the no-content
 * message when nothing came back. The list is only touched while the current scene is still
 * "alerts".
 */
package com.belvaria.vtwhitelabel.scenes;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.R;
import com.belvaria.vtwhitelabel.VtApp;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.adapters.TradeAlertsAdapter;
import com.belvaria.vtwhitelabel.content.TradeAlertsResponseData;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.Utils;
import com.belvaria.vtwhitelabel.http.GetTradeAlerts;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.TradeAlert;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertsScene extends NativeScene {
    /**
     * Replaced from LocalDBHelper on every onResume; being static, it is shared by every instance
     * of this scene.
     */
    public static HashMap<Integer, CardModel> allCardModels;
    private TradeAlertsAdapter adapter;
    private ListView listView;

    /**
     * The scene reports itself ready to render before any data arrives, and the list view is
     * looked up once here.
     */
    public AlertsScene(){super("alerts", "native_alerts"); iReadyToRender = true;
        listView = (ListView) platformView.getView().findViewById(R.id.list_view);}

    @Override
    protected void initNativeScene() {
        super.initNativeScene();
        // Calling onResume here makes the first display issue the same request as later resumes.
        onResume();

        EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        ((MainActivity)EngineGlobals.iRootActivity).showNoContentMessage(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        VtApp.showProgressBar(true);
        allCardModels = LocalDBHelper.getCardModels();
        // A new, empty adapter replaces the old one, so the earlier rows disappear until the new
        // response is applied.
        adapter = new TradeAlertsAdapter();
        listView.setAdapter(adapter);
        GetTradeAlerts.getInstance(new VtHttp.VtHttpListener() {
            @Override
            public void notifySuccess(String aRequestTag, String aResult) {
                VTLog.d("AlertScene aResult : ", aResult);
                try {
                    JSONObject json = new JSONObject(aResult);
                    TradeAlertsResponseData responseData = new TradeAlertsResponseData(json);
                    final List<TradeAlert> alertData = responseData.getTradeAlertList();
                    // The result mixes date header Strings with TradeAlert items, which is why it
                    // is a raw List.
                    final List sortedList = sortTrades(alertData);

                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            VtApp.showProgressBar(false);
                            // If the user has left this scene, only the no-content message is
                            // cleared and the list is left alone.
                            if (!SceneManager.getCurrentSceneName().equals("alerts")){
                                ((MainActivity)EngineGlobals.iRootActivity).showNoContentMessage(false);
                            }else {
                            if (sortedList.size() != 0){
                                AlertsScene.this.platformView.getView().setVisibility(View.VISIBLE);
                                AlertsScene.this.adapter.setData(sortedList);
                                AlertsScene.this.stopCountDownTimer();
                                // The timer task comes from the adapter that now holds the data,
                                // after any earlier timer has been stopped.
                                AlertsScene.this.startCountDownTimer(adapter.new AlertsTimerTask());
                                ((MainActivity)EngineGlobals.iRootActivity).showNoContentMessage(false);
                            }else {
                                // An empty result hides the whole native view rather than showing
                                // an empty list.
                                AlertsScene.this.platformView.getView().setVisibility(View.GONE);
                                ((MainActivity)EngineGlobals.iRootActivity).showNoContentMessage(true);

                            }    }
                        }
                    });
                } catch (JSONException aE) {
                    VTLog.d("Print trade alerts ", "Exception " + aE.getMessage());
                    VtApp.showProgressBar(false);
                }
            }

            @Override
            public void notifyFailure(String aRequestTag, int aStatusCode, String aErrorMessage, InputStreamReader aReader) {
                VTLog.d("AlertScene error ms ", aErrorMessage);

                // A failure only hides the progress bar while this scene is current; the list
                // keeps whatever it had.
                if (SceneManager.getCurrentSceneName().equals("alerts")){
                    VtApp.showProgressBar(false);
                }
            }
        })
                .start();
    }



    // Takes at most the first 31 alerts and puts a date header string before each new date group
    private List sortTrades(List<TradeAlert> alertData) {
        // lastDate starts empty, but index 0 always adds a header, so it is never compared.
        String lastDate = "";
        List sortedList = new ArrayList();
        for (int i = 0; alertData.size() > i;) {
            // For example, dates A, A, B give [A, a1, a2, B, b3]. From 40 alerts only the first 31
            // go in, with their headers.
            if((i<31)) {
                TradeAlert data = alertData.get(i);
                String formatedDate = Utils.formatDateTextToDisplay(data.getAlertDate());
                VTLog.d("show alert date ", formatedDate);
                if (i == 0) {
                    sortedList.add(formatedDate);
                    sortedList.add(data);
                } else if (lastDate.equals(formatedDate)) {
                    sortedList.add(data);
                } else {
                    sortedList.add(formatedDate);
                    sortedList.add(data);
                }
                // The counter only advances here, so the break is the only other way out of the
                // loop.
                i++;
                lastDate = formatedDate;
            }else {
                break;
            }
        }
        return sortedList;
    }


    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {

    }

    @Override
    public void notifyBounceComplete(BaseDrawableObject aBouncedObject) {

    }

    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject aSwitchingImage, boolean aIsSwitchingToNative) {

    }

    @Override
    public String getCurrentNativeLayoutName() {
        // Matches the name the response callbacks compare against.
        return "alerts";
    }

    @Override
    public int getSceneTitleResourceId() {
        return R.string.trade_alerts_title;
    }
}
