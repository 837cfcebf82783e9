/*
 * Builds one AnimationSet through chained calls: init starts an empty set, each addAlpha appends a
 * fade and returns the same builder, and create hands back the set.
 */
package com.dallavik.ebus.apax.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;

/**
 * 组合动画：AnimUtils.init().addAlpha(...).create()
 */
public class AnimUtils {

    /**
     * false means each added animation keeps its own interpolator instead of sharing the set's.
     */
    private final AnimationSet animationSet = new AnimationSet(false);

    public static AnimUtils init() {
        return new AnimUtils();
    }

    /** 透明度渐变，repeatCount 次往返 */
    public AnimUtils addAlpha(float fromAlpha, float toAlpha, long startOffset, long durationMillis,
                              Interpolator interpolator, int repeatCount) {
        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setStartOffset(startOffset);
        alpha.setDuration(durationMillis);
        alpha.setInterpolator(interpolator);
        alpha.setRepeatCount(repeatCount);
        // REVERSE makes every repeat play backwards; with repeatCount 2 the fade runs from-to,
        // then back, then from-to again.
        alpha.setRepeatMode(Animation.REVERSE);
        animationSet.addAnimation(alpha);
        return this;
    }

    public Animation create() {
        return animationSet;
    }
}
