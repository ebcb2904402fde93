// Stand-in for the animation library's ArgbEvaluator, over android.animation.ArgbEvaluator.
package com.b.a;

import android.animation.ArgbEvaluator;

public class c extends ArgbEvaluator {
}
