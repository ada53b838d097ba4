/*
 * VideoView subclass that catches exceptions thrown while setting the player volume and reports
 * them to an optional callback instead of letting them propagate.
 */
package com.lorriria.hsjx;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.player.VideoView;

public class ModoVideoView extends VideoView {
    private callbackVolumeError mCallbackVolumeError;
    public void setCallbackVolumeError(callbackVolumeError onCallbackVolumeError){
        mCallbackVolumeError = onCallbackVolumeError;
    }
    public ModoVideoView(@NonNull Context context) {
        super(context);
    }

    public ModoVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ModoVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVolume(float v1, float v2) {
        try{
            // Any exception from the superclass is swallowed: the callback, if set, is told first,
            // and then the trace is printed.
            super.setVolume(v1, v2);
        }catch (Exception e){
            if(mCallbackVolumeError != null){
                mCallbackVolumeError.volumeError();
            }
            e.printStackTrace();
        }

    }
    /**
     * Notified each time setVolume fails.
     */
    public interface callbackVolumeError{
        void volumeError();

    }
}
