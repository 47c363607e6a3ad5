/*
 * Pauses playback when a call rings or is answered and resumes it when the phone returns to idle;
 * MediaService registers it in onCreate. It works through the service's local binder and the
 * pausedByCall flag, so only playback interrupted by a call is resumed.
 */
package com.garvolio.garvolioFMoscar.media;

import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneCallListener extends PhoneStateListener
{
	final MediaService service;

	PhoneCallListener(MediaService service)
	{
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		switch (state)
		{
			case TelephonyManager.CALL_STATE_IDLE:
				try
				{
					if (service.pausedByCall)
					{
						service.binder.play();
					}

					// Cleared on every idle, so a later idle without a call-triggered pause does
					// nothing.
					service.pausedByCall = false;
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				try
				{
					if (service.binder.isPlaying())
					{
						service.binder.pause();
						service.pausedByCall = true;
					}
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
				break;
		}
	}
}
