/*
 * Supplies the lazy values for a CanvasTexture: index 0 builds its bitmap, and any other index
 * builds the canvas over that bitmap, so one class serves both holders.
 */
package com.galravex.shader;

import reactive.Supplier;

public final class CanvasBitmapInit implements Supplier
{

	public final int index;

	public final CanvasTexture shader;

	public CanvasBitmapInit(CanvasTexture canvasTexture, int i)
	{
		this.index = i;
		this.shader = canvasTexture;
	}

	@Override
	public final Object call()
	{
		Object canvasFor;
		switch (this.index)
		{
			case 0:
				canvasFor = CanvasTexture.bitmapFor(this.shader);
				return canvasFor;

			default:
				canvasFor = CanvasTexture.canvasFor(this.shader);
				return canvasFor;
		}
	}
}
