/*
 * Tutorial step whose highlight and text box follow a named drawable in the OpenGL object
 * registry. The constructors only store settings through init. doExtraInit later looks the object
 * up and converts its world position and size to screen pixels. It then wraps the object either in
 * a padded square circle sized by its longer side or in a padded oval, picks the chap side, adds
 * the text box with chap, and finally runs the base init. If the name matches no drawable object,
 * only the base init runs.
 */
package com.belvaria.vtwhitelabel.tutorials;

import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.objects.BaseObject;
import com.belvaria.vtappengine.objects.ObjectManager;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;

/**
 * @description Circle and tutorial box and chap is based on an OpenGL object
 */
public class GLObjectTutorialState extends TutorialState
{
	private final String TAG = GLObjectTutorialState.class.getSimpleName();
	private String glObjectName;
	private boolean drawOval = false;
	/**
	 * Given as a fraction of screen size; doExtraInit overwrites it with pixels in the circle
	 * case, so it holds pixels after that call.
	 */
	private float circlePaddingScreenPercentage;
	private boolean tutorialChapPositionedRight;
	private float tutorialBoxWidthPercentage;
	private float tutorialBoxHeightPercentage;
	private float tutorialBoxTextSizePercentage;
	private int tutorialBoxStringResource;
	
	public GLObjectTutorialState(int textStringRes, float circleExtraPadding, 
			boolean positionTutorialChapRight, float tutorialBoxWidthScreenPercentage, 
			float tutorialBoxHeightScreenPercentage, float tutorialBoxTextPixelSizePercentage, 
			int tutorialBoxStringResourceId)
	{
    	// Looks the object name up as a string resource and draws a circle, not an oval.
    	super(0f, 0f, true, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight, 0f, true);
    	init(EngineGlobals.iResources.getString(textStringRes), circleExtraPadding, 
    			positionTutorialChapRight, tutorialBoxWidthScreenPercentage, tutorialBoxHeightScreenPercentage, 
    			tutorialBoxTextPixelSizePercentage, tutorialBoxStringResourceId, false);    	
	}
	
	public GLObjectTutorialState(int textStringRes, float circleExtraPadding, 
			boolean positionTutorialChapRight, float tutorialBoxWidthScreenPercentage, 
			float tutorialBoxHeightScreenPercentage, float tutorialBoxTextPixelSizePercentage, 
			int tutorialBoxStringResourceId, boolean drawOval)
	{
    	// Same as above, with the oval choice passed in.
    	super(0f, 0f, true, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight, 0f, true);
    	init(EngineGlobals.iResources.getString(textStringRes), circleExtraPadding, positionTutorialChapRight, 
    			tutorialBoxWidthScreenPercentage, tutorialBoxHeightScreenPercentage, 
    			tutorialBoxTextPixelSizePercentage, tutorialBoxStringResourceId, drawOval);    	
	}

	public GLObjectTutorialState(String glObjectName, float circleExtraPadding, 
			boolean positionTutorialChapRight, float tutorialBoxWidthScreenPercentage, 
			float tutorialBoxHeightScreenPercentage, float tutorialBoxTextPixelSizePercentage, 
			int tutorialBoxStringResourceId)
	{
    	// Takes the object name directly and draws a circle.
    	super(0f, 0f, true, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight, 0f, true);
    	init(glObjectName, circleExtraPadding, positionTutorialChapRight, 
    			tutorialBoxWidthScreenPercentage, tutorialBoxHeightScreenPercentage, 
    			tutorialBoxTextPixelSizePercentage, tutorialBoxStringResourceId, false);    	
	}
	
	private void init(String glObjectName, float circlePaddingPercentage, 
			boolean tutorialChapPositionedRight, float tutorialBoxWidthScreenPercentage, 
			float tutorialBoxHeightScreenPercentage, float tutorialBoxTextSizePercentage,
			int tutorialBoxStringResourceId, boolean drawOval)
	{
		this.glObjectName = glObjectName;
		this.circlePaddingScreenPercentage = circlePaddingPercentage;
		this.tutorialChapPositionedRight = tutorialChapPositionedRight;
		this.tutorialBoxWidthPercentage = tutorialBoxWidthScreenPercentage;
		this.tutorialBoxHeightPercentage = tutorialBoxHeightScreenPercentage;
		this.tutorialBoxTextSizePercentage = tutorialBoxTextSizePercentage;
		this.tutorialBoxStringResource = tutorialBoxStringResourceId;
		this.drawOval = drawOval;
	}
	
	@Override
	public void doExtraInit()
	{
		boolean isWidthGreaterThanHeight = false;
		
		BaseObject obj = ObjectManager.getObject(glObjectName);
		if (null != obj && obj instanceof BaseDrawableObject)
		{
			BaseDrawableObject drawable = (BaseDrawableObject)obj;
			int[] positionCoords = GLESHelper.convertGLWorldCoordinatesToScreenCoordsForOldGL(drawable);//converts based on object z
			int[] entityObjectSizeInPixels = drawable.getWidthAndHeightInPixels(drawable.getZ());
			
			// The longer side sets the circle size; on equal sides the height branch is used.
			isWidthGreaterThanHeight = entityObjectSizeInPixels[0] > entityObjectSizeInPixels[1];
			int circleSizePixels = 0; 
			
			if(isWidthGreaterThanHeight)
			{
				circleSizePixels = entityObjectSizeInPixels[0]; 
			}
			else
			{
				circleSizePixels = entityObjectSizeInPixels[1];
			}
			
			if ( !this.drawOval )
			{
				// Example: a 200 x 100 px object on a 1000 px wide screen with padding 0.05 gets
				// 50 px of padding. Its y moves up by 50 to square it, the circle is 250 px, and x
				// and y then shift a further 25 px.
				if (isWidthGreaterThanHeight)
				{
					//padding percentage is turned into pixels of the screen width
					circlePaddingScreenPercentage *= EngineGlobals.iScreenWidth;
					
					//height is less than width, so centre the circle vertically on the object
					positionCoords[1] -= (entityObjectSizeInPixels[0] - entityObjectSizeInPixels[1]) / 2;
				}
				else
				{
					circlePaddingScreenPercentage *= EngineGlobals.iScreenHeight;
					
					//width is less than height, so centre the circle horizontally on the object
					positionCoords[0] -= (entityObjectSizeInPixels[1] - entityObjectSizeInPixels[0]) / 2;
				}
				
				// Adding a float to the int size truncates the sum back to whole pixels; the
				// coordinate shifts below truncate the same way.
				circleSizePixels += circlePaddingScreenPercentage;
				
				//shift the circle by half the padding so it surrounds the object evenly
				float halfPadding = circlePaddingScreenPercentage / 2f;
				positionCoords[0] -= halfPadding;
				positionCoords[1] -= halfPadding;
				
				initCircle(positionCoords[0], positionCoords[1], true, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight, 
						circleSizePixels, false);
			}
			else
			{
				// The oval pads each axis by its own screen dimension, e.g. padding 0.05 on a 1000
				// x 2000 screen turns a 200 x 100 object into a 250 x 200 oval shifted 25 left and
				// 50 up.
				float circlePaddingWidthPixels = circlePaddingScreenPercentage * EngineGlobals.iScreenWidth;
				float circlePaddingHeightPixels = circlePaddingScreenPercentage * EngineGlobals.iScreenHeight;
				
				float ovalWidth = (entityObjectSizeInPixels[0] + circlePaddingWidthPixels);			
				float ovalHeight = (entityObjectSizeInPixels[1] + circlePaddingHeightPixels); 
						
		    	positionCoords[0] -= (circlePaddingWidthPixels/2);	//xBorder			    	
		    	positionCoords[1] -= (circlePaddingHeightPixels/2);	//yBorder
			
				initCircle(positionCoords[0], positionCoords[1], true, EngineGlobals.iScreenWidth, 
						EngineGlobals.iScreenHeight, ovalWidth, ovalHeight, false);
			}
			
			// Only a right-placed chap can move: it switches to the left when the highlighted x
			// lies past the screen middle, while a left request, or x exactly at the middle, is
			// kept. The text box then uses the padded top-left and circleSizePixels for both width
			// and height, which in the oval case is the unpadded longer side.
			if (tutorialChapPositionedRight && (positionCoords[0] > EngineGlobals.iScreenWidth/2))
			{
				tutorialChapPositionedRight = false;
			}
			else if (tutorialChapPositionedRight && (positionCoords[0] < EngineGlobals.iScreenWidth/2))
			{
				tutorialChapPositionedRight = true;
			}

			//textboxPosX, textboxPosY
			TutorialShapeWithBorderText.addTutorialStateTextWithChap(positionCoords[0], positionCoords[1], 
					circleSizePixels, circleSizePixels, 
					tutorialBoxWidthPercentage, tutorialBoxHeightPercentage, tutorialBoxTextSizePercentage, 
					tutorialChapPositionedRight, tutorialBoxStringResource, EngineGlobals.iScreenWidth, this);
		}

		// The base init runs after the shapes are added here, whether or not the object was found.
		super.doExtraInit();
	}
}
