package com.garvolio.garvolioFMoscar.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The player view. Its overlay starts hidden; MediaService reports a song only while the overlay
 * is hidden.
 */
public class MusicPlayView extends FrameLayout
{
	public static View overlayView;

	public MusicPlayView(Context context)
	{
		super(context);
		overlayView = new View(context);
		overlayView.setVisibility(View.GONE);
		addView(overlayView);
	}
}
