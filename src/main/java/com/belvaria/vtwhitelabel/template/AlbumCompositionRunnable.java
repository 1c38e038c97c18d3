/*
 * Supplies the compositor parameters for one album card. The base runnable is built with null, and
 * getParams derives the parameters from the stored card object each time it is asked.
 */
package com.belvaria.vtwhitelabel.template;

import com.belvaria.vtappengine.template.CompositionRunnable;
import com.belvaria.vtappengine.template.TemplateCompositorParameters;
import com.belvaria.vtwhitelabel.objects.AlbumCardObject;

public class AlbumCompositionRunnable extends CompositionRunnable
{
	private AlbumCardObject albumCardObject;
	
	/**
     * Constructor.
     */
    public AlbumCompositionRunnable(AlbumCardObject albumCardObject)
    {
    	super(null);
        this.albumCardObject = albumCardObject;
    }

	@Override
	protected TemplateCompositorParameters getParams()
	{
		return AlbumCardObject.getAlbumCardParameters(albumCardObject);
	}
}
