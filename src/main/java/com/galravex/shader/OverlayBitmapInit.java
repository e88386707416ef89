/*
 * Supplies the lazy values for a CanvasOverlayShader: index 0 builds its bitmap, and any other
 * index builds the canvas over that bitmap, so one class serves both holders.
 */
package com.galravex.shader;

import reactive.Supplier;

public final class OverlayBitmapInit implements Supplier
{

	public final int index;

	public final CanvasOverlayShader shader;

	public OverlayBitmapInit(CanvasOverlayShader canvasOverlayShader, int i)
	{
		this.index = i;
		this.shader = canvasOverlayShader;
	}

	@Override
	public final Object call()
	{
		Object canvasFor;
		switch (this.index)
		{
			case 0:
				canvasFor = CanvasOverlayShader.bitmapFor(this.shader);
				return canvasFor;

			default:
				canvasFor = CanvasOverlayShader.canvasFor(this.shader);
				return canvasFor;
		}
	}
}
