/*
 * Creates a fresh AnimationResources object each time it is asked.
 */
package com.app.animation.di;

import com.app.animation.AnimationResources;

public class AnimationResourcesModule {

    AnimationResources provideAnimationResources() {
        return new AnimationResources();
    }

}
