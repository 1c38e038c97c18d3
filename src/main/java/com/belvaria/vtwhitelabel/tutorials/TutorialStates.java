package com.belvaria.vtwhitelabel.tutorials;

import com.belvaria.vtwhitelabel.R;

/**
 * States of the tutorial, to be initialized and added in runtime
 * 
 */

public class TutorialStates
{

    /**
     * Subclasses fill this array in initStates(). It starts empty.
     */
    protected TutorialState[] states = new TutorialState[0];

    protected int currentState = 0;

    protected boolean tutorialFinished = false;

    protected float screenWidth, screenHeight;

    /**
     * Initialize and add states to the tutorial here
     * 
     * @param screenWidth
     * @param screenHeight
     */
    public TutorialStates( int screenWidth, int screenHeight )
    {

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        // Initializing states
        initStates();
    }

    /**
     * Initializing states array for the TutorialStates object
     * 
     */
    protected void initStates()
    {

    }

    /**
     * Returns the tutorial chap bitmap
     * 
     * @return
     */
    public static TutorialBitmap getTutorialChap( float tutorialStateTextSizeSettings, float tutorialWidth,
            float tutorialHeight, boolean flipped )
    {
        return new TutorialBitmap( flipped ? R.drawable.tutorial_chap_right : R.drawable.tutorial_chap,
                tutorialStateTextSizeSettings, tutorialStateTextSizeSettings, tutorialWidth, tutorialHeight );
    }

    public boolean nextState()
    {
        // A plain advance lands on a blank state instead of skipping past it.
        return nextState( false );
    }

    /**
     * Moves to the next state
     * 
     * @return
     */
    public boolean nextState( boolean skipping )
    {
        // Returns false when it stops on a usable state. It returns true when the tutorial has
        // wrapped to finished.
        boolean nextStateWasEmpty = true;

        // Running past the last state wraps currentState back into range and marks the tutorial
        // finished.
        if( ++currentState >= states.length )
        {
            // Completed
            currentState %= states.length;

            tutorialFinished = true;
        }
        else if( states[currentState].isCredentialsMet() )
        {
            // Used in checking if next state is enabled

            states[currentState].doExtraInit();

            // Move to next state even if current state was empty, if skipping to
            // next state ( if extra init returned no shapes/bitmap )
            if( skipping && states[currentState].isBlankState() )
            {

                // Extra init runs before the blank check, because it may decide whether the state
                // is blank. Recursion always ends, at the latest when the index passes the end.
                nextStateWasEmpty = nextState( true );
            }
            else
            {
                // Current state is OK, return
                nextStateWasEmpty = false;
            }
        }
        else
        {
            // Look for the next enabled state
            nextStateWasEmpty = nextState( true );
        }

        return nextStateWasEmpty;
    }

    public boolean isTutorialFinished()
    {
        return tutorialFinished;
    }

    public TutorialState getCurrentState()
    {
        return states[currentState];
    }

    public void executeAction()
    {
        states[currentState].doAction( currentState );
    }

    public boolean isBlankState()
    {
        // Guards against an unset slot in the states array.
        return getCurrentState() == null ? false : getCurrentState().isBlankState();
    }

}
