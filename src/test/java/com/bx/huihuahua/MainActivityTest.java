/*
 * Robolectric tests of the home screen. They check that the new-drawing button opens the paint
 * screen, that a saved drawing appears at home and reopens as the paint background, and that
 * GlideUtil.loadCircleImage fetches a resized copy and crops it round. Before each test
 * MainActivity is fully set up. Every activity a test opens goes into controllers, so close can
 * destroy it and then reset Glide. Drawings are checked by rendering views into bitmaps under
 * native graphics.
 */
package com.bx.huihuahua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.bumptech.glide.Glide;
import com.bx.huihuahua.other.FnPaintView;
import com.bx.huihuahua.other.GlideUtil;
import com.bx.huihuahua.other.SelectButton;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Every controller a test has built, in the order built. A test that destroys one itself must
     * remove it from this list first, as the saved-drawing test does, so close does not destroy it
     * twice.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private ActivityController<MainActivity> home;

    @Before
    public void openHome() {
        // Does the host's part: the manifest's file provider is created before the first activity
        // starts.
        Robolectric.buildContentProvider(UtilsFileProvider.class).create();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(home);
    }

    @After
    public void close() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        // Resets Glide's shared instance so no request or cache carries over into the next test.
        Glide.tearDown();
    }

    /**
     * Checks that the intent targets PaintActivity_2 and stops home, as happens when another
     * screen covers it. It then builds the paint screen from that same intent, so extras such as
     * imgPath reach it.
     */
    private PaintActivity_2 openPaint(Intent intent) {
        assertEquals(PaintActivity_2.class.getName(), intent.getComponent().getClassName());
        home.pause().stop();
        ActivityController<PaintActivity_2> paint = Robolectric.buildActivity(PaintActivity_2.class, intent).setup();
        controllers.add(paint);
        return paint.get();
    }

    /**
     * Draws the view at its laid-out size. A view that has not been measured has width 0, and
     * createBitmap rejects that.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Glide decodes on its own threads and answers on the main looper. */
    private static Drawable awaitImage(ImageView imageView) throws InterruptedException {
        // Gives up after 100 rounds of 50 ms, about 5 seconds, and then returns null for
        // assertNotNull to report. The sleep lets Glide's threads decode, and idleFor runs the
        // main-looper callback that sets the drawable.
        for (int i = 0; i < 100 && imageView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return imageView.getDrawable();
    }

    @Test
    public void newDrawingOpensPaintScreenWithPenChecked() {
        home.get().findViewById(R.id.main_new).performClick();
        PaintActivity_2 paint = openPaint(shadowOf(home.get()).getNextStartedActivity());
        assertTrue(((SelectButton) paint.findViewById(R.id.fnpaint_paint)).isChecked());
        assertEquals(View.VISIBLE, paint.findViewById(R.id.paint_size_selector).getVisibility());
        assertEquals(View.GONE, paint.findViewById(R.id.ereaser_size_selector).getVisibility());
        assertEquals(View.GONE, paint.findViewById(R.id.paint_color_selector).getVisibility());
    }

    @Test
    public void savedDrawingShowsAtHomeAndReopensAsBackground() throws Exception {
        home.get().findViewById(R.id.main_new).performClick();
        PaintActivity_2 paint = openPaint(shadowOf(home.get()).getNextStartedActivity());
        FnPaintView view = paint.findViewById(R.id.fnpaint_view);
        // A horizontal default-pen stroke along y = 100, from x = 0 to x = 300, so the point (150,
        // 100) checked later lies on it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 300, 100, 0));
        paint.findViewById(R.id.draw_save).performClick();
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        // Home stayed registered on EventBus while it was stopped, because BaseActivity
        // unregisters only in onDestroy. The save's 1001 message has therefore already set imgPath
        // and started loading the image.
        home.restart().resume();

        ImageView shown = home.get().findViewById(R.id.main_img);
        assertNotNull(awaitImage(shown));
        shown.performClick();
        Intent reopen = shadowOf(home.get()).getNextStartedActivity();
        String path = reopen.getStringExtra("imgPath");
        // The path is passed as the assertion message, so a failure shows it.
        assertTrue(path, path.endsWith(".jpg"));
        FnPaintView reopened = openPaint(reopen).findViewById(R.id.fnpaint_view);
        // Polls for up to 5 s, 50 rounds of 100 ms, until the stroke point turns dark, which shows
        // the saved drawing has loaded as the background.
        for (int i = 0; i < 50 && Color.red(draw(reopened).getPixel(150, 100)) > 60; i++) {
            Thread.sleep(100);
        }
        assertTrue(Color.red(draw(reopened).getPixel(150, 100)) < 60);
        // The point 40 px below the stroke must stay light, so the whole picture is not dark, only
        // the line.
        assertTrue(Color.red(draw(reopened).getPixel(150, 140)) > 200);
    }

    @Test
    public void circleImageAsksForResizedCopyAndCropsIt() throws Exception {
        // A solid red 64x64 PNG, served from a local HTTP server. Port 0 lets the system choose a
        // free port, and asked records every request URI.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        List<String> asked = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
        try {
            ImageView imageView = home.get().findViewById(R.id.main_img);
            GlideUtil.loadCircleImage(home.get(), "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png", imageView);
            assertNotNull(awaitImage(imageView));
            // The server must have been asked for the resize query appended to the path, not for
            // the bare /a.png.
            assertTrue(asked.contains("/a.png?x-oss-process=image/resize,w_320"));
            Bitmap shown = draw(imageView);
            assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            // The point 115 px left of and above the centre lies outside the round crop, so it
            // must be fully transparent.
            assertEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 2 - 115, shown.getHeight() / 2 - 115)));
        } finally {
            // Runs even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }
}
