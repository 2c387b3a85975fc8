package com.raltarel.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An activity that keeps a stack of fragments, each added by class name with its arguments.
 * addFragment returns the new fragment, or null when the class is not a Fragment of this package.
 */
public interface IFragmentInterface {

    Fragment addFragment(String sclass, Bundle args);

    Fragment addFragment(String sclass, Bundle args, boolean isAnim);

    /**
     * animRes: the enter, exit, pop enter and pop exit animators.
     */
    Fragment addFragment(String sclass, Bundle args, int[] animRes);

    Fragment addFragment(Context context, String sclass, Bundle args);

    Fragment addFragment(Context context, String sclass, Bundle args, boolean isAnim);

    Fragment addFragment(Context context, String sclass, Bundle args, int[] animRes);

    /**
     * The bottom of the stack, or null when it is empty.
     */
    Fragment firstFragment();

    /**
     * The top of the stack, or null when it is empty.
     */
    Fragment lastFragment();

    /**
     * The fragment below the given one, or null.
     */
    Fragment preFragment(Fragment fragment);

    int getCount();

    /**
     * Hands a result to the fragment with that tag.
     */
    void onFragmentResult(String fragmentTag, int requestCode, int resultCode, Intent data);
}
