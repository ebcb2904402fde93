// Stand-in for the animation library's ObjectAnimator, a wrapper of android.animation.ObjectAnimator.
package com.b.a;

import android.animation.ObjectAnimator;
import android.view.animation.Interpolator;

public class i {
    final ObjectAnimator animator;

    i(ObjectAnimator animator) { this.animator = animator; }

    public static i a(Object target, String propertyName, c evaluator, Object[] values) {
        return new i(ObjectAnimator.ofObject(target, propertyName, evaluator, values));
    }

    public void a(Interpolator interpolator) { animator.setInterpolator(interpolator); }

    public void a(long duration) { animator.setDuration(duration); }

    public void a(int count) { animator.setRepeatCount(count); }

    public void b(int mode) { animator.setRepeatMode(mode); }

    public void a() { animator.start(); }
}
