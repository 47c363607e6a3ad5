package com.garvolio.garvolioFMoscar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvolio.garvolioFMoscar.media.MediaService;
import com.garvolio.garvolioFMoscar.view.MusicPlayView;

/**
 * The app's start: shows the player view and starts the playback service.
 */
public class GarvolioFM extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new MusicPlayView(this));
		startService(new Intent(this, MediaService.class));
	}
}
