/*
 * Extends rectangle parameters with fade settings: how long a fade lasts, the opacity to start at
 * and the opacity to fade to. The defaults give a zero-length fade from fully opaque to fully
 * opaque.
 */
package com.belvaria.vtappengine.opengl.newopengl;

public class AnimatedRectangleParameters extends RectangleParameters
{

    private long fadeAnimationDuration = 0;
    /**
     * Stored as a long, so only whole opacities such as 0 or 1 can be given;
     * AnimatedTexturedRectangle reads this value and the target when it is constructed.
     */
    private long startingOpacity = 1;
    private long targetOpacity = 1;
    
    public long getFadeAnimationDuration()
    {
        return fadeAnimationDuration;
    }
    public void setFadeAnimationDuration(long fadeAnimationDuration)
    {
        this.fadeAnimationDuration = fadeAnimationDuration;
    }
    public long getStartingOpacity()
    {
        return startingOpacity;
    }
    public void setStartingOpacity(long startingOpacity)
    {
        this.startingOpacity = startingOpacity;
    }
    public long getTargetOpacity()
    {
        return targetOpacity;
    }
    public void setTargetOpacity(long targetOpacity)
    {
        this.targetOpacity = targetOpacity;
    }

}
