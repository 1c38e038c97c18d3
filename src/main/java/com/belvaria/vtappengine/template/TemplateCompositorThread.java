/*
 * Composes one card layer on its own thread at the lowest priority and keeps the result so it can
 * be painted later. run passes the constructor arguments to TemplateCompositor.composeLayer.
 * drawOnCanvas then hands that result, the same imagePosition array and the same paint and size to
 * TemplateCompositor.drawLoadedLayer. drawOnCanvas should only be called after run has finished,
 * for example after join, or composedBitmap is still null.
 */
package com.belvaria.vtappengine.template;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Process;

import com.belvaria.vtappengine.scenes.CardFace;

public class TemplateCompositorThread extends Thread
{
	private int width;
	private int height;
	private Paint paint;
	private int layerPos;
	private String url;
	private String cacheKey;
	private Canvas canvas;
	private CardFace cardFace;
	/**
	 * Typed as Object because it holds whatever composeLayer returns, and that is passed unchanged
	 * to drawLoadedLayer.
	 */
	private Object composedBitmap;
	private float[] imagePosition = new float[ 2 ];

	public TemplateCompositorThread( int width, int height, Paint paint, int layerPos, String url, String cacheKey, Canvas canvas, CardFace cardFace )
	{
		this.paint = paint;
		this.width = width;
		this.height = height;
		this.layerPos = layerPos;
		this.url = url;
		this.cacheKey = cacheKey;
		this.canvas = canvas;
		this.cardFace = cardFace;
	}

	@Override
	public void run()
	{
		super.run();
		// Set inside run so the lower priority applies to this worker thread and not to the thread
		// that started it.
		Process.setThreadPriority( Process.THREAD_PRIORITY_LOWEST );
		composedBitmap = TemplateCompositor.composeLayer( width, height, paint, layerPos, url, cacheKey, canvas, cardFace, imagePosition, null );
	}

	public void drawOnCanvas( Canvas iCanvas )
	{
		// Drawn at scale 1.0 with both trailing flags off.
		TemplateCompositor.drawLoadedLayer( composedBitmap, cacheKey, iCanvas, imagePosition, paint, width, height, 1.0f, false, false );
	}
}
