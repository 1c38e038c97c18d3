/*
 * Holds the resource ids of the app's sound effects as mutable static ints, all 0 until a
 * subclass's setSoundIds assigns them. VTSoundPlayer.loadSounds reads every field both as the
 * resource to load and as the key in its sample map, so the values must be set before
 * VTSoundPlayer.initSoundPool runs.
 */
package com.belvaria.vtwhitelabel.soundPlayers;

public abstract class SoundIdsHolder
{
    /**
     * Fields that share a value, such as several still at 0, become one key in VTSoundPlayer's
     * map, and each later put overwrites the earlier entry.
     */
    public static int SOUND_COLLECTION_PRESSED = 0;
    public static int SOUND_BUY_COINS = 0;
    public static int SOUND_MENU_PRESSED = 0;
    public static int SOUND_LIST_ITEM_CLICK = 0;
    public static int SOUND_DELETE_LIST_ITEM = 0;

    public static int SOUND_CARD_FLIP_1 = 0;
    public static int SOUND_CARD_FLIP_2 = 0;
    public static int SOUND_CARD_ZOOM_IN = 0;

    public static int SOUND_BUY_PACK = 0;


    public static int SOUND_MAKE_BID = 0;
    public static int SOUND_ACCEPT_BID = 0;

    public static int SOUND_WHISTLE = 0;

    public static int SOUND_BACK_CARD_BUTTONS = 0;
    public static int SOUND_SEND_TO_SWAP_POOL = 0;

    public static int SOUND_UPGRADE_CARD = 0;

    public static int SOUND_GO_TO_ALBUM = 0;
    public static int SOUND_GO_TO_TRADING_HUB = 0;
    public static int SOUND_GO_TO_MY_LISTINGS = 0;
    public static int SOUND_GO_TO_SHOP = 0;
    public static int SOUND_GO_TO_MY_BIDS = 0;
    public static int SOUND_GO_TO_TRADES = 0;
    public static int SOUND_GO_TO_TRADE_ALERTS = 0;


    public static int SOUND_PACK_NEW_ZOOM_IN = 0;
    public static int SOUND_PACK_TOP_RIPS_OFF = 0;
    public static int SOUND_PACK_SHAKES = 0;
    public static int SOUND_PACK_SHAKES_AGAIN = 0;
    public static int SOUND_PACK_EXPLODES = 0;

    /**
     * The fields are static, so whatever an implementation assigns is seen by every reader of this
     * class.
     */
    public abstract void setSoundIds();


}
