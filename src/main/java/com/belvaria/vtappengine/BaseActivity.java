/*
 * Hosts the engine's OpenGL surface in a fullscreen activity and wires touch input, lifecycle and
 * startup into it. onCreate checks for OpenGL ES 2.0, builds the layout, shows a splash image,
 * publishes views and services through EngineGlobals and stacks the native layouts over the GL
 * surface. A subclass must call init with resource ids before the surface is created, because
 * notifySurfaceCreated reads them to load templates and scenes and then start the FSM, once only.
 * Lifts go straight to SceneManager as events, and gestures go through GestureListener, whose
 * callbacks forward taps to the surface.
 */
package com.belvaria.vtappengine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvaria.vtappengine.fsm.Event;
import com.belvaria.vtappengine.fsm.FSMManager;
import com.belvaria.vtappengine.imageloading.ImageLoader;
import com.belvaria.vtappengine.opengl.GLRenderer;
import com.belvaria.vtappengine.opengl.GLSurf;
import com.belvaria.vtappengine.opengl.glhelpers.FPSHelper;
import com.belvaria.vtappengine.opengl.glhelpers.MatrixTrackingGL;
import com.belvaria.vtappengine.scenes.SceneLayoutManager;
import com.belvaria.vtappengine.scenes.SceneManager;
import com.belvaria.vtappengine.template.TemplateCompositor;
import com.belvaria.vtappengine.template.TemplateManager;
import com.belvaria.vtappengine.utils.MiscUtils;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL;

public abstract class BaseActivity extends FragmentActivity implements GLRenderer.GLRendererListener,
		SceneManager.NavigatedToSceneListener {

	
	
	/**
	 * Raw resource ids that notifySurfaceCreated hands to the template, scene layout and FSM
	 * managers.
	 */
	public static class BaseActivityParameters {
		public int iFsmResId;
		public int[] iTemplatesResId;
		public int iScenesResId;
		public int iVariablesResId;
		public int iStylesResId;
	}

	private GLSurf iSurfaceView;
	/**
	 * Set once setup has run, so a surface recreated after a pause does not reload templates,
	 * scenes or the FSM.
	 */
	private boolean iFsmStarted = false;
	private GestureDetector iGestureDetector;
	/**
	 * Set by the gesture callbacks just before the touch is forwarded to the surface: true for a
	 * long press, false for a single tap.
	 */
	public boolean longPress = false;
	private BaseActivityParameters iParameters;

	protected ImageView preSplashImage;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Make this activity fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both window changes have to come before setContentView, because Android rejects
		// requestWindowFeature once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Don't do anything else if the device is not modern enough.
		if (hasGLES20()) {

			setContentView(R.layout.main);
			
			// Loading splash image..
			EngineGlobals.iMainLayout = (FrameLayout) findViewById(R.id.outer_layout);
			// Resources, the image loader and app set-up must be in place before
			// addPreSplashImage, which decodes through MiscUtils and caches in
			// EngineGlobals.imageLoader.
			initBaseValuesForLoadingImages();
			preSplashImage = (ImageView) EngineGlobals.iMainLayout.findViewById(R.id.pre_splash_image);
			addPreSplashImage(getPreSplashImageResourceName());
			EngineGlobals.iNativeContainerCardBackLayout = (LinearLayout) findViewById(R.id.native_container_card_back_layout);
			EngineGlobals.iNativeContainerFullScreenLayout = (LinearLayout) findViewById(R.id.native_container_full_screen_layout);

			// Get a semi-abstract surface view object that will be the centre
			// of our activity.
			iSurfaceView = new GLSurf(this, this);
			iSurfaceView.setGLWrapper(new GLSurfaceView.GLWrapper() {
				@Override
				public GL wrap(GL gl) {
					// Use our wrapper to keep track of matrix state.
					return new MatrixTrackingGL(gl);
				}
			});

			// Initialise a gesture wrapper.
			GestureListener gl = new GestureListener();
			// Both callbacks pass the same event to the surface's touchUp, so a long press reaches
			// the surface as a lift too.
			gl.setCallbacks(new GestureListener.Callbacks() {

				@Override
				public void onSingleTapUp(MotionEvent e) {
					longPress = false;
					if (iSurfaceView != null) {
						iSurfaceView.touchUp(e);
					}
				}

				@Override
				public void onLongPress(MotionEvent e) {
					longPress = true;
					if (BaseActivity.this.iSurfaceView != null) {
						BaseActivity.this.iSurfaceView.touchUp(e);
					}
				}
			});
			iGestureDetector = new GestureDetector(this, gl);

			// Whack our surface view into place.
			EngineGlobals.iMainLayout.addView(iSurfaceView);
			// Stacking order matters: the surface goes in first, then each layout is raised in
			// turn, so the splash image raised last sits on top; the card back layout starts fully
			// transparent and the full screen layout starts gone.
			EngineGlobals.iNativeContainerCardBackLayout.bringToFront();
			EngineGlobals.iNativeContainerCardBackLayout.setAlpha(0f);
			EngineGlobals.iNativeContainerFullScreenLayout.bringToFront();
			EngineGlobals.iNativeContainerFullScreenLayout
					.setVisibility(View.GONE);
			preSplashImage.bringToFront();

			// Register to be notified when a scene is navigated to.
			SceneManager.setOnNavigatedToSceneListener(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void initBaseValuesForLoadingImages() {
		EngineGlobals.iResources = getResources();
		EngineGlobals.iPackageName = getPackageName();
		EngineGlobals.imageLoader = new ImageLoader();
		ImageLoader.IMAGE_URL = getImageUrl();
		MiscUtils.appSetUp(this.getApplicationContext(), getWindowManager());
	}

	protected abstract String getImageUrl();

	/**
	 * Must run before the GL surface is first created, because notifySurfaceCreated reads these
	 * ids; it also makes this activity the engine's root activity.
	 */
	protected void init(BaseActivityParameters aParameters) {
		iParameters = aParameters;
		EngineGlobals.iRootActivity = this;
	}

	/**
	 * reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower, so
	 * 0x20000 is 2.0 and 0x30000 (3.0) also passes.
	 */
	private boolean hasGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		return info.reqGlEsVersion >= 0x20000;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only a GONE surface is changed; an INVISIBLE one stays as it is.
		if (hasFocus && iSurfaceView != null) {
			// Unhide the surface view once the window has focus.
			if (iSurfaceView.getVisibility() == View.GONE) {
				iSurfaceView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (iSurfaceView != null) {
			// Tell the surface view to continue with the show.
			iSurfaceView.onResume();
		}

		FPSHelper.getInstance().startFpsCounter(true);
	}

	@Override
	protected void onPause() {

		// Set before the surface is paused below, since GLSurfaceView reads this flag as it
		// pauses.
		if (iSurfaceView != null) {
			// Keep the EGL context alive while paused.
			iSurfaceView.setPreserveEGLContextOnPause(true);
		}

		super.onPause();

		if (iSurfaceView != null) {
			// Notify the surface view that we're leaving it while I get on with
			// my own cleanup.
			iSurfaceView.onPause();
		}

		// The FPS counter runs only while the activity is in the foreground: started in onResume,
		// stopped here.
		FPSHelper.getInstance().startFpsCounter(false);
	}

	/**
	 * Sets up templates, scenes and the FSM the first time the GL surface is
	 * created.
	 */
	@Override
	public void notifySurfaceCreated() {

		// Runs on every surface creation, but the flag limits setup to the first; templates and
		// scene layouts are configured, then loaded, then scenes are constructed, and only after
		// that is the FSM loaded and started.
		if (!iFsmStarted) {

			TemplateManager.getInstance().setUp(iParameters.iTemplatesResId);
			SceneLayoutManager.getInstance().setUp(iParameters.iScenesResId,
					iParameters.iStylesResId, iParameters.iVariablesResId,
					EngineGlobals.iObjectsPackage);

			TemplateManager.getInstance().load();

			// Load up the scene objects and layout templates.
			SceneLayoutManager.getInstance().load();

			// Construct scenes.
			try {
				// A failure while constructing scenes is only printed, so the FSM below still
				// starts.
				SceneLayoutManager.getInstance().constructAll();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The flag is set before the FSM loads, so a failure in load or start is not retried
			// on the next surface creation.
			iFsmStarted = true;
			FSMManager.getInstance().setFsmResId(iParameters.iFsmResId);
			FSMManager.getInstance().load();
			FSMManager.getInstance().start();
		}
	}

	@Override
	public void notifySurfaceChanged(int aWidth, int aHeight) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		// A lift is turned into ETouchEndedEvent here before the detector sees it, so a single tap
		// also yields ESingleTapUpEvent from GestureListener after this one.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			touchUpEvent(e);

		}
		return iGestureDetector.onTouchEvent(e);
	}

	protected void touchUpEvent(MotionEvent e) {
		// The raw screen position is also stored in SceneManager's shared array, x at index 0 and
		// y at 1; the event arguments carry both as strings.
		SceneManager.nearestObjectScreenTouchCoordinates[0] = e.getRawX();
		SceneManager.nearestObjectScreenTouchCoordinates[1] = e.getRawY();

		HashMap<String, Object> lEventArguments = new HashMap<String, Object>();
		lEventArguments.put("EVENT_ARG_X_1", String.valueOf(e.getRawX()));
		lEventArguments.put("EVENT_ARG_Y_1", String.valueOf(e.getRawY()));
		SceneManager.notifyEvent(new Event(Event.EEvent.ETouchEndedEvent,
				lEventArguments));
	}

	protected void addPreSplashImage(String aResourceName) {
		if (preSplashImage != null) {
			// The name is adjusted for aspect ratio by MiscUtils before lookup, and the bitmap is
			// decoded at screen size and cached under that adjusted name.
			aResourceName = MiscUtils
					.addAspectRatioToResourceName(aResourceName);
			Bitmap lBitmap = MiscUtils
					.decodeResource(
							MiscUtils.getResourceIdByName("drawable",
									aResourceName),
							EngineGlobals.iScreenWidth,
							EngineGlobals.iScreenHeight);
			EngineGlobals.imageLoader.cacheInMemory(aResourceName, lBitmap);
			preSplashImage.setImageBitmap(lBitmap);
			preSplashImage.bringToFront();
		}
	}

	public void removePreSplashImage() {
		if (preSplashImage != null) {
			FrameLayout lFrameLayout = EngineGlobals.iMainLayout;
			int lNumChildren = lFrameLayout.getChildCount();

			// Every ImageView child of the main layout is removed, not only the splash image;
			// removals go through runOnUiThread, and the field is cleared at once so a second call
			// does nothing.
			for (int i = 0; i < lNumChildren; i++) {
				final View currentChild = lFrameLayout.getChildAt(i);

				if (currentChild instanceof ImageView) {
					EngineGlobals.iRootActivity.runOnUiThread(new Runnable() {
						
						public void run() {
							EngineGlobals.iMainLayout.removeView(currentChild);
						}
					});
				}
			}
			preSplashImage = null;
		}
	}

	protected String getPreSplashImageResourceName() {
		return GLRenderer.LANDING_BACKGROUND_ASSET_NAME;
	}

	@Override
	public void notifyTextureGenerated(GLRenderer.TextureData aTextureData) {
	}

	@Override
	public void notifyTextureIdsGenerated(String aTextureId,
			int[] aTextureDataHandle, TemplateCompositor.CompositionData aCompositionData) {
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	public GLSurf getiSurfaceView() {
		return iSurfaceView;
	}
	
	// Cause the surface view to refresh.
	public synchronized void requestRender() {
		if (iSurfaceView != null) {
			iSurfaceView.requestRender();
		}
	}
}
