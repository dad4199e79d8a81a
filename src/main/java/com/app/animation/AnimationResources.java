/*
 * Supplies drawable resource IDs for the equalizer play and buffer animations.
 */
package com.app.animation;

import com.rumuz.app.R;

public class AnimationResources {

    public int getPlayAnimation() {
        return R.drawable.equalizer_play_animation;
    }

    public int getBufferAnimation() {
        return R.drawable.equalizer_buffer_animation;
    }

}
