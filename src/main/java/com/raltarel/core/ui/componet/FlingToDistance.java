/*
 * Converts a fling's starting velocity into how far and how long it glides, and a wanted distance
 * back into the velocity that produces it. It uses a spline-style deceleration model whose static
 * constants are read from the application context when the class loads, so that context must
 * already be available by then. getSplineDeceleration turns velocity into a log value `l`.
 * getSplineFlingDistance and getSplineFlingDuration both build their results from `l`.
 * getVelocityByDistance reverses the distance formula.
 */
package com.raltarel.core.ui.componet;

import android.content.Context;
import android.view.ViewConfiguration;

import com.raltarel.core.msg.MsgApplication;

/**
 * 惯性滑动速度、距离、时间之间的换算
 */
public class FlingToDistance {
    private static Context context = MsgApplication.getAppContext();
    private static int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    //惯性滑动最大速度
    private static int maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    //惯性滑动最小速度
    private static int minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

    /**
     * Scale on the absolute velocity inside the log of getSplineDeceleration;
     * getVelocityByDistance divides by it again so the two stay inverse.
     */
    static final float INFLEXION = 0.35f;

    /**
     * Screen pixels per inch, using 160 dpi as density 1.0.
     */
    private static float mPpi = context.getResources().getDisplayMetrics().density * 160.0f;
    //386.0878 = 9.80665*39.37，重力加速度换算为英寸/秒²
    private static float mPhysicalCoeff = 386.0878F * mPpi * 0.84f;
    private static float scrollFriction = ViewConfiguration.getScrollFriction();
    private static float decelerationRate;

    static {
        // ln(0.78)/ln(0.9) is about 2.358, so D/(D-1) is about 1.74 in the distance formula and
        // 1/(D-1) is about 0.74 in the duration formula.
        decelerationRate = (float)(Math.log(0.78) / Math.log(0.9));
    }

    /**
     * For callers that hold an instance: the values above already come from the app's context.
     */
    public FlingToDistance(Context context) {
    }

    /**
     * 根据速度获得减速系数的对数值
     * @param velocity
     * @return
     */
    public static double getSplineDeceleration(int velocity) {
        // A velocity of 0 gives log(0) = -infinity, which makes both the fling distance and the
        // duration come out as 0.
        return Math.log(INFLEXION * Math.abs(velocity)/(scrollFriction*mPhysicalCoeff));
    }
    private static double getSplineDecelerationByDistance(double distance) {
        // Solves distance = f*c*exp(D/(D-1)*l) for l, with f*c standing for friction times the
        // physical coefficient.
        return (decelerationRate-1.0)*Math.log(distance/(scrollFriction*mPhysicalCoeff))/decelerationRate;
    }
    public static int getVelocityByDistance(double distance) {
        double h = getSplineDecelerationByDistance(distance);
        // Inverse of getSplineFlingDistance; the result is never negative, so callers must apply
        // the direction. A distance of 0 gives 0, and a negative distance gives NaN, which the int
        // cast turns into 0.
        return Math.abs((int)(Math.exp(h) * scrollFriction * mPhysicalCoeff / (INFLEXION)));
    }
    /**
     * 获得惯性滑动distance
     * @param velocity
     * @return
     */
    public static double getSplineFlingDistance(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        // The result is always positive whatever the sign of velocity, because
        // getSplineDeceleration takes the absolute value.
        return scrollFriction * mPhysicalCoeff * Math.exp(decelerationRate / decelMinusOne * l);
    }
    /**
     * 获得惯性滑动时间
     * @param velocity
     * @return
     */
    public static int getSplineFlingDuration(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = decelerationRate - 1.0;
        // Milliseconds; a larger speed gives a larger l and so a longer glide.
        return (int) (1000.0 * Math.exp(l / decelMinusOne));
    }

}
