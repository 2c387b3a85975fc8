/*
 * Checks that BLImageLoader's singleton passes each load request to the IPictureLoader installed
 * through MsgApplication, keeping the arguments and the target view. NotingLoader stands in for an
 * image library and turns each overload's arguments into one string, so a single list compare
 * shows which overload was reached and with what. Because the singleton outlives each test,
 * dropLoader clears its loader after every test.
 */
package com.raltarel.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.ImageView;

import com.raltarel.core.msg.MsgApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BLImageLoaderTest {

    /** An image library that notes each request it is given. */
    static class NotingLoader implements IPictureLoader {
        final List<String> requests = new ArrayList<String>();
        ImageView lastView;

        @Override
        public void loadImage(String url, ImageView view) {
            note(url, view);
        }

        @Override
        public void loadImage(int resId, ImageView view) {
            note("res " + resId, view);
        }

        @Override
        public void loadImage(String url, int defaultResId, ImageView view, BLImageLoader.CallBack callback) {
            note(url + " default " + defaultResId, view);
        }

        @Override
        public void loadImage(int resId, int defaultResId, ImageView view, BLImageLoader.CallBack callback) {
            note("res " + resId + " default " + defaultResId, view);
        }

        @Override
        public void loadImage(String url, int defaultResId, ImageView view, int width, int height,
                              BLImageLoader.CallBack callback) {
            note(url + " " + width + "x" + height, view);
        }

        @Override
        public void loadImage(int resId, int defaultResId, ImageView view, int width, int height,
                              BLImageLoader.CallBack callback) {
            note("res " + resId + " " + width + "x" + height, view);
        }

        private void note(String request, ImageView view) {
            requests.add(request);
            // Only the last view is kept, so the test can check that the view reaches the library
            // but cannot tell which call passed it.
            lastView = view;
        }
    }

    @After
    public void dropLoader() {
        // Passing null clears the loader held by the shared singleton, so a loader set here cannot
        // reach later tests.
        BLImageLoader.getInstance().setImpl(null);
    }

    @Test
    public void passesRequestsToTheLoaderItIsGiven() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Made before this test installs a loader; the test only needs the call to return, and the
        // request reaches no NotingLoader.
        BLImageLoader.getInstance().loadImage("http://127.0.0.1/early.png", view);

        NotingLoader loader = new NotingLoader();
        // The loader is installed through the application's init result, not on BLImageLoader
        // itself, so this also checks that path.
        MsgApplication.getInstance().init(RuntimeEnvironment.getApplication(), "test").setImageLoader(loader);
        BLImageLoader.getInstance().loadImage("http://127.0.0.1/a.png", view);
        BLImageLoader.getInstance().loadImage("http://127.0.0.1/b.png", 5, view);
        // With the width and height overload, NotingLoader records only the resource and the size:
        // resource 7 at 90 by 60 gives "res 7 90x60", and the default 5 is not recorded.
        BLImageLoader.getInstance().loadImage(7, 5, view, 90, 60, null);

        assertEquals("[http://127.0.0.1/a.png, http://127.0.0.1/b.png default 5, res 7 90x60]",
                loader.requests.toString());
        assertSame(view, loader.lastView);
    }
}
