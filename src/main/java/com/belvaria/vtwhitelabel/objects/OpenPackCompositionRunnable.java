/*
 * Composition job that merges requests for the same card id. The first request for an id creates a
 * list in the shared map and runs the real composition, and later requests are only appended to
 * that list. When composition finishes, every queued request receives the texture of the first
 * one. The grouping only works when the same map instance is handed to each runnable.
 */
package com.belvaria.vtwhitelabel.objects;

import com.belvaria.vtappengine.helpers.VTLog;
import com.belvaria.vtappengine.template.CompositionRunnable;
import com.belvaria.vtappengine.template.TemplateCompositor;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenPackCompositionRunnable extends CompositionRunnable
{

	public static String TAG = OpenPackCompositionRunnable.class.getSimpleName() ;
	private HashMap<Integer, ArrayList<TemplateCompositorParameters>> openPackCardParameters;

	public OpenPackCompositionRunnable(TemplateCompositorParameters pParams,HashMap<Integer,ArrayList<TemplateCompositorParameters>>pOpenPackCardParameters){
		super(pParams);

		openPackCardParameters = pOpenPackCardParameters;
	}

	@Override
	public void run()
	{
		// Any exception here, such as a null map, is printed and logged, and the job ends without
		// composing.
		try
			{
				TemplateCompositorParameters params = getParams();
				VTLog.d(TAG, String.valueOf(params.iId + " Open pack parameters " +openPackCardParameters));
				// A non-null list means another request for this id has already started composing,
				// so this one only waits for that result.
				ArrayList<TemplateCompositorParameters> result = openPackCardParameters.get(params.iId);
				if (result != null)
					{
						result.add(params);
					}
					else
					{
						ArrayList<TemplateCompositorParameters> cards = new ArrayList<>();
						openPackCardParameters.put(params.iId, cards);
						cards.add(params);

						// Only the first request for an id reaches the base run, which composes
						// the template.
						super.run();
					}
			} catch (Exception e)
				{
					e.printStackTrace();
					VTLog.d(TAG,e.getMessage());
				}
	}

	@Override
	protected void notifyTemplateComposed(TemplateCompositorParameters pParameters,TemplateCompositor.CompositionData pCompositionData)
	{
		// Hand the texture composed for the first request to every request waiting on the same card id
		TemplateCompositorParameters params = getParams();
		ArrayList<TemplateCompositorParameters>cards = openPackCardParameters.get(params.iId);

		// The first entry picks the texture: its back id when it is a card back, otherwise its
		// front id.
		int textureId = cards.get(0).isCardBack ? cards.get(0).iBackTid: cards.get(0).iFrontTid;

		for(TemplateCompositorParameters iteam : cards)
			{
				// Each listener gets its own uuid but the same texture id, and the
				// front-composited callback is used even when the texture is a back.
				iteam.iListener.notifyCardFrontCompositedFromTemplateLevel(iteam.iUuid, textureId);
			}

	}
}
