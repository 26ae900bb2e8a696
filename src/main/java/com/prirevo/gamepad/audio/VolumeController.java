/*
 * Raises or lowers the media stream volume one step through the system audio service, showing the
 * system volume panel each time. One shared instance is built lazily and keeps the AudioManager
 * taken from the first context passed in.
 */
package com.prirevo.gamepad.audio;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeController
{
  AudioManager audioManager = null;
  private static VolumeController instance = null;

  private VolumeController(Context context)
  {
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * Synchronized so concurrent first calls build only one instance; later calls ignore their
   * context argument.
   */
  public static synchronized VolumeController getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new VolumeController(context);
    }
    return instance;
  }

  public final void volumeUp()
  {
    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
  }

  public final void volumeDown()
  {
    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
  }
}
