/*
 * Native scene for the friends screen, built with name "friends" and an empty second argument and
 * marked ready to render at once. Its resume, pause, result and animation callbacks do nothing. It
 * reports "friends" as its native layout and friends_title as its title.
 */
package com.belvaria.vtwhitelabel.scenes;

import android.content.Intent;

import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtwhitelabel.R;

public class FriendsScene extends NativeScene
{
    public FriendsScene()
    {
        super("friends", "");

        iReadyToRender = true;
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void notifyLayoutSwitchingComplete(BaseDrawableObject object, boolean appeared)
    {

    }

    @Override
    public void notifyBounceComplete(BaseDrawableObject object)
    {

    }

    /**
     * Returns the same string as the scene name passed to the constructor.
     */
    @Override
    public String getCurrentNativeLayoutName()
    {
        return "friends";
    }

    @Override
    public int getSceneTitleResourceId()
    {
        return R.string.friends_title;
    }
}
