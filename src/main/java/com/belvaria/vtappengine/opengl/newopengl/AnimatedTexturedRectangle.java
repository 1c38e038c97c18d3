package com.belvaria.vtappengine.opengl.newopengl;

import com.belvaria.vtappengine.utils.TranslateUtilsOneAxis;

import java.util.ArrayList;

/**
 * A textured rectangle whose opacity moves from a starting value toward a target over a set
 * duration, and which tells registered listeners when the fade ends. The constructor applies the
 * starting opacity and begins a fade to the target. Each drawAnimations call then steps the
 * opacity through the one-axis translator, and fadeToTarget can retarget the fade at any time.
 */
public class AnimatedTexturedRectangle extends TexturedRectangle
{

    private TranslateUtilsOneAxis fadeAnimation;
    private float targetOpacity = 1;
    private ArrayList<FadeAnimationListener> fadeAnimationListeners;
 
    
    public AnimatedTexturedRectangle(AnimatedRectangleParameters newParams)
    {
        super(newParams);
        fadeAnimation = new TranslateUtilsOneAxis(newParams.getFadeAnimationDuration());
        fadeAnimationListeners = new ArrayList<FadeAnimationListener>();
        
        setOpacity(newParams.getStartingOpacity());
        targetOpacity = newParams.getTargetOpacity();
        // Must follow setOpacity, because the fade speed is computed from the current opacity.
        fadeToTarget(targetOpacity);        
    }

    @Override
    protected void drawAnimations()
    {
        super.drawAnimations();

        if (!fadeAnimation.isMovementComplete())
        {
            setOpacity(fadeAnimation.doTranslation(getOpacity(), targetOpacity));
            // Listeners fire only on the frame where this step completes the movement, so each
            // fade notifies them once.
            if (fadeAnimation.isMovementComplete())
            {
                for (FadeAnimationListener currentListener : fadeAnimationListeners)
                {
                    currentListener.onFadeAnimationFinished();
                }
            }
        }
    }

    @Override
    public AnimatedRectangleParameters getRectangleParameters()
    {
        return (AnimatedRectangleParameters) super.getRectangleParameters();
    }

    public void fadeToTarget(float targetFloat)
    {
        targetOpacity = targetFloat;
        // The speed is recomputed from the current opacity, so a fade that is retargeted midway
        // continues from the value it had reached.
        fadeAnimation.calculateTranslationSpeed(getOpacity(), targetOpacity);
    }

    public void addFadeAnimationListener(FadeAnimationListener newListener)
    {
        fadeAnimationListeners.add(newListener);
    }

    public void clearAnimationListeners()
    {
        fadeAnimationListeners.clear();
    }

    public static interface FadeAnimationListener
    {
        public void onFadeAnimationFinished();
    }

}
