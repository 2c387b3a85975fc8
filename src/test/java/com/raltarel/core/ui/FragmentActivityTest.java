/*
 * Checks that FragmentActivity hosts fragments added by class name in its fragment container and
 * that the back key pops them one at a time. Each added page is shown while the one below it is
 * hidden. The bottom page is never popped: back closes the activity instead. PlatformBackShadow
 * lets the platform's own back handling run, and each add or key press idles the main looper,
 * because fragment transactions run only then.
 */
package com.raltarel.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltarel.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FragmentActivityTest.PlatformBackShadow.class)
public class FragmentActivityTest {

    /**
     * Robolectric's own Activity shadow answers back by finishing; this one lets the platform's
     * onBackPressed run, which pops the fragment back stack as a device does.
     */
    @Implements(android.app.Activity.class)
    public static class PlatformBackShadow extends ShadowActivity {
        @RealObject
        private android.app.Activity realActivity;

        @Implementation
        @Override
        protected void onBackPressed() {
            // Calls the real Activity.onBackPressed, not this shadow's version, so the platform
            // pops the back stack.
            Shadow.directlyOn(realActivity, android.app.Activity.class, "onBackPressed");
        }
    }

    /** A page that shows the "name" argument it was added with. */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getActivity());
            // The arguments are the Bundle passed to addFragment, so the page shows the name it
            // was added with.
            view.setText(getArguments().getString("name"));
            return view;
        }
    }

    @Test
    public void hostsFragmentsAddedByClassNameAndBackPopsThem() {
        // setup() takes the activity through create, start and resume, so fragments can be added
        // and shown.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment first = add(activity, "first");
        Fragment second = add(activity, "second");

        assertEquals(2, activity.getCount());
        assertSame(second, activity.lastFragment());
        assertSame(first, activity.preFragment(second));
        // Adding the second page hides the first rather than removing it, so it can come back
        // without being rebuilt.
        assertTrue(first.isHidden());
        assertEquals("second", ((TextView) second.getView()).getText().toString());
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
        // The page's view goes straight into R.id.fragment_container.
        assertSame(container, second.getView().getParent());

        // With two pages this pops the top one and shows the first page again.
        pressBack(activity);
        assertEquals(1, activity.getCount());
        assertSame(first, activity.lastFragment());
        assertFalse(first.isHidden());
        // Popping a page leaves the activity open.
        assertFalse(activity.isFinishing());

        // The bottom page is never popped: back closes the screen instead.
        pressBack(activity);
        assertEquals(1, activity.getCount());
        // With one page left, the count stays at 1 and the activity finishes.
        assertTrue(activity.isFinishing());
    }

    private static Fragment add(FragmentActivity activity, String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        // The fragment is named by class name, so the activity creates the instance itself and
        // returns it.
        Fragment fragment = activity.addFragment(PageFragment.class.getName(), args, false);
        // The transaction takes effect only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void pressBack(FragmentActivity activity) {
        // A full press, key down then key up, as a device delivers it to the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets the pop or the finish that the press started complete before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
