/*
 * Drives the engine's GL drawing as a GLSurfaceView.Renderer, with its callbacks on the GL thread.
 * onSurfaceCreated builds the shader programs and the background rectangles. onSurfaceChanged sets
 * the viewport, the screen globals and the perspective projection. onDrawFrame clears the screen,
 * draws the backgrounds, ticks and renders SceneManager, then sleeps to cap the rate near 60 FPS.
 * Other threads pass work through two static blocking queues, one of bitmaps to upload and one of
 * texture-id requests. onDrawFrame drains one item from each on throttled frames and replies
 * through GLRendererListener.
 */
package com.belvaria.vtappengine.opengl;

import android.graphics.Bitmap;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.belvaria.vtappengine.BaseActivity;
import com.belvaria.vtappengine.EngineConstants;
import com.belvaria.vtappengine.EngineGlobals;
import com.belvaria.vtappengine.R;
import com.belvaria.vtappengine.opengl.glhelpers.FPSHelper;
import com.belvaria.vtappengine.opengl.newopengl.AnimatedRectangleParameters;
import com.belvaria.vtappengine.opengl.newopengl.AnimatedTexturedRectangle;
import com.belvaria.vtappengine.opengl.newopengl.Camera;
import com.belvaria.vtappengine.opengl.newopengl.GLESHelper;
import com.belvaria.vtappengine.opengl.newopengl.Rectangle;
import com.belvaria.vtappengine.opengl.newopengl.RectangleParameters;
import com.belvaria.vtappengine.opengl.newopengl.TexturedRectangle;
import com.belvaria.vtappengine.opengl.particles.ParticleManager;
import com.belvaria.vtappengine.opengl.particles.ParticleRenderer;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.template.TemplateCompositor;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Class responsible for drawing objects to the GL surface
 */
public class GLRenderer implements GLSurfaceView.Renderer
{
	/**********************************************************************************************
	***************************************    Constants    ****************************************
	**********************************************************************************************/

	public static final float MAX_Z_PERSPECTIVE_VALUE = 900f;
	/**
	 * Near and far planes for the frustum set in onSurfaceChanged, so geometry closer than 1 or
	 * farther than 900 units from the eye is clipped.
	 */
	public static final float NEAR_Z_PERSPECTIVE_VALUE = 1f;




	/**********************************************************************************************
	***************************************    Inner classes    ************************************
	**********************************************************************************************/

	/**
	 * Data structure to pass in texture information
	 */
	public static class TextureData
	{
		/**
		 * Filled by the caller and read on the GL thread after dequeuing; iBitmap may be replaced
		 * by a reduced-size decode in queueTextureGeneration.
		 */
		public Bitmap iBitmap;
		public int iTextureId;
		public String iUuid;
		public String iName;
        /**
         * Passed to GLTools.loadTextureFromBitmap together with cacheETC1Texture when the bitmap
         * is uploaded.
         */
        public String glObjectName = "";
		public GLRendererListener iListener;

        // Whether the thumbnail or full size image is used in the texture
        public boolean reduceImageSize = false;

        // Whether the etc1 texture version should be cached
        public boolean cacheETC1Texture = true;

        /**
         * Carried through the queue untouched and handed back to the caller through
         * getCompositionData.
         */
        private TemplateCompositor.CompositionData cd;

        //constructor
        public TextureData(TemplateCompositor.CompositionData cd)
        {
            this.cd = cd;
        }

        public TemplateCompositor.CompositionData getCompositionData()
        {
            return this.cd;
        }

	}

	/**
	 * Data structure to pass in texture information
	 */
	public static class TextureIdsData
	{
		/**
		 * Number of texture ids to generate; the ids go back with iUuid and cd through
		 * notifyTextureIdsGenerated.
		 */
		public int iCount;
		public String iUuid;
		public TemplateCompositor.CompositionData cd;
		public GLRendererListener iListener;
	}

	/**
	 * Every callback runs on the GL thread, from onSurfaceCreated, onSurfaceChanged or the queue
	 * draining in onDrawFrame.
	 */
	public interface GLRendererListener
	{
		void notifyTextureGenerated(TextureData aTextureData);
		void notifyTextureIdsGenerated(String aUuid, int[] aTextureIds, TemplateCompositor.CompositionData cd);
		void notifySurfaceCreated();
		void notifySurfaceChanged(int aWidth, int aHeight);
	}




	/**********************************************************************************************
	***************************************    Class members    ************************************
	**********************************************************************************************/



    //TODO static variables might be a bad idea, even tough they are initialized, if the appengine
    //is used multiple times this might be an issue

	public static int[] viewport;
	/**
	 * Touch handshake between glSurfaceTouched on the caller's thread and onDrawFrame on the GL
	 * thread; volatile so each thread sees the other's writes.
	 */
	public static volatile boolean touched = false;
	public static volatile boolean touchExecuted = true;
	
	// Total number of possible objects to be displayed in the background
    public static int GL_BACKGROUND_OBJECTS_NUM = 3;
    public static int GL_BACKGROUND_OBJECTS_SPLASH_SCENE = 0;
    public static int GL_BACKGROUND_OBJECTS_APP_BACKGROUND = 1; // The app scene background
    /**
     * Drawn in index order each frame, skipping nulls, so the app background in slot 1 blends over
     * the splash in slot 0. Slots 0 and 1 are filled in initNewGLProgram; slot 2 is not set in
     * this class.
     */
    public static Rectangle[] glBackgroundObjects = new Rectangle[GL_BACKGROUND_OBJECTS_NUM];
    public static String LANDING_BACKGROUND_ASSET_NAME = "landing";
    public static String APP_BACKGROUND_ASSET_NAME = "com_background";
	

	/**
	 * Static, so work queued before the surface exists waits for drawn frames; any thread may add,
	 * and only onDrawFrame takes.
	 */
	private static LinkedBlockingQueue<TextureData> iTextureQueue = new LinkedBlockingQueue<>();
	private static LinkedBlockingQueue<TextureIdsData> iTextureIdsQueue = new LinkedBlockingQueue<>();
    /**
     * With the check in onDrawFrame, counter values 1 to 6 are skipped, so the queues are served
     * on every seventh frame.
     */
    private static final int FRAMES_BETWEEN_TEXTURES = 6;
	public int glProgram;

    /**
     * Read every frame to rebuild the view matrix, so moving the camera takes effect on the next
     * frame.
     */
    public static Camera camera = new Camera();
	
	/**
	 * The projection is written only in onSurfaceChanged; the view is rewritten each frame from
	 * camera.
	 */
	public final static float[] mProjectionMatrix = new float[16];
	public static final float[] mViewMatrix = new float[16];
    
    /**
     * Re-queried from glProgram on every drawNewGLObjects call and available to the drawn objects,
     * which receive this renderer.
     */
    public int mPositionHandle;
    public int mColorHandle;
    public int mOpacityHandle;
    public int mMVPMatrixHandle;
    public int mTextureUniformHandle;
    public int mTextureCoordinateHandle;
    public int mDrawTexture;

    private GLRendererListener iListener;
    /**
     * Frame counter for the texture throttle, reset to 0 whenever the queues are served.
     */
    private int iLastTexture = 0;
    /**
     * Time the last drawn frame ended; a frame is drawn only once the clock reaches this value.
     */
    private long iLastTime;
    private ParticleManager particleManager;
    private ParticleRenderer particleRenderer;
    
    /**
     * Length of one frame at 60 FPS, in milliseconds.
     */
    private final double fpsLimitMs = 16.666666667;
    
    /**
     * Set by glSurfaceTouched and consumed by the next drawn frame.
     */
    private volatile boolean surfaceWasTouched = false;

	/**
	 * Projection times view, handed to each background object's draw.
	 */
	private final float[] mMVPMatrix = new float[16];

	/**********************************************************************************************
	***************************************    Public methods    ***********************************
	**********************************************************************************************/

	/**
	 * Default constructor, accepting a listener for GL thread callbacks
	 *
	 * @param aListener
	 */
	public GLRenderer(GLRendererListener aListener)
	{
		super();
		iListener = aListener;
        // Starting 100 ms ahead delays drawing, because frames before then fail the time check in
        // onDrawFrame and draw nothing.
        iLastTime = System.currentTimeMillis() + 100;

        particleManager = new ParticleManager();
        particleRenderer = new ParticleRenderer(particleManager);
	}

	public void onPause()
	{
	}

	public void onResume()
	{
        // Resetting to now lets the first frame after resume draw at once, and its delta is
        // measured from here rather than from before the pause.
        iLastTime = System.currentTimeMillis();
	}

    private void initNewGLProgram() {
        // Program for the background rectangles, built by the create, compile, attach and link
        // steps below.
        glProgram = GLES20.glCreateProgram();

        int vertexShader = GLESHelper.loadShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 uMVPMatrix;attribute vec4 vPosition;attribute vec2 a_TexCoordinate;varying vec2 v_TexCoordinate;varying float vColor;void main() {gl_Position = uMVPMatrix * vPosition;vColor = gl_Position.z / gl_Position.w;v_TexCoordinate = a_TexCoordinate;}");
        // The fragment shader multiplies the vColor uniform by the texture sample when
        // draw_texture is above 0.5 and uses vColor alone otherwise; either way the alpha is then
        // scaled by opacity.
        int fragmentShader = GLESHelper.loadShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;uniform vec4 vColor;uniform float opacity;uniform float draw_texture;uniform sampler2D u_Texture;varying vec2 v_TexCoordinate;void main() {if(draw_texture > 0.5) {   gl_FragColor = vColor * texture2D(u_Texture, v_TexCoordinate);}else {   gl_FragColor = vColor;}gl_FragColor.a *= opacity;}");

        GLES20.glAttachShader(glProgram, vertexShader);
        GLES20.glAttachShader(glProgram, fragmentShader);
        GLES20.glLinkProgram(glProgram);

        // Slot 0 is a plain textured rectangle showing the landing asset.
        RectangleParameters parameters1 = new RectangleParameters();
        parameters1.setFrontTexture(LANDING_BACKGROUND_ASSET_NAME, 0, 0);
        glBackgroundObjects[GL_BACKGROUND_OBJECTS_SPLASH_SCENE] = new TexturedRectangle(parameters1);

        AnimatedRectangleParameters parameters2 = new AnimatedRectangleParameters();
        parameters2.setFadeAnimationDuration(EngineGlobals.iResources.
                getInteger(R.integer.scene_objects_fade_duration));
        parameters2.setFrontTexture(APP_BACKGROUND_ASSET_NAME, 0, 0);
        // Start and target opacity are both 0, so the app background stays invisible until
        // fadeAppBackground asks for a higher target.
        parameters2.setTargetOpacity(0L);
        parameters2.setStartingOpacity(0L);
        glBackgroundObjects[GL_BACKGROUND_OBJECTS_APP_BACKGROUND] = new AnimatedTexturedRectangle(parameters2);
    }




	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Check every 6 frames (10 / Sec @ 60FPS) for new textures to create.  This throttles
		// texture generation so GL doesn't get blocked up
		//
		iLastTexture ++;
		// Values 1 to 6 fall through with nothing to do; 7 serves the queues and resets to 0, so
		// with FRAMES_BETWEEN_TEXTURES at 6 that is once every seven frames.
		if(iLastTexture <= FRAMES_BETWEEN_TEXTURES)
		{
		}
		else
		{
			iLastTexture = 0;

			// Do we have any new (compressed) textures to create?
			//
			if (!iTextureQueue.isEmpty())
			{
					TextureData data;
					try {
						// Only this method removes items, so after the isEmpty check take returns
						// without blocking; one upload per served frame keeps a single frame from
						// stalling.
						data = iTextureQueue.take();
                        GLTools.loadTextureFromBitmap(data.iBitmap, data.iTextureId, data.iName,
                                                      data.glObjectName, data.cacheETC1Texture);

						// A null bitmap never gets here, because queueTextureGeneration does not
						// enqueue one.
						if (data.iBitmap != null && data.iListener != null)
						{
							data.iListener.notifyTextureGenerated(data);
						}
					} catch (InterruptedException e)
					{
                        Log.d("GLRenderer", "CREATION OF TEXTURE FAILED");
						e.printStackTrace();
					}

			}

			// Do we have any texture ids to generate?
			if (!iTextureIdsQueue.isEmpty())
			{
				TextureIdsData data;
				try
				{
					data = iTextureIdsQueue.take();
					// Ids are generated here because GL calls need the GL thread's current
					// context.
					int[] ids = GLTools.getTextureIds(data.iCount);
					if (data.iListener != null)
					{
						data.iListener.notifyTextureIdsGenerated(data.iUuid, ids, data.cd);
					}
				}
				catch (InterruptedException e)
				{
					Log.d("GLRenderer", "EXCEPTION GENERATING TEXTURE " + e.toString());
					e.printStackTrace();
				}
			}
		}
		
		long currentTime = System.currentTimeMillis();
		// Frames before iLastTime skip clearing, drawing and scene ticks, though the queue work
		// above still runs on them.
		if (iLastTime <= currentTime)
		{
			// Promotes a touch recorded since the last drawn frame, so this frame's scene pass
			// sees touched set.
			if (surfaceWasTouched)
			{
				touched = true;
				surfaceWasTouched = false;
			}

			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

			// Backgrounds are drawn before the scene, so scene objects render on top of them.
			drawNewGLObjects();

				SceneManager.tick();
				SceneManager.render();

				if(!touchExecuted){
					touchExecuted = true;
				}

		        // touchExecuted is true by this point, so a touch promoted above is finished with
		        // TouchDetectionManager.renderingEnded in the same frame, after
		        // SceneManager.render.
		        if(touchExecuted && touched)
			    {
			    	Log.d("GLRenderer", "Touch finished");
			    	
			    	touched = false;
			    	TouchDetectionManager.renderingEnded();
			    }
	        
			// This first delta covers only the drawing work, and limitFrameRate uses it to size
			// its sleep.
			EngineGlobals.deltaTime = System.currentTimeMillis() - iLastTime;
			limitFrameRate();
			currentTime = System.currentTimeMillis();
			// Recomputed after the sleep so deltaTime and the FPS figure cover the whole frame;
			// for example, 10 ms of work sleeps 6 ms, giving about 16 ms and roughly 62 FPS.
			EngineGlobals.deltaTime = currentTime - iLastTime;
			iLastTime = currentTime;
			
			// Guards the division when a frame ends in the same millisecond as the previous one.
			if(EngineGlobals.deltaTime > 0)
				FPSHelper.getInstance().setFps(1000 / EngineGlobals.deltaTime);
		}
	}




	/**********************************************************************************************
	***************************************    Private methods    **********************************
	**********************************************************************************************/



	/**
	 * Sleeps for the rest of the frame time to cap the frame rate at 60 FPS
	 */
	private void limitFrameRate()
	{
		// Hack to slow down framerate
		if(EngineGlobals.deltaTime < fpsLimitMs)
		{
			// The cast truncates, so a 10 ms frame sleeps (long) 6.67 = 6 ms; frames at or over
			// 16.67 ms do not sleep.
			try
			{
				Thread.sleep((long) (fpsLimitMs - EngineGlobals.deltaTime));
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
    private void calculateOpenGLMatricesForBetterPositioning()
    {
		// Setup Matrix shaders.  Different shaders perform different transformations to the model view.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(glProgram, "uMVPMatrix");
        mPositionHandle = GLES20.glGetAttribLocation(glProgram, "vPosition");
        mColorHandle = GLES20.glGetUniformLocation(glProgram, "vColor");
        mOpacityHandle = GLES20.glGetUniformLocation(glProgram, "opacity");
        mTextureUniformHandle = GLES20.glGetUniformLocation(glProgram, "u_Texture");
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(glProgram, "a_TexCoordinate");
        mDrawTexture = GLES20.glGetUniformLocation(glProgram, "draw_texture");

        // View matrix is out camera, our eye from which the world is seen;
        //
        Matrix.setLookAtM(mViewMatrix, 0, camera.getEyeX(), camera.getEyeY(), camera.getEyeZ(),
                camera.getLookX(), camera.getLookY(), camera.getLookZ(), camera.getUpX(),
                camera.getUpY(), camera.getUpZ());

        // Result matrix, multiply projection and view matrice togather for our calculation Matrix
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
    }
	
    private void drawNewGLObjects()
    {
    	// Cull and blend are enabled here and switched off at the end, so the SceneManager drawing
    	// that follows starts without them.
    	GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glUseProgram(glProgram);
        // Clockwise-wound triangles count as front faces; the others are culled.
        GLES20.glFrontFace(GLES20.GL_CW);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);


		// Setup Matrix shaders.  Different shaders perform different transformations to the model view.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(glProgram, "uMVPMatrix");
        // Reports any GL error left by the first lookup before the rest of the handles are read.
        GLESHelper.checkGlError("glGetUniformLocation", glProgram);	// Catches GLError
        mPositionHandle = GLES20.glGetAttribLocation(glProgram, "vPosition");
        mColorHandle = GLES20.glGetUniformLocation(glProgram, "vColor");
        mOpacityHandle = GLES20.glGetUniformLocation(glProgram, "opacity");
        mTextureUniformHandle = GLES20.glGetUniformLocation(glProgram, "u_Texture");
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(glProgram, "a_TexCoordinate");
        mDrawTexture = GLES20.glGetUniformLocation(glProgram, "draw_texture");

        // View matrix is out camera, our eye from which the world is seen;
        Matrix.setLookAtM(mViewMatrix, 0, camera.getEyeX(), camera.getEyeY(), camera.getEyeZ(),
        		camera.getLookX(), camera.getLookY(), camera.getLookZ(), camera.getUpX(),
        		camera.getUpY(), camera.getUpZ());

        // Result matrix, multiply projection and view matrice together for our calculation Matrix
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
		
		// Only the position attribute array is enabled here, and it is disabled again once the
		// backgrounds are drawn.
		GLES20.glEnableVertexAttribArray(mPositionHandle);

		for(int i = 0; i < glBackgroundObjects.length; i++)
		{
			if(glBackgroundObjects[i] != null)
			{
				// Each object gets the combined matrix and this renderer, through which it can
				// reach the shader handles.
				glBackgroundObjects[i].draw(mMVPMatrix, this);
			}
		}

		// The root activity shows a pre splash image in front of the GL surface view until
        // the first frame is drawn.
        removePreSplashImage();

        // Disable blend mode to stop tinting all textures
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisable(GLES20.GL_CULL_FACE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
		// The listener hears the new size before the engine globals are updated below.
		if(iListener != null)
		{
			iListener.notifySurfaceChanged(width, height);
		}

	    SceneManager.notifySurfaceChanged(width, height);
		EngineGlobals.iScreenWidth = width;
		// A zero height is stored as 1 so the aspect ratio below never divides by zero.
		EngineGlobals.iScreenHeight = height == 0 ? 1 : height;
		// For example, 1080 by 1920 gives 0.5625.
		EngineGlobals.aspectRatio = (float) EngineGlobals.iScreenWidth / EngineGlobals.iScreenHeight;

		// Integer halves, so an odd width of 1081 gives 540.
		EngineGlobals.iHalfScreenWidth = EngineGlobals.iScreenWidth / 2;
		EngineGlobals.iHalfScreenHeight = EngineGlobals.iScreenHeight / 2;

		viewport = new int[] { 0,0, EngineGlobals.iScreenWidth, EngineGlobals.iScreenHeight};
        GLES20.glViewport(viewport[0], viewport [1],
        				  viewport [2], viewport [3]);

		// The frustum spans plus or minus aspect horizontally and plus or minus 1 vertically at
		// the near plane, so the visible height at distance 1 is 2 units whatever the screen
		// shape.
		Matrix.frustumM(mProjectionMatrix, 0, -EngineGlobals.aspectRatio, EngineGlobals.aspectRatio,
						-1, 1, NEAR_Z_PERSPECTIVE_VALUE, MAX_Z_PERSPECTIVE_VALUE);


		Log.d("GLRenderer", "Aspect ratio " + EngineGlobals.aspectRatio);
    }

    @Override public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // The listener is told before any of the GL programs below exist.
        if(iListener != null)
        {
			iListener.notifySurfaceCreated();
        }

        GLTools.initialize();

	    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1);

	    // Builds three programs stored on GLTools: a flat colour program with a constant red
	    // output, a textured program, and a textured program whose alpha is scaled by an Opacity
	    // uniform.
	    int vertexShader = GLTools.loadShader(GLES20.GL_VERTEX_SHADER,
	            "uniform mat4 uMVPMatrix;attribute vec4 vPosition;void main() {gl_Position=uMVPMatrix*vPosition;}");
	    int fragmentShader = GLTools.loadShader(GLES20.GL_FRAGMENT_SHADER,
	            "precision mediump float;void main() {gl_FragColor=vec4(0.5,0,0,1);}");

	    GLTools.iColourShader = GLES20.glCreateProgram();
	    GLES20.glAttachShader(GLTools.iColourShader, vertexShader);
	    GLES20.glAttachShader(GLTools.iColourShader, fragmentShader);
	    GLES20.glLinkProgram(GLTools.iColourShader);

	    vertexShader = GLTools.loadShader(GLES20.GL_VERTEX_SHADER,
	            "uniform mat4 uMVPMatrix;attribute vec4 vPosition;attribute vec2 a_texCoord;varying vec2 v_texCoord;void main() {gl_Position=uMVPMatrix*vPosition;v_texCoord = a_texCoord;}");
	    fragmentShader = GLTools.loadShader(GLES20.GL_FRAGMENT_SHADER,
	            "precision mediump float;varying vec2 v_texCoord;uniform sampler2D s_texture;void main() {gl_FragColor=texture2D(s_texture, v_texCoord);}");

	    GLTools.iTextureShader = GLES20.glCreateProgram();
	    GLES20.glAttachShader(GLTools.iTextureShader, vertexShader);
	    GLES20.glAttachShader(GLTools.iTextureShader, fragmentShader);
	    GLES20.glLinkProgram(GLTools.iTextureShader);

	    vertexShader = GLTools.loadShader(GLES20.GL_VERTEX_SHADER,
	            "uniform mat4 uMVPMatrix;attribute vec4 vPosition;attribute vec2 a_texCoord;varying vec2 v_texCoord;void main() {gl_Position=uMVPMatrix*vPosition;v_texCoord=a_texCoord;}");
	    fragmentShader =GLTools.loadShader(GLES20.GL_FRAGMENT_SHADER,
	            "precision mediump float;varying vec2 v_texCoord;uniform sampler2D s_texture;uniform float Opacity;void main() {gl_FragColor=texture2D(s_texture, v_texCoord);gl_FragColor.a*=Opacity;}");
	    GLTools.iTextureShaderFadeOut = GLES20.glCreateProgram();
	    GLES20.glAttachShader(GLTools.iTextureShaderFadeOut, vertexShader);
	    GLES20.glAttachShader(GLTools.iTextureShaderFadeOut, fragmentShader);
	    GLES20.glLinkProgram(GLTools.iTextureShaderFadeOut);

		// Create the program and background objects for the new 2d textures
	    initNewGLProgram();

        // This check can only switch the flag off; on a device without ETC1, compression stays
        // disabled for every later load in ETC1TextureHelper.
        if(EngineConstants.USE_TEXTURE_COMPRESSION)
        {
            // Check if the device supports ETC1 texture compression format
            EngineConstants.USE_TEXTURE_COMPRESSION = ETC1Util.isETC1Supported();
        }
    }

	/**
	 *
	 * @param data
	 * @param forCompositing  When true, a reduced size bitmap is loaded from the image file.
     */
	public static void queueTextureGeneration(TextureData data, boolean forCompositing)
	{
        // A null bitmap is not queued at all, so its listener is never called.
        if(data.iBitmap != null)
        {
            // A recycled bitmap is only logged and is still queued.
            if(data.iBitmap.isRecycled())
                Log.d("GLRenderer", "RECYCLED IN GL RENDERER " + data.iName);

            // Load a reduced size bitmap for better performance if the filename is known
            try
            {
                // Replaces the bitmap with a decode of the saved image file bounded by the small
                // texture size; if that throws, the original bitmap is kept and queued.
                if((data.iName != null) && forCompositing)
                {
                    data.iBitmap = MiscUtils.decodeFile(MiscUtils.getImageDirPath(true) +
                                                         MiscUtils.addImageFileExtension(data.iName),
                                                        EngineConstants.SMALL_TEXTURE_WIDTH,
                                                        EngineConstants.SMALL_TEXTURE_HEIGHT);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();;
            }

            // Does not block the caller; the GL thread uploads the bitmap on a later served frame.
            iTextureQueue.add(data);
        }
	}

	public static void queueTextureIdsGeneration(TextureIdsData data)
	{
		// Answered on a later served frame, with ids generated on the GL thread.
		iTextureIdsQueue.add(data);
	}

	/**
	 * Call this from onSurfaceTouched. The touch is handled on the next rendered frame.
	 */

	public void glSurfaceTouched(float pX, float pY) {
		// Picked up at the start of the next drawn frame; setting touchExecuted to false marks the
		// touch as pending.
		surfaceWasTouched = true;
		touchExecuted = false;

		TouchDetectionManager.surfaceTouched(pX, pY);
	}

    private void removePreSplashImage()
    {
        // Runs on every drawn frame; any failure, such as a ClassCastException when the root
        // activity is not a BaseActivity, is printed and ignored.
        try
        {
            ((BaseActivity)EngineGlobals.iRootActivity).removePreSplashImage();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Show or hide the splash image
     * @param visible
     */
    public static void drawSplashBackground(boolean visible)
    {
        // Before onSurfaceCreated the slot is null, and the call does nothing.
        if(glBackgroundObjects[GL_BACKGROUND_OBJECTS_SPLASH_SCENE] != null)
            glBackgroundObjects[GL_BACKGROUND_OBJECTS_SPLASH_SCENE].setDraw(visible);
    }

    /**
     * Fade the app background scene to the target percentage. A values of 1 is fully visible while
     * a value of 0 is fully transparent
     * @param targetOpacity
     */
    public static void fadeAppBackground(float targetOpacity)
    {
        // Does nothing when the slot is empty or holds a rectangle that is not animated.
        AnimatedTexturedRectangle appBackgroundObject = getAppBackgroundObject();

        if(appBackgroundObject != null)
            appBackgroundObject.fadeToTarget(targetOpacity);

    }

    public static AnimatedTexturedRectangle getAppBackgroundObject()
    {
        AnimatedTexturedRectangle retValue = null;

        if((glBackgroundObjects[GL_BACKGROUND_OBJECTS_APP_BACKGROUND] != null) &&
            glBackgroundObjects[GL_BACKGROUND_OBJECTS_APP_BACKGROUND] instanceof AnimatedTexturedRectangle)
        {
            retValue = (AnimatedTexturedRectangle)glBackgroundObjects[GL_BACKGROUND_OBJECTS_APP_BACKGROUND];
        }

        return retValue;
    }
}
