/*
 * Starts server requests and routes their responses back to the callers that asked for them. Each
 * load or post method makes a request id, which is a random UUID or, for card history, the card
 * id. It records the caller's ModelListener under that id in iListeners and the expected response
 * kind in the shared GET or POST listener, then starts the request. On success the listener
 * switches on the recorded kind, parses the body into the static fields, the local database or a
 * response object, tells the caller, and drops both map entries. Failures go to the caller and to
 * the current scene.
 */
package com.belvaria.vtwhitelabel.model;

import android.util.Log;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.http.VtHttp;
import com.belvaria.vtappengine.json.JsonUtils;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtwhitelabel.content.Assets;
import com.belvaria.vtwhitelabel.content.CardHistoryResponseData;
import com.belvaria.vtwhitelabel.content.ChallengesResponseData;
import com.belvaria.vtwhitelabel.content.ListingDetailsResponseData;
import com.belvaria.vtwhitelabel.content.ListingsResponseData;
import com.belvaria.vtwhitelabel.content.Product;
import com.belvaria.vtwhitelabel.content.Purchase;
import com.belvaria.vtwhitelabel.content.RegisterUserResponseData;
import com.belvaria.vtwhitelabel.helpers.CleanImageAssetsHelper;
import com.belvaria.vtwhitelabel.helpers.GlobalStatisticsXMLParser;
import com.belvaria.vtwhitelabel.helpers.SharedPrefsHelper;
import com.belvaria.vtwhitelabel.http.GetAssets;
import com.belvaria.vtwhitelabel.http.GetCardHistory;
import com.belvaria.vtwhitelabel.http.GetChallenges;
import com.belvaria.vtwhitelabel.http.GetGlobalStatistics;
import com.belvaria.vtwhitelabel.http.GetListingDetails;
import com.belvaria.vtwhitelabel.http.GetMyListings;
import com.belvaria.vtwhitelabel.http.GetPlayerStatistics;
import com.belvaria.vtwhitelabel.http.PostCreateCustomer;
import com.belvaria.vtwhitelabel.http.PostPurchaseIntent;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBCollection;
import com.belvaria.vtwhitelabel.model.localdatabase.LDBPackModel;
import com.belvaria.vtwhitelabel.scenes.WhiteLabelScene;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Organizes and responsible for all server data loading.
 * 
 */
public class Model {
	
	/**
	 * Replaced on each successful listing-details response; if parsing throws, the previous value
	 * stays, because the assignment comes after the parse.
	 */
	public static ListingDetailsResponseData 	iMyListingDetails;
    /**
     * Set by both purchase-intent and purchase-confirm responses, so it holds whichever of those
     * arrived last.
     */
    public static Purchase 	iPurchase;
    /**
     * Filled by a successful register-user response; a malformed body leaves the earlier value in
     * place.
     */
    public static RegisterUserResponseData 		registrationResponse;
    /**
     * Replaced by each successful my-listings response, with the same keep-on-error rule as
     * iMyListingDetails.
     */
    public static ListingsResponseData 			iMyListings;

	private static final String TAG = Model.class.getSimpleName();
	
	/**
	 * Maps each request uuid to the listener that started it. Entries are added by the load
	 * methods and are removed once a success response for the uuid has been handled.
	 */
	private static HashMap<String, ModelListener>		iListeners = new HashMap<String, ModelListener>();
	
	/**
	 * One GET listener shared by every load request. Its id map must hold an entry before the
	 * request starts, or the response is dropped, which is why each load method calls addUuid
	 * before start().
	 */
	private static HttpGetterListenerImpl 				iHttpGetterListener = new HttpGetterListenerImpl();
	
	/**
	 * One POST listener shared by registration and purchase requests, with the same
	 * register-before-start rule.
	 */
	private static HttpPosterListenerImpl 				iHttpPosterListener = new HttpPosterListenerImpl();
	
	public static int 								 iCurrentCollectionId = -1;
	public interface ModelListener {
		//uuid
		void notifyLoadSuccess(String uuid);
		//uuid, error code, message
		void notifyLoadFailure(String uuid, int code, String message);
		//uuid
		void notifyImagePreloadComplete(String uuid);
	}

	/**
	 * Private so that the class is used only through its static members.
	 */
	private Model() {
		// not allowed
	}

	/**
	 * Http listener for the GET requests.
	 * 
	 */
	private static class HttpGetterListenerImpl implements VtHttp.VtHttpListener {

		// get may request differrent types of data, from different places.
		//these types reflect this, and are used in model to control the data.
		public enum EType {
			ELoadGlobalStatistics, 
			ELoadAlbum, ELoadCollections, ELoadStoryBoard, ELoadMyListings, ELoadCollectionDetail, ELoadCollectionSummary, ELoadAlbumSummary, ELoadAssets, 
				ELoadPackModels, ELoadMyListingDetails, EGetPlayerStatistics, EGetChallenges, EGetCardHistory
		};
		
		/**
		 * Maps each request id to the response kind expected for it; entries are removed once a
		 * success for that id has been handled.
		 */
		private HashMap<String, EType> iUuidTypeMap = new HashMap<String, HttpGetterListenerImpl.EType>();

		/**
		 * Set an uuid and the expected return type it's 
		 * to be associated with.
		 * @param uuid
		 * @param type
		 */
		public void addUuid(final String uuid, final EType type) {
			// A null id is not recorded, so a response for it never matches and is dropped.
			if (uuid != null) {
				iUuidTypeMap.put(uuid, type);
			}
		}
		
		//////////////////////////////////////
		/////////VTHttpListener Impl /////////
		//////////////////////////////////////
		
		@Override
		/**
		 * Here the WS responses will be handled.
		 */
		public void notifySuccess(String uuid, String response) {
			// A null id, a null body or an id with no recorded kind is dropped without notifying
			// anyone.
			if (uuid != null && response != null) {
				if (iUuidTypeMap.containsKey(uuid)) {
					JSONObject jsonObject = null;
					
					try {
						// In each case the parse happens before notifyLoadSuccess, so the stored
						// results are already in place when the caller is told.
						switch (iUuidTypeMap.get(uuid)) {
						case ELoadGlobalStatistics:
							
							//hashcode of current string
							int newhash = response.hashCode();
							
							//hashcode of old file
							int oldHash = SharedPrefsHelper.getGlobalStatsHash();
							
							VTLog.d(TAG, "Hashcode: " + newhash + " Old Hash code " + oldHash + "\n" + response);

							//check if string stats file has changed
							if(newhash != oldHash){
								//delete card backs
								CleanImageAssetsHelper.cleanCardBacksOnGlobalStatsUpdate();
								
								//updatethe hash
								SharedPrefsHelper.setGlobalStatsHash(newhash);
							}

							//parse the xml string
							GlobalStatisticsXMLParser.parseStatisticsXmlAndCreateMap(response);

							Model.notifyLoadSuccess(uuid);
							break;

						case ELoadMyListingDetails:
							jsonObject = new JSONObject(response);
							Model.iMyListingDetails = new ListingDetailsResponseData(jsonObject);
							VTLog.d(TAG+" DETAILS...  ", response);
							Model.notifyLoadSuccess(uuid);
							break;

						case ELoadAssets:
							VTLog.d(null, "Got Collection Assets " + response);
							jsonObject = new JSONObject(response);
							// The old collection images are cleaned against the new results array
							// before Assets parses the same object.
							CleanImageAssetsHelper.cleanCollectionRelatedImages(JsonUtils.getArray(jsonObject, "results"));
							Assets assets = new Assets(jsonObject);
							Model.notifyLoadSuccess(uuid);
							break;
						case ELoadPackModels:
							// getJSONArray throws JSONException when results is missing; the catch
							// below then reports the failure.
							JSONArray jsonArray = new JSONObject(response).getJSONArray("results");
							LDBPackModel.parseAndStoreToLDBFromJson(jsonArray);
							Model.notifyLoadSuccess(uuid);
							break;
						case ELoadMyListings:
							VTLog.d("ELoadMyListings ", response);
							jsonObject = new JSONObject(response);
                            Model.iMyListings = new ListingsResponseData(jsonObject);
							Model.notifyLoadSuccess(uuid);
							
							break;

						case EGetChallenges:
							VTLog.d(TAG, "Challenges loaded" + "\n\n " + response);
							jsonObject = new JSONObject(response);
							ChallengesResponseData challengeResponse = new ChallengesResponseData(jsonObject);
							Model.notifyLoadSuccess(uuid);
							break;
						case EGetCardHistory:
							VTLog.d(TAG, "Card History loaded" + "\n\n " + response);
							jsonObject = new JSONObject(response);
							// Card history is built with the request id, which for this kind is
							// the card id.
							CardHistoryResponseData cardHistory = new CardHistoryResponseData(jsonObject, uuid);
							Model.notifyLoadSuccess(uuid);
							break;						

						// Kinds with no case here, such as EGetPlayerStatistics, reach the removal
						// below without any listener call.
						default:
							break;
						}
					} catch (JSONException e) {
					    // A parse error is reported with code -1 and the exception message. The
					    // map entries are still removed below.
					    Log.d("VTLOG Json Exception ", " " + e.toString());
					    Model.notifyLoadFailure(uuid, -1, e.getMessage());
					}

					// Removing both entries after notifying releases the listener, and a repeated
					// response for the same id is ignored.
					iUuidTypeMap.remove(uuid);
					iListeners.remove(uuid);
				}
			}
		}

		@Override
		public void notifyFailure(String uuid, int code, String message, InputStreamReader errorStream) {
			// The ModelListener always gets code -1, while the scene gets the real HTTP code. The
			// map entries stay in place. The current scene must be a WhiteLabelScene, or the cast
			// throws ClassCastException.
			Log.d("Model", "Model Got failure: " + uuid + " " + code + " " + message);
			Model.notifyLoadFailure(uuid, -1, message);
			((WhiteLabelScene)SceneManager.getCurrentScene()).notifyFailure(uuid, code, message, null);	
		}
	}

	/**
	 * Handles POST responses with the same id-to-kind routing as the GET listener, storing results
	 * in iPurchase and registrationResponse.
	 */
	private static class HttpPosterListenerImpl implements VtHttp.VtHttpListener {

		public enum EType {
			EAllocatePack, EPurchaseIntent, EPurchaseConfirm, ERegisterUser, ECreateBid
		};

		private HashMap<String, EType> iUuidTypeMap = new HashMap<String, HttpPosterListenerImpl.EType>();

		/**
		 * Set an uuid and the expected return type it's 
		 * to be associated with.
		 * @param uuid
		 * @param type
		 */
		public void addUuid(final String uuid, final EType type) {
			if (uuid != null) {
				iUuidTypeMap.put(uuid, type);
			}
		}

		@Override
		public void notifySuccess(String uuid, String response) {
			if (uuid != null && response != null) {
				if (iUuidTypeMap.containsKey(uuid)) {
					// Purchase is built from the raw body string, so the purchase cases have no
					// JSONException catch.
					switch (iUuidTypeMap.get(uuid)) {

					case EPurchaseIntent:
						Model.iPurchase = new Purchase(response);
						Model.notifyLoadSuccess(uuid);
						break;
					case EPurchaseConfirm:
						Model.iPurchase = new Purchase(response);
						Model.notifyLoadSuccess(uuid);
						break;
					case ERegisterUser:
                        try {
                            VTLog.d("MODEL registerUser ", response);
                            Model.registrationResponse = new RegisterUserResponseData(new JSONObject(response));
                            Model.notifyLoadSuccess(uuid);
                        }catch( JSONException e){
                            // A malformed registration body goes through this listener's own
                            // notifyFailure with code 0. That reports -1 to the caller and 0 to
                            // the scene.
                            notifyFailure(uuid,0,e.getMessage(),null);
                        }


						break;
					default:
						break;
					}

					// Removal also runs after the registration failure path, so a malformed
					// registration still frees its entries.
					iUuidTypeMap.remove(uuid);
					iListeners.remove(uuid);
				}
			}
		}

		@Override
		public void notifyFailure(String uuid, int code, String message, InputStreamReader errorStream) {
			VTLog.d(TAG, message);
			// Same rules as the GET failure: -1 goes to the caller, and the current scene must be
			// a WhiteLabelScene.
			Model.notifyLoadFailure(uuid, -1, message);
			((WhiteLabelScene)SceneManager.getCurrentScene()).notifyFailure(uuid, code, message, null);
		}	
		
	}
	
	/**
	 * Loads the Global statistics for the card catalog.
	 * @param model
	 * @return the uuid
	 */
	public final static String loadGlobalStatistics(final ModelListener model) {
		// A fresh random UUID keeps concurrent requests apart. The listener and kind are recorded
		// before start(), so a fast response still finds them.
		final String uuid = UUID.randomUUID().toString();
		iListeners.put(uuid, model);
		iHttpGetterListener.addUuid(uuid, HttpGetterListenerImpl.EType.ELoadGlobalStatistics);
		GetGlobalStatistics.getInstance(uuid, iHttpGetterListener).start();
		return uuid;
	}
	
	public static final String loadPlayerStatistics(final ModelListener model) {
		String uuid = UUID.randomUUID().toString();
		iListeners.put(uuid, model);
		iHttpGetterListener.addUuid(uuid,  HttpGetterListenerImpl.EType.EGetPlayerStatistics);
		GetPlayerStatistics.getInstance(uuid, iHttpGetterListener).start();
		return uuid;
	}

	/**
	 * Loads the assets of the given type.
	 * @param modelListener
	 * @return the uuid
	 */
	public final static String loadAssets(final GetAssets.EAssetType assetType, final ModelListener modelListener) {
		final String uuid = UUID.randomUUID().toString();
		iListeners.put(uuid, modelListener);
		iHttpGetterListener.addUuid(uuid, HttpGetterListenerImpl.EType.ELoadAssets);
		GetAssets.getInstance(uuid, iHttpGetterListener, assetType).start();
		return uuid;
	}
	
	/**
	 * Sends the same GetAssets request as loadAssets but tags it ELoadPackModels. The results
	 * array is therefore stored as pack models rather than parsed as Assets.
	 */
	public static final String loadPackModelAssets(final GetAssets.EAssetType assetType, final ModelListener modelListener){
		final String uuid = UUID.randomUUID().toString();
		iListeners.put(uuid, modelListener);
		iHttpGetterListener.addUuid(uuid, HttpGetterListenerImpl.EType.ELoadPackModels);
		GetAssets.getInstance(uuid, iHttpGetterListener, assetType).start();
		return uuid;
	}
    public final static String loadMyListings(final ModelListener modelListener){
        final String uuid = UUID.randomUUID().toString();

        iListeners.put(uuid, modelListener);
		iHttpGetterListener.addUuid(uuid, HttpGetterListenerImpl.EType.ELoadMyListings);
        GetMyListings.getInstance(uuid, iHttpGetterListener).start();
        return uuid;
    }

    /**
     * The listing id is used only to build the request; the response lands in iMyListingDetails.
     */
    public  final static String loadListingDetails(final ModelListener modelListener, final long listingId){
        final String uuid = UUID.randomUUID().toString();

        iListeners.put(uuid, modelListener);
		iHttpGetterListener.addUuid(uuid, HttpGetterListenerImpl.EType.ELoadMyListingDetails);
        GetListingDetails.getInstance(uuid, iHttpGetterListener, listingId).start();
        return uuid;
    }
    
	/**
	 *Loads data relative to the user's challenges
	 * @param modelListener
	 * @return the uuid
	 */
	public final static String loadChallenges(final ModelListener modelListener) {
		final String uuid = UUID.randomUUID().toString();

		iListeners.put(uuid, modelListener);
		iHttpGetterListener.addUuid(uuid, HttpGetterListenerImpl.EType.EGetChallenges);
		GetChallenges.getInstance(uuid, iHttpGetterListener).start();
		return uuid;
	}

    public  final static String loadCardHistory(final ModelListener modelListener, final String cardId){
        // The card id doubles as the request id. Two pending history loads for one card share one
        // map entry, so only the later listener is kept, and the first response removes the entry.
        final String uuid = cardId;

        iListeners.put(uuid, modelListener);
        iHttpGetterListener.addUuid(uuid, HttpGetterListenerImpl.EType.EGetCardHistory);
        GetCardHistory.getInstance(uuid, iHttpGetterListener).start();
        return uuid;
    }

    /**
     * The response is parsed into registrationResponse; the account fields are passed straight to
     * the request.
     */
    public final static String registerUser(final ModelListener modelListener, long fbId , String email, String password, String fullname, String nickname, int age, String gender, String country) {
        final String uuid = UUID.randomUUID().toString();

        iListeners.put(uuid, modelListener);
		iHttpPosterListener.addUuid(uuid, HttpPosterListenerImpl.EType.ERegisterUser);
        PostCreateCustomer.getInstance(uuid, iHttpPosterListener, fbId, email, password, fullname, nickname, age, gender, country).start();
        return uuid;
    }
    
    /**
     * Both purchase-intent methods share EPurchaseIntent and differ only in how the request is
     * built: from a Product here, from the int productIAP in the next method.
     */
    public final static String postPurchaseIntentForVTProduct(final ModelListener modelListener, final Product pProdect) {
    	final String uuid = UUID.randomUUID().toString();

        iListeners.put(uuid, modelListener);
		iHttpPosterListener.addUuid(uuid, HttpPosterListenerImpl.EType.EPurchaseIntent);
		PostPurchaseIntent.getInstanceForVTProductPurchase(uuid, iHttpPosterListener, pProdect).start();
        return uuid;
    }
    
    public final static String postPurchaseIntentForGPProduct(final ModelListener modelListener, final int productIAP) {
    	final String uuid = UUID.randomUUID().toString();
    	
    	iListeners.put(uuid, modelListener);
		iHttpPosterListener.addUuid(uuid, HttpPosterListenerImpl.EType.EPurchaseIntent);
		PostPurchaseIntent.getInstanceForGPProductPurchase(uuid, iHttpPosterListener, productIAP).start();
    	return uuid;
    }
	
	/**
	 * private method to notify model listener with a success message
	 * need ensure the uuid is correct.
	 * @param uuid
	 */
	private static void notifyLoadSuccess(final String uuid) {
		// An id mapped to a null listener is skipped without error.
		if (uuid != null) {
			if (iListeners.containsKey(uuid)) {
				if (iListeners.get(uuid) != null) {
					iListeners.get(uuid).notifyLoadSuccess(uuid);
				}
			}
		}
	}

	/**
	 * private method to notify model listener with a failure message need
	 * ensure the uuid is correct.
	 * 
	 * @param uuid
	 * @param code
	 * @param message
	 */
	private static void notifyLoadFailure(String uuid, int code, String message) {

		// Ids not in iListeners, including ones already removed after a success, are ignored.
		if (uuid != null) {
			if (iListeners.containsKey(uuid)) {
				iListeners.get(uuid).notifyLoadFailure(uuid, code, message);
			}
		}
	}
	
	public static ArrayList<String> getAssetsList(String uudi){
		return LDBCollection.getCollectionImageAssets();
	}
	
}
