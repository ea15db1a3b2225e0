/*
 * Robolectric tests of PaintActivity_2, driven only through its views. Strokes are injected as
 * touch events, and the result is read by rendering FnPaintView into a bitmap and checking single
 * pixels. Each test starts with a new drawing. The test object itself is registered on EventBus,
 * so posted collects every message the screen sends, such as the 1001 save notice. close
 * unregisters it and destroys the activity. The tests cover the pen, the eraser and the palette,
 * undo and redo, delete with its prompt, the template list, picking from the album, and saving,
 * leaving and sharing.
 */
package com.bx.huihuahua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.bx.huihuahua.other.EventBusMessage;
import com.bx.huihuahua.other.FnPaintFontColorSelector;
import com.bx.huihuahua.other.FnPaintView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintActivityTest {
    private ActivityController<PaintActivity_2> controller;
    private PaintActivity_2 activity;
    private FnPaintView view;
    /**
     * Filled by onRec in arrival order. A subscriber with the default thread mode is called on the
     * posting thread, here the main thread, so a message is already present when a click returns.
     */
    private final List<EventBusMessage> posted = new ArrayList<>();

    @Before
    public void openPaintScreen() {
        Robolectric.buildContentProvider(UtilsFileProvider.class).create();
        // A null imgPath extra opens the screen with a blank drawing.
        open(null);
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    @Subscribe
    public void onRec(EventBusMessage message) {
        posted.add(message);
    }

    /**
     * Destroys any earlier screen first, so only one paint activity is alive and registered at a
     * time. The idle call runs queued main-looper work before a test reads pixels.
     */
    private void open(String imgPath) {
        if (controller != null) {
            controller.destroy();
        }
        Intent intent = new Intent().putExtra("imgPath", imgPath);
        controller = Robolectric.buildActivity(PaintActivity_2.class, intent).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.fnpaint_view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One DOWN, ten evenly spaced MOVEs and one UP. For example, 40,100 to 200,100 moves through x
     * = 56, 72, 88 and so on up to 200, at y = 100.
     */
    private void stroke(float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Renders the view as a whole, so the result includes the background as well as the strokes.
     */
    private static int pixel(View v, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void touchDrawsStrokeInPenColourAndWidth() {
        stroke(40, 100, 200, 100);
        assertEquals(Color.BLACK, pixel(view, 120, 100));
        // The default pen is black. Still black 3 px off the line but white 8 px off it puts its
        // half-width between those two distances.
        assertEquals(Color.BLACK, pixel(view, 120, 103));
        assertEquals(Color.WHITE, pixel(view, 120, 108));
    }

    @Test
    public void penSizeSetsStrokeWidthAndPreview() {
        View selector = activity.findViewById(R.id.paint_size_selector);
        ((SeekBar) selector.findViewById(R.id.fnpaint_size_selector)).setProgress(29);
        assertEquals(30f, view.getPaintSize(), 0);
        View shape = selector.findViewById(R.id.simple_shape);
        int cx = shape.getWidth() / 2, cy = shape.getHeight() / 2;
        assertTrue(Color.alpha(pixel(shape, cx + 13, cy)) > 0);
        assertEquals(0, Color.alpha(pixel(shape, cx + 17, cy)));
        click(R.id.fnpaint_paint);
        stroke(40, 100, 200, 100);
        // A stroke drawn after the pen is reselected reaches 13 px below its line, which agrees
        // with the width of 30.
        assertEquals(Color.BLACK, pixel(view, 120, 113));
    }

    @Test
    public void eraserDrawsWhiteAtItsSizeWithItsPanelAlone() {
        stroke(40, 100, 200, 100);
        // Choosing the eraser shows only the eraser panel and sets the size to 25.
        click(R.id.fnpaint_ereaser);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ereaser_size_selector).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.paint_size_selector).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.paint_color_selector).getVisibility());
        assertEquals(25f, view.getPaintSize(), 0);
        // A vertical eraser stroke at x = 120 crosses the black line. The line is white at 11 px
        // from the eraser's path and still black at 20 px.
        stroke(120, 60, 120, 140);
        assertEquals(Color.WHITE, pixel(view, 120, 100));
        assertEquals(Color.WHITE, pixel(view, 131, 100));
        assertEquals(Color.BLACK, pixel(view, 140, 100));
    }

    @Test
    public void boardSwatchBecomesStrokeColourAndUnchecksThePrevious() {
        click(R.id.fnpaint_board);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paint_color_selector).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.paint_size_selector).getVisibility());
        // color_30 gives a colour that is neither black nor white, and color_1 gives black. The
        // earlier stroke must keep its own colour after the swatch changes.
        click(R.id.color_30);
        stroke(40, 100, 200, 100);
        int chosen = pixel(view, 120, 100);
        assertTrue(chosen != Color.BLACK && chosen != Color.WHITE);
        click(R.id.color_1);
        stroke(40, 150, 200, 150);
        assertEquals(Color.BLACK, pixel(view, 120, 150));
        assertEquals(chosen, pixel(view, 120, 100));
        FnPaintFontColorSelector palette = activity.findViewById(R.id.paint_color_selector);
        // setCurrentTextSize must move the palette's own seek bar to the same value.
        palette.setCurrentTextSize(5);
        assertEquals(5, ((SeekBar) palette.findViewById(R.id.size_selector)).getProgress());
    }

    @Test
    public void undoAndRedoTakeAndBringBackTheLastStroke() {
        stroke(40, 60, 200, 60);
        stroke(40, 150, 200, 150);
        // The paint's colour is changed directly, so only strokes drawn after this point are red.
        view.getPaint().setColor(Color.RED);
        // Undo removes the y = 150 stroke, and redo brings it back.
        click(R.id.fnpaint_left);
        assertEquals(Color.BLACK, pixel(view, 120, 60));
        assertEquals(Color.WHITE, pixel(view, 120, 150));
        click(R.id.fnpaint_right);
        assertEquals(Color.BLACK, pixel(view, 120, 150));
        click(R.id.fnpaint_left);
        click(R.id.fnpaint_left);
        // After two undos a new red stroke is drawn. The redo that follows brings nothing back, so
        // the new stroke has emptied the redo history and y = 60 stays white.
        stroke(40, 100, 200, 100);
        click(R.id.fnpaint_right);
        assertEquals(Color.WHITE, pixel(view, 120, 60));
        assertEquals(Color.RED, pixel(view, 120, 100));
        // The same holds for a single undo: the y = 150 stroke cannot return once y = 200 has been
        // drawn.
        stroke(40, 150, 200, 150);
        click(R.id.fnpaint_left);
        stroke(40, 200, 200, 200);
        click(R.id.fnpaint_right);
        assertEquals(Color.WHITE, pixel(view, 120, 150));
    }

    /**
     * Presses the button whose text matches. If the left one does not match, the right one is
     * pressed without any check.
     */
    private void answerDialog(String button) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView left = dialog.findViewById(R.id.dialog_left), right = dialog.findViewById(R.id.dialog_right);
        (left.getText().toString().equals(button) ? left : right).performClick();
    }

    @Test
    public void deleteClearsDrawingAndHistoryOnlyWhenConfirmed() {
        stroke(40, 100, 200, 100);
        click(R.id.fnpaint_del);
        // Cancelling must keep the stroke. Confirming must close the prompt and clear the drawing.
        answerDialog("取消");
        assertEquals(Color.BLACK, pixel(view, 120, 100));
        click(R.id.fnpaint_del);
        answerDialog("删除");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Color.WHITE, pixel(view, 120, 100));
        // Undo and redo after a delete bring nothing back, so the delete also empties the history.
        click(R.id.fnpaint_left);
        click(R.id.fnpaint_right);
        assertEquals(Color.WHITE, pixel(view, 120, 100));
    }

    @Test
    public void templatePreviewsShowIconsAndSetTheBackground() {
        RecyclerView list = activity.findViewById(R.id.preview_list);
        // The list holds 11 templates. Scrolling from the last item back to the first binds every
        // holder, so each icon can be checked.
        assertEquals(11, list.getAdapter().getItemCount());
        for (int i = 10; i >= 0; i--) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(i).itemView).getDrawable());
        }
        // Tapping position 3 must set template_4 as the background. The view at (120, 100) is
        // expected to show that image's top-left colour.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        int template = BitmapFactory.decodeResource(activity.getResources(), R.drawable.template_4).getPixel(0, 0);
        assertEquals(template, pixel(view, 120, 100));
    }

    /** The media store's part for a picked image: its data column holds the file's path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by the test before the provider is created. query returns one row holding this path,
         * whatever the Uri or projection.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A solid 40x30 PNG written to the app's cache folder.
     */
    private File picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void pick(int resultCode, Uri uri) {
        click(R.id.fnpaint_pic);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(activity).receiveResult(pick, resultCode, new Intent().setData(uri));
    }

    @Test
    public void pickedAlbumImageBecomesScaledBackground() throws Exception {
        MediaProvider.path = picture("red.png", Color.RED).getAbsolutePath();
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        // A cancelled pick must leave the background white. After an OK pick, the red reaching the
        // view's bottom-right corner shows the 40x30 picture scaled to the view.
        pick(Activity.RESULT_CANCELED, Uri.parse("content://media/external/images/media/7"));
        assertEquals(Color.WHITE, pixel(view, view.getWidth() - 5, view.getHeight() - 5));
        pick(Activity.RESULT_OK, Uri.parse("content://media/external/images/media/7"));
        assertEquals(Color.RED, pixel(view, view.getWidth() - 5, view.getHeight() - 5));
        // A file Uri is used by its own path, with no provider query.
        pick(Activity.RESULT_OK, Uri.fromFile(picture("blue.png", Color.BLUE)));
        assertEquals(Color.BLUE, pixel(view, 5, 5));
    }

    private File pictures() {
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Expects exactly one 1001 message whose path lies in the app's picture folder and matches the
     * pattern. The media scanner must have been given that path, and the file must start with the
     * JPEG bytes FF D8. The pixel on the stroke must be dark, and the activity must be finishing.
     */
    private void assertSavedAndClosed(String pattern) throws Exception {
        assertEquals(1, posted.size());
        assertEquals(1001, posted.get(0).getCode());
        String path = posted.get(0).getMessage();
        assertTrue(path, path.matches(pictures().getAbsolutePath() + "/" + pattern));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(2, in.read(head));
        }
        assertTrue(head[0] == (byte) 0xFF && head[1] == (byte) 0xD8);
        assertTrue(Color.red(saved.getPixel(120, 100)) < 60);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesJpegOfBackgroundAndStrokesThenCloses() throws Exception {
        stroke(40, 100, 200, 100);
        click(R.id.draw_save);
        assertSavedAndClosed("huihuahua_\\d+\\.jpg");
        // A new drawing has a white background, so the point 50 px below the stroke stays light.
        assertTrue(Color.red(BitmapFactory.decodeFile(posted.get(0).getMessage()).getPixel(120, 150)) > 200);

        posted.clear();
        // Reopens with a green PNG as the background and waits up to 5 s for it to appear at a
        // corner. The save must then reuse the name old.png, even though it now holds JPEG data.
        open(picture("old.png", Color.GREEN).getAbsolutePath());
        for (int i = 0; i < 50 && pixel(view, 5, 5) == Color.WHITE; i++) {
            Thread.sleep(100);
        }
        stroke(40, 100, 200, 100);
        click(R.id.draw_save);
        assertSavedAndClosed("old\\.png");
        int background = BitmapFactory.decodeFile(posted.get(0).getMessage()).getPixel(120, 150);
        assertTrue(Color.green(background) > 200 && Color.red(background) < 60);
    }

    @Test
    public void backKeyOffersToLeaveWithoutSaving() {
        stroke(40, 100, 200, 100);
        // The back key must only show the prompt. Leaving without saving finishes the screen,
        // posts no message and writes no file.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        answerDialog("直接退出");
        assertTrue(activity.isFinishing());
        assertTrue(posted.isEmpty());
        assertEquals(0, pictures().list().length);
    }

    @Test
    public void backArrowSavesThenLeaves() throws Exception {
        stroke(40, 100, 200, 100);
        click(R.id.draw_back);
        // The back arrow's save-and-leave choice must act just like the save button.
        answerDialog("保存后退出");
        assertSavedAndClosed("huihuahua_\\d+\\.jpg");
    }

    @Test
    public void shareSavesAndOffersTheJpegToOtherApps() throws Exception {
        stroke(40, 100, 200, 100);
        click(R.id.draw_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        assertTrue(Color.red(shared.getPixel(120, 100)) < 60);
        assertFalse(activity.isFinishing());
    }
}
