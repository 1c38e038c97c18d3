/*
 * Holds the signed-in customer as a lazily created singleton and applies a customer response from
 * the server to the app. setCustomer is the entry point: it copies account fields from the JSON,
 * rebuilds the list of packs to open, and stores any new card models, cards and trade alerts in
 * the local Realm database. It then shows or holds back rewards, records the card epochs, updates
 * the top bar and stored customer id, and may start an external file update. Rewards that arrive
 * while the splash scene is current are kept in pendingRewards and shown later through
 * consumePendingRewards. Several steps cast the engine's root activity to MainActivity, so that
 * activity must be the root when setCustomer runs.
 */
package com.belvaria.vtwhitelabel.content;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.activities.DailyRewardsActivity;
import com.belvaria.vtwhitelabel.activities.MainActivity;
import com.belvaria.vtwhitelabel.customUI.SettingsDialog;
import com.belvaria.vtwhitelabel.exceptions.PackModelNotFoundException;
import com.belvaria.vtwhitelabel.helpers.ChallengesHelper;
import com.belvaria.vtwhitelabel.helpers.CleanImageAssetsHelper;
import com.belvaria.vtwhitelabel.helpers.LocalDBHelper;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.helpers.UpdateFilesFromExternalHostHelper;
import com.belvaria.vtwhitelabel.model.CardModel;
import com.belvaria.vtwhitelabel.model.ChallengeCompleted;
import com.belvaria.vtwhitelabel.model.Reward;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCard;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCardModel;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBTradeAlert;
import com.belvaria.vtwhitelabel.scenes.HomeHubScene;

import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer
{
    public static final String TAG = Customer.class.getSimpleName();
    public static final String TAG_CUSTOMER_RESPONSE = "Customer response";

    /**
     * Created on the first getInstance call and kept afterwards, so every caller reads and writes
     * the same fields.
     */
    private static Customer customerSingleton;

    public static final String ID_DISPLAY = "idDisplay";
    public static final String FORENAME = "forename";
    public static final String SURNAME = "surname";
    public static final String DEVICE_ID = "deviceId";
    public static final String DEVICE_PUSH_ID = "devicePushId";
    public static final String CREATE_DATE = "createDate";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String TIMEZONE = "timezone";
    public static final String PASSWORD = "password";
    public static final String STATUS = "status";
    public static final String FACEBOOK_ID = "facebookId";
    public static final String TWITTER_ID = "twitterId";
    public static final String AUTH_CODE = "authCode";
    public static final String CURRENCY = "currency";
    public static final String REWARD_CURRENCY = "rewardCurrency";
    public static final String CUSTOMER_ID = "customerId";
    public static final String CUSTOMER_DEVICE = "customerDevice";

    public static final String REWARDS = "rewards";
    public static final String CHALLENGES = "challenges";

    public static final String CARD_MODEL_EPOCH = "cardModelEpoch";
    public static final String CARD_EPOCH = "cardEpoch";
    public static final String FILE_FLAG = "fileFlag";

    private String idDisplay;
    private long createDate;
    private String password;
    private String timezone;
    private String facebookId;
    private String twitterId;
    private String status;
    private String authCode;
    /**
     * Coin balances start at 0 and are replaced on every setCustomer call, falling back to 0 when
     * the response lacks the key.
     */
    private int currency = 0;
    private int rewardCurrency = 0;

	/** Keys */
    public static final String PACKS_TO_OPEN_KEY = "packsToOpenDetail";
    public static final String PACKS_TO_OPEN_DATA_ARRAY_KEY = "data";

    /**
     * True only when the last setCustomer call received a non-empty cardModels array; it is reset
     * to false at the start of each call.
     */
    private boolean receivedNewCardModels;

	/** cardModel only used when we are checking for the free card */
	private CardModel freeCardCardModel;

    /**
     * Rewards parsed while the splash scene was current, held until consumePendingRewards shows
     * them and clears the field; a later splash-time response replaces any set still held.
     */
    private PendingRewards pendingRewards;

    /**
     * The two arrays are paired by index: entry i of each describes one completed challenge and
     * its reward.
     */
    public class PendingRewards
    {
        JSONArray rewardsArray;
        JSONArray challengesArray;

        PendingRewards(JSONArray rewardsArray, JSONArray challengesArray)
        {
            this.rewardsArray = rewardsArray;
            this.challengesArray = challengesArray;
        }
    }

    private Customer()
    {
    }

    public static Customer getInstance()
    {
        if (customerSingleton == null)
        {
            customerSingleton = new Customer();
        }

        return customerSingleton;
    }

    /**
     * With hasFreeCard set, the first received card model becomes the free card. A missing
     * cardModelEpoch or cardEpoch throws JSONException from org.json's getLong, but only after the
     * packs, updates and rewards steps have already run.
     */
    public void setCustomer(JSONObject jsonObject, boolean hasFreeCard) throws JSONException
    {
        receivedNewCardModels = false;

        // Keep credentials out of the log
        JSONObject loggedObject = new JSONObject(jsonObject.toString());
        loggedObject.remove(PASSWORD);
        loggedObject.remove(AUTH_CODE);
        VTLog.d(TAG_CUSTOMER_RESPONSE, loggedObject.toString());

        idDisplay = JsonUtils.getString(jsonObject, ID_DISPLAY, "");
        VTLog.d(TAG, "Set customer id from response " + idDisplay);

        createDate = JsonUtils.getLong(jsonObject, CREATE_DATE, 0);
        password = JsonUtils.getString(jsonObject, PASSWORD, "");
        timezone = JsonUtils.getString(jsonObject, TIMEZONE, "");
        facebookId = JsonUtils.getString(jsonObject, FACEBOOK_ID, "");
        twitterId = JsonUtils.getString(jsonObject, TWITTER_ID, "");
        status = JsonUtils.getString(jsonObject, STATUS, "");
        authCode = JsonUtils.getString(jsonObject, AUTH_CODE, "");
        currency = JsonUtils.getInt(jsonObject, CURRENCY, 0);
        rewardCurrency = JsonUtils.getInt(jsonObject, REWARD_CURRENCY, 0);

        // Runs before the updates block, so the packs list in MainActivity is replaced even when
        // the response carries no card updates.
        parsePacksToOpen(JsonUtils.getObject(jsonObject, PACKS_TO_OPEN_KEY));

        final JSONObject jsonObjectUpdates = JsonUtils.getObject(jsonObject, "updates");
        JSONArray cardModels;

        cardModels = JsonUtils.getArray(jsonObjectUpdates, "cardModels");
        if (cardModels != null)
        {
            if (cardModels.length() > 0)
            {
                VTLog.d("Customer", "Card model size " + cardModels.length());
                receivedNewCardModels = true;

                // Image cleanup runs before the new models are written to the local database.
                CleanImageAssetsHelper.cleanCardModelImages(cardModels);

                LDBCardModel.parseAndStoreToLDBFromJson(cardModels);
            }
        }
        else
        {
            receivedNewCardModels = false;
        }

        // The first entry of cardModels is looked up in the local database that the store call
        // above has just filled. Any exception, including a null or empty cardModels array, is
        // swallowed and leaves freeCardCardModel as it was.
        if (hasFreeCard)
        {
            try
            {
                JSONObject jsonObjectTest = cardModels.getJSONObject(0);
                int id = JsonUtils.getInt(jsonObjectTest, "cardModelId", 0);
                freeCardCardModel = LocalDBHelper.getCardModel(id);
            }
            catch (Exception exception)
            {
            }
        }

        // New cards are stored even when the array is empty, whereas trade alerts below are stored
        // only when the array has entries.
        JSONArray newCards = JsonUtils.getArray(jsonObjectUpdates, "newCards");
        if (newCards != null)
        {
            LDBCard.parseAndStoreToLDBFromJson(newCards);
        }

        JSONArray tradeAlerts = JsonUtils.getArray(jsonObjectUpdates, "tradeAlerts");
        if (tradeAlerts != null)
        {
            if (tradeAlerts.length() != 0)
            {
                LDBTradeAlert.parseAndStoreToLDBFromJson(tradeAlerts);
            }
        }

        // Both values are JSON text held as strings; an absent key becomes "" and makes
        // parseAndDisplayRewardsChallenges return at once.
        String rewards = JsonUtils.getString(jsonObject, REWARDS, "");
        String challenges = JsonUtils.getString(jsonObject, CHALLENGES, "");

        parseAndDisplayRewardsChallenges(rewards, challenges);

        // The epochs are saved only after the card models and cards above have been stored.
        SharedPrefsHelper.setCardModelEpoch(jsonObject.getLong(CARD_MODEL_EPOCH));
        SharedPrefsHelper.setCardEpoch(jsonObject.getLong(CARD_EPOCH));

        VTLog.d(Customer.class.getName(), "" + currency + " " + rewardCurrency);
        ((MainActivity) EngineGlobals.iRootActivity).topBarUI.setUserCoinsRewards(getCurrency(), getRewardCurrency());

        // Runs after idDisplay has been set from the response, so the comparison uses the id just
        // received.
        updateCustomerId();

        if (JsonUtils.getBoolean(jsonObject, FILE_FLAG, false))
        {
            UpdateFilesFromExternalHostHelper.getListOfUpdatedFilesAndUpdateApp();
        }
    }

    /**
     * A stored id that is non-empty and differs from the new one means another customer is now
     * signed in, so the user's cards are refreshed on the UI thread. An empty stored id, as on a
     * first sign-in, skips the refresh. The new id is saved in either case.
     */
    private void updateCustomerId()
    {
        String storedCustomerId = SharedPrefsHelper.getCustomerId();
        if (!storedCustomerId.equals(idDisplay))
        {
            if (storedCustomerId.length() > 0)
            {
                // A different customer than the stored one, refresh the user's cards
                EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        SettingsDialog.refreshUserCards();
                    }
                });
            }
        }
        SharedPrefsHelper.setCustomerId(idDisplay);
        // A guest signs in again by this id (MainActivityHelper.loginGuest, PostCreateCustomer)
        if (SharedPrefsHelper.getSocialNetworkType().equals("guest"))
        {
            SharedPrefsHelper.saveGuestUserIdDisplay(idDisplay);
        }
    }

    /**
     * Both strings must be non-empty. After backslashes are stripped, each is turned into a JSON
     * array; the rewards are held while the splash scene is current and otherwise shown at once
     * with no listener.
     */
    private void parseAndDisplayRewardsChallenges(String rewards, String challenges)
    {
        // Check if sent rewards and challenges are not empty
        if (rewards.equalsIgnoreCase("") || challenges.equalsIgnoreCase(""))
        {
            VTLog.d(TAG, " no rewards no challenges");
            return;
        }

        // Removes every backslash, so text sent as an escaped string such as [{\"id\":1}] becomes
        // [{"id":1}]; backslashes inside values are removed too.
        rewards = rewards.replace("\\","");
        challenges = challenges.replace("\\","");

        final JSONArray rewardsJSONArray = rewardsAndChallengesParsingWorkaroundForFirstTimeLogin(rewards);
        final JSONArray challengesJSONArray = rewardsAndChallengesParsingWorkaroundForFirstTimeLogin(challenges);

        if (rewardsJSONArray == null || challengesJSONArray == null)
        {
            VTLog.d(TAG, " rewards/challenges null");
            return;
        }

        VTLog.d(TAG, " rewards available");

        // While the splash scene is current the arrays are stored for consumePendingRewards
        // instead of being shown.
        if (SceneManager.getCurrentScene().getName() == "splash")
        {
            pendingRewards = new PendingRewards(rewardsJSONArray, challengesJSONArray);
        }
        else
        {
            showReceivedRewards(rewardsJSONArray, challengesJSONArray, null);
        }
    }

    /**
     * Reads the challenge at the same index as each reward and builds a Reward and then a
     * ChallengeCompleted from the pair. Daily rewards open DailyRewardsActivity on the UI thread
     * with the listener, and the others show a toast. A JSONException at one index, for example
     * from a challenges array shorter than the rewards array, is logged and the loop moves on.
     */
    private void showReceivedRewards(JSONArray rewardsJSONArray, JSONArray challengesJSONArray, HomeHubScene.PendingRewardsActivityListener listener)
    {
        for (int i = 0 ; rewardsJSONArray.length() > i ; i++)
        {
            try
            {
                String singleReward = rewardsJSONArray.getString(i);
                String singleChallenge = challengesJSONArray.getString(i);

                VTLog.d(TAG_CUSTOMER_RESPONSE, " single reward " + singleReward);
                VTLog.d(TAG_CUSTOMER_RESPONSE, " single challenge " + singleChallenge);

                JSONObject jsonObjReward = new JSONObject(singleReward);
                final Reward reward = new Reward(jsonObjReward);

                JSONObject jsonObjChallenge = new JSONObject(singleChallenge);
                final ChallengeCompleted challengeCompleted = new ChallengeCompleted(jsonObjChallenge, reward);

                if (challengeCompleted.isDailyReward())
                {
                    EngineGlobals.iRootActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            DailyRewardsActivity.startDailyRewardsActivity(challengeCompleted, listener);
                        }
                    });
                }
                else
                {
                    ChallengesHelper.showCompletedChallengeToast(challengeCompleted);
                }
            }
            catch (JSONException e)
            {
                VTLog.d(TAG, e.getMessage());
            }
        }
    }
    /**
     * Parses the text as a JSON array; if that fails, the whole text becomes the single string
     * element of a new array, so the result is never null. Example: {"a":1} is not an array and
     * yields ["{\"a\":1}"], and showReceivedRewards later parses that element as one object.
     */
    private JSONArray rewardsAndChallengesParsingWorkaroundForFirstTimeLogin(String rewardsOrChallenges)
    {
        JSONArray jsonArray = null;
        try
        {
            jsonArray = new JSONArray(rewardsOrChallenges);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (jsonArray == null)
        {
            jsonArray = new JSONArray();
            jsonArray.put(rewardsOrChallenges);
        }

        return jsonArray;
    }

    /**
     * A null object clears MainActivity's pack list. Otherwise each element of "data" is an object
     * whose keys are trading pack ids and whose values are arrays of pack models, and each key
     * becomes one TradingPack. Example: {"data":[{"12":[...],"15":[...]}]} yields packs 12 and 15.
     * A pack that raises PackModelNotFoundException is left out, keys must be numeric text for
     * Long.parseLong, and an object with no "data" key gives MainActivity an empty list.
     */
    private void parsePacksToOpen(JSONObject jsonObj) throws JSONException
    {
        if (jsonObj == null)
        {
            /** No "packsToOpenDetail" to parse, considered success */
            ((MainActivity) EngineGlobals.iRootActivity).getPacksToOpen().clear();
        }
        else
        {
            ArrayList<TradingPack> packsToOpen = new ArrayList<>();

            if (jsonObj.has(PACKS_TO_OPEN_DATA_ARRAY_KEY))
            {
                JSONArray dataArray = jsonObj.getJSONArray(PACKS_TO_OPEN_DATA_ARRAY_KEY);
                if (dataArray == null)
                {
                    /** No array to parse, considered success */
                    ((MainActivity) EngineGlobals.iRootActivity).getPacksToOpen().clear();
                    return;
                }

                // All TradingPack constructions share this one Realm instance inside a single
                // transaction, which is committed and the instance closed after the loop.
                Realm realm = LocalDBHelper.getRealmInstance();
                realm.beginTransaction();

                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject packToOpenJsonObj = dataArray.getJSONObject(i);

                    JSONArray packToOpenKeys = packToOpenJsonObj.names();
                    // names() gives null for an object with no keys, so such an entry adds no
                    // packs.
                    int packToOpenKeysSize = packToOpenKeys == null ? 0 : packToOpenKeys.length();

                    for (int j = 0; j < packToOpenKeysSize; j++)
                    {
                        String strTradingPackId = packToOpenKeys.getString(j);
                        long tradingPackId = Long.parseLong(strTradingPackId);
                        JSONArray packModels = packToOpenJsonObj.getJSONArray(strTradingPackId);

                        try
                        {
                            TradingPack pack = new TradingPack(tradingPackId, packModels, realm);
                            packsToOpen.add(pack);
                        }
                        catch (PackModelNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                realm.commitTransaction();
                realm.close();
            }

            ((MainActivity) EngineGlobals.iRootActivity).setPacksToOpen(packsToOpen);
        }
    }

    /**
     * Never returns null; an unset id reads as "".
     */
    public String getIdDisplay()
    {
        if (idDisplay == null)
        {
            return "";
        }

        return idDisplay;
    }

    public String getStatus()
    {
        return status;
    }

    public int getCurrency()
    {
        return currency;
    }

    public int getRewardCurrency()
    {
        return rewardCurrency;
    }

    public CardModel getFreeCardCardModel()
    {
        return freeCardCardModel;
    }

    public boolean isReceivedNewCardModels()
    {
        return receivedNewCardModels;
    }

    /**
     * Restores the id that updateCustomerId saved in shared preferences.
     */
    public void loadCustomerIdFromPreferences()
    {
        idDisplay = SharedPrefsHelper.getCustomerId();
        VTLog.d(TAG, "Loaded customer id from preferences " + idDisplay);
    }

    /**
     * Clears only the in-memory id; the value saved in shared preferences is kept.
     */
    public void clearCustomerId()
    {
        VTLog.d(TAG, "Clearing customer id");
        idDisplay = "";
    }

    public PendingRewards getPendingRewards()
    {
        return pendingRewards;
    }

    /**
     * Shows the held rewards and clears them, so they are shown once; the call does nothing when
     * none are held.
     */
    public void consumePendingRewards(HomeHubScene.PendingRewardsActivityListener listener)
    {
        if (pendingRewards != null)
        {
            showReceivedRewards(pendingRewards.rewardsArray, pendingRewards.challengesArray, listener);
            pendingRewards = null;
        }
    }
}
