/*
 * Composes a card image on a background thread from a template level. It clones the level and
 * builds each non-placeholder face into one shared CompositionData. When a listener is set, it
 * polls that data until it reports completion, then reports the resulting texture or a failure for
 * the card's UUID.
 */
package com.belvaria.vtappengine.template;

import android.util.Log;

public class CompositionRunnable implements Runnable
	{
	private static final String TAG = CompositionRunnable.class.getSimpleName();
	protected TemplateCompositorParameters aParams;

	public CompositionRunnable(TemplateCompositorParameters params)
		{
		aParams = params;
		}

	@Override
	public void run()
		{
		// Lowers this thread's priority so composition yields to foreground work.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		TemplateCompositorParameters params = getParams();
		try
			{
			TemplateCompositor.CompositionData compositionData = new TemplateCompositor.CompositionData();
			compositionData.iFrontTextureId = params.iFrontTid;
			compositionData.iBackTextureId = params.iBackTid;

			if (params.iTemplateLevel != null)
				{

				// The clone is stored back into params, so the faces are iterated and built from
				// the copy rather than from the level that was passed in.
				TemplateLevel level = params.iTemplateLevel.getClone(params.iTemplateLevel.getTemplateName());
				params.iTemplateLevel = level;
				level.resetFaceIterator();
				TemplateFace face;
				while ((face = level.getNextFace()) != null)
					{
					TemplateFace.ETemplateFace et = face.getFace();
					if (et != TemplateFace.ETemplateFace.EPlaceholder)
						{
						// Sets the front/back flag before each build, so buildFace sees which side
						// the current face belongs to.
						compositionData.setCurrentLayerIsFront(TemplateCompositor.isFrontFace(face));
						TemplateCompositor.buildFace(params, face, compositionData);
						}
					}
				if (params.iListener != null)
					{
					// Wait until the composition has finished
					try
						{
						// Polls every 50 ms with no timeout, and the flag is set elsewhere, so
						// this thread does not return until completion. An interrupt ends the wait
						// early, and whatever bitmap is present is reported.
						while (!compositionData.iIsComplete)
							Thread.sleep(50);
						}
					catch (Exception e)
						{
						}

					Log.d("Collection Card", "Notifying card image loaded \tBitmap " + compositionData.iCurrentBitmap);
					// A null bitmap after completion is treated as a failed composition.
					if (compositionData.iCurrentBitmap == null)
						{
						params.iListener.notifyCardCompositionFailed(params.iUuid);
						}
					else
						{
						notifyTemplateComposed(params, compositionData);
						// Drops the bitmap reference once the listener has been told.
						compositionData.iCurrentBitmap = null;
						}
					}

				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			Log.d(TAG, "Exception " + e.getMessage());
			}
		}

	protected void notifyTemplateComposed(TemplateCompositorParameters params, TemplateCompositor.CompositionData compositionData)
		{
		// Both branches call the same listener method and differ only in the texture id: the back
		// id for card backs, otherwise the front id.
		if (params.isCardBack)
			{
			params.iListener.notifyCardFrontCompositedFromTemplateLevel(params.iUuid,
					compositionData.iBackTextureId);
			}
		else
			{
			params.iListener.notifyCardFrontCompositedFromTemplateLevel(params.iUuid,
					compositionData.iFrontTextureId);
			}
		}

	protected TemplateCompositorParameters getParams()
		{
		return aParams;
		}
	}
