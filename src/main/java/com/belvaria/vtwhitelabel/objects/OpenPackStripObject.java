/*
 * One slice of a pack's front-top texture, drawn as a narrow, flattened quad that peels off the
 * pack. Its layout is built statically from the front-top image, the strip count and the strip
 * index, and its texture coordinates pick out that strip's part of the image. After
 * startAnimation, each draw runs one step of a state machine. A strip with no front strip set
 * rotates at once and then slides left. Every other strip waits in the follow state until its
 * front strip is close, then rotates and trails it. stripDetachedFromPack reports when the strip
 * has reached the sliding phase.
 */
package com.belvaria.vtwhitelabel.objects;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.belvaria.vtappengine.EngineEnums;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.objects.BaseDrawableObject;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtappengine.utils.MiscUtils;
import com.belvaria.vtappengine.utils.TranslateUtilsOneAxis;
import com.belvaria.vtappengine.utils.TranslateUtilsTwoAxis;
import com.belvaria.vtwhitelabel.model.PackModel;

public class OpenPackStripObject extends OpenPackObject {

	/**
	 * Before startAnimation the state is -1 and animate is false, so draw only renders the strip.
	 */
	private static final int ANIMATION_STATE_ROTATE = 0;
	private static final int ANIMATION_STATE_MOVE_LEFT = 1;
	private static final int ANIMATION_STATE_FOLLOW_FRONT_STRIP = 2;
	
	public static final float FRONT_TEXTURE_HEIGHT = .089459084f;
	public static final float FRONT_TEXTURE_WIDTH = 1;
	public static final float FRONT_TEXTURE_LEFT_MARGIN = 0f;
	
	/**
	 * This total time is split evenly among the strips in startAnimation.
	 */
	private final long animationDuration = 500;
	private TranslateUtilsTwoAxis rotationAnim;
	private TranslateUtilsOneAxis translateXAnim;
	
	private boolean animate = false;
	private int currentAnimationState = -1;
	
	private boolean startedFollowingFrontObject = false;
	/**
	 * This fraction of the strip's width decides, in the follow state, when the front strip is
	 * close enough for rotation to start.
	 */
	private float frontObjectStartAnimOffset = 0.85f;

	/**
	 * This Z scale is applied in transform and flattens the quad's depth.
	 */
	private float zScale = 0.001f;
	/**
	 * The rotation phase drives iFlipAngle toward this angle, which is passed to Matrix.rotateM
	 * about the Y axis.
	 */
	private float rotateAnimTargetAngle = -180.0f;
	
	/**
	 * This is the neighbouring strip that this one trails; null marks the leftmost strip, which
	 * moves on its own.
	 */
	private OpenPackStripObject frontOpenPackStripObject;
	
	public OpenPackStripObject(String name,
			BaseDrawableObject.BaseDrawableObjectListener objectListener,
			String vertexShaderName,
			String fragmentShaderName,
			float onScreenHeight,
			float widthHeightRatio,
			int numberOfObjects,
			int indexOfObject,
			PackModel packModel,
			int iFrontTextureId)
	{
		// The layout is computed by a static method because the superclass constructor takes it as
		// an argument.
		super(name, objectListener, vertexShaderName, fragmentShaderName, getOpenPackStripLayoutParameters(name, packModel, onScreenHeight,
				widthHeightRatio, numberOfObjects, indexOfObject));
	
		this.iFrontTextureId = iFrontTextureId;
	}

	@Override
	protected float[] getFrontTextureUVs() {
		return getOpenPackStripTextureUVs(getLayoutParameters().getNumberOfStrips(), 
				getLayoutParameters().getStripPosition(),
				getXScale());
	}
	
	@Override 
	protected float getXScale()
	{
		// Each strip spans an equal fraction of the width, so 4 strips give 0.25; both getiWidth
		// and the model scale use this value.
		return 1.0f / getLayoutParameters().getNumberOfStrips();
	}
	
	@Override
	public float getiWidth() {
		return iWidth * getXScale();
	}
	
	@Override
	public StripObjectLayoutParameters getLayoutParameters() {
		return (StripObjectLayoutParameters)super.getLayoutParameters();
	}
	
	@Override
	protected void enableCullingFace() {
		// do nothing
	}
	
	@Override
	protected void transform()
	{
		float iZ = this.iZ;
		Matrix.setIdentityM(iModelMatrix, 0);
		Matrix.translateM(iModelMatrix, 0, iX, iY, iZ);
		// The model matrix is built as translate, then scale (strip fraction in X, iScale in Y,
		// zScale in Z), then rotate about Y. scaleM writes into iScaleMatrix, so that result is
		// copied back into iModelMatrix before the rotation is applied.
		Matrix.scaleM(iScaleMatrix, 0, iModelMatrix, 0, getXScale(), iScale, zScale);
		iModelMatrix = (float[]) iScaleMatrix.clone();
        Matrix.rotateM(iModelMatrix, 0, iFlipAngle, 0, 1.0f, 0);
	} 

	public void startAnimation()
	{
		// Phase durations are the total divided by the strip count using long integer division, so
		// 4 strips give 125 and 3 strips give 166.
		rotationAnim = new TranslateUtilsTwoAxis(animationDuration / getLayoutParameters().getNumberOfStrips());
		translateXAnim = new TranslateUtilsOneAxis(animationDuration / getLayoutParameters().getNumberOfStrips());
		// The slide covers one strip width over that duration, and its speed is read every frame
		// in the move-left state.
		translateXAnim.calculateTranslationSpeed(0, getiWidth());
		
		// in case this is the left most strip, animate rotation immediately
		if(frontOpenPackStripObject == null)
		{
			rotationAnim.calculateTranslationSpeed(iFlipAngle, rotateAnimTargetAngle);
			currentAnimationState = ANIMATION_STATE_ROTATE; 
		}
		else
		{
			currentAnimationState = ANIMATION_STATE_FOLLOW_FRONT_STRIP;
		}
		
		// trigger animation on
		animate = true;
	}
	
	@Override
	public void draw()
	{
		super.draw();
		
		// animate strip detaching from pack
		if(animate)
		{
			float translateXAmount;
			
			// ROTATE moves to MOVE_LEFT when the flip finishes, and FOLLOW_FRONT_STRIP moves to
			// ROTATE. MOVE_LEFT has no exit, so the strip keeps sliding for as long as animate
			// stays true.
			switch (currentAnimationState) {
			case ANIMATION_STATE_ROTATE:
		        if(!rotationAnim.isMovementComplete())
		        {
		        	iFlipAngle = rotationAnim.doTranslation(iFlipAngle, rotateAnimTargetAngle);
		        	currentAnimationState = !rotationAnim.isMovementComplete() ? ANIMATION_STATE_ROTATE : ANIMATION_STATE_MOVE_LEFT;
		        }
				break;
			case ANIMATION_STATE_MOVE_LEFT:
				
				// The step is speed multiplied by EngineGlobals.deltaTime, so the slide distance
				// depends on elapsed time rather than frame count.
				translateXAmount = translateXAnim.getxAxisSpeed() * EngineGlobals.deltaTime;
				
				// if left most strip simply move left
				if(frontOpenPackStripObject == null)
				{
					iX -= translateXAmount;
				}
				else
				{
					// Once following starts, X is pinned each frame to one strip width right of
					// the front strip, minus this frame's step.
					if(startedFollowingFrontObject)
					{
						// modify X to match front object
						setX(frontOpenPackStripObject.getX() + (getiWidth()) - translateXAmount);
					}
					else
					{
						// check if reached a set offset from front object, if so start following
						float distanceFromFrontObject = getX() - (getiWidth() * 0.5f) + translateXAmount;
						// The latch is set once this strip's X, minus half its width, plus the
						// step, reaches the front strip's X; it is never cleared.
						if(distanceFromFrontObject >= frontOpenPackStripObject.getX())
						{
							startedFollowingFrontObject = true;
						}
					}
				}
				break;
				
			case ANIMATION_STATE_FOLLOW_FRONT_STRIP:
				// check if reached position behind the front strip
				float distanceFromFrontObject = getX() + (getiWidth() * frontObjectStartAnimOffset);
				// Rotation starts once X plus 0.85 of the width exceeds the front strip's X. The
				// rotation speed is computed here from the current angle rather than in
				// startAnimation.
				if(distanceFromFrontObject > frontOpenPackStripObject.getX())
				{
					// switch to rotation animation
					rotationAnim.calculateTranslationSpeed(iFlipAngle, rotateAnimTargetAngle);
					currentAnimationState = ANIMATION_STATE_ROTATE;
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * This is true only in the slide phase, which is entered after the flip completes.
	 */
	public boolean stripDetachedFromPack()
	{
		return currentAnimationState == ANIMATION_STATE_MOVE_LEFT;
	}
	
	public void setFrontOpenPackStripObject(OpenPackStripObject frontOpenPackStripObject) {
		this.frontOpenPackStripObject = frontOpenPackStripObject;
	}
	
	public static StripObjectLayoutParameters getOpenPackStripLayoutParameters(String name, PackModel packModel, float onScreenHeight,
			float widthHeightRatio, int numberOfObjects, int indexOfObject)
	{
		// The image is requested at half the screen size on each axis; only its width and height
		// are used, to derive the aspect ratio.
		int iWidth = (int) (0.5f * EngineGlobals.iScreenWidth);
		int iHeight = (int) (0.5f * EngineGlobals.iScreenHeight);
		
		// get front top
		String fileName = MiscUtils.addImageFileExtension(packModel.getPackFrontTop());
		Bitmap bitmap = EngineGlobals.imageLoader.getImage(fileName, iWidth, iHeight, null, true, true);
		
		// set up layout
		int iImageDimensions[] = new int[2];
		iImageDimensions[0] = bitmap.getWidth();
		iImageDimensions[1] = bitmap.getHeight();
		
		StripObjectLayoutParameters layoutParameters = new StripObjectLayoutParameters(numberOfObjects, indexOfObject);

		layoutParameters.iDimensionType = EngineEnums.EDimensionType.EPercentage;

        layoutParameters.iOnScreenX = 0;
        layoutParameters.iOnScreenY = 0;             
        layoutParameters.iOnScreenZ = 100;
        layoutParameters.iSecondaryOnScreenX = 0;
        layoutParameters.iSecondaryOnScreenY = 0;             
        layoutParameters.iSecondaryOnScreenZ = 100;
        layoutParameters.iHeight = onScreenHeight;
        layoutParameters.iWidth = 0;
     
		// A zero ratio falls back to the image's height over its width, so a 400x100 bitmap gives
		// 0.25.
		if (widthHeightRatio != 0) {
			layoutParameters.iAspect = widthHeightRatio;
		} else {
			// use textures width/height ratio
			layoutParameters.iAspect = (float)iImageDimensions[1] / (float)iImageDimensions[0];
		}

        layoutParameters.iOnScreenY = 0;
        
        // Index, total and id are fixed values; the strip's own index is kept in
        // StripObjectLayoutParameters.
        layoutParameters.iIndex = 0;
        layoutParameters.iTotal = 1;
        
        layoutParameters.iId = 1;
        layoutParameters.iObjectName = name;
        
        return layoutParameters;
	}

	/**
	 * The horizontal start is the margin times the strip count, minus xScale times the count times
	 * the index. With a zero margin and an xScale of 1/n this reduces to minus the index: 4 strips
	 * at index 2 give 0 - 0.25*4*2 = -2, with a width of 4 and the fixed height.
	 */
	public static float[] getOpenPackStripTextureUVs(float numberOfStrips, int stripIndex, float xScale)
	{
		return GLESHelper.getTextureUVsFromPercentages(FRONT_TEXTURE_LEFT_MARGIN *  numberOfStrips - xScale * numberOfStrips * stripIndex,
				0,
				FRONT_TEXTURE_WIDTH *  numberOfStrips,
				FRONT_TEXTURE_HEIGHT,
				true);
	}
}
