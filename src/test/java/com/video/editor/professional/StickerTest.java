/*
 * Checks the text sticker's touch handling inside a live EditorActivity, and AutoResizeTextView's
 * shrinking on its own. drag sends down, move and up in the view's own coordinates, then idles the
 * looper, so each drag is one complete gesture. A drag from the centre must move the sticker by
 * the drag, while one starting 5 px inside the bottom-right corner must grow it by the same
 * amounts.
 */
package com.video.editor.professional;

import android.view.MotionEvent;
import android.view.View;

import com.video.editor.professional.model.StickerTextView;
import com.video.editor.professional.utils.AutoResizeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.video.editor.professional.EditorActivityTest.idle;
import static com.video.editor.professional.EditorActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The text sticker on the editor's preview moves and resizes by touch, and its text shrinks to fit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    private static void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    @Test
    public void dragMovesTheStickerAndDragOnTheScaleControlResizesIt() {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        StickerTextView sticker = activity.findViewById(R.id.text_sticker);
        float x = sticker.getX(), y = sticker.getY();
        // Start position and size are read after setup has laid the sticker out.
        int width = sticker.getWidth(), height = sticker.getHeight();

        drag(sticker, width / 2f, height / 2f, -30, -20);
        assertEquals(x - 30, sticker.getX(), 0.01);
        assertEquals(y - 20, sticker.getY(), 0.01);

        // Starting 5 px inside the corner lands on the scale control, so the same kind of drag
        // resizes instead of moving.
        drag(sticker, width - 5, height - 5, 40, 30);
        assertEquals(width + 40, sticker.getWidth());
        assertEquals(height + 30, sticker.getHeight());
    }

    @Test
    public void longTextShrinksToFitTheView() {
        AutoResizeTextView text = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        text.setTextSize(50);
        // The size in pixels after 50 sp is applied, kept to compare against once the text is laid
        // out.
        float size = text.getTextSize();
        text.setText("A long caption that cannot fit at this size");

        // Exact 200 by 100 px specs fix the view's size, so the long text at 50 sp must shrink
        // until its layout fits within 100 px of height.
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 200, 100);

        assertTrue(text.getTextSize() < size);
        assertTrue(text.getLayout().getHeight() <= 100);
    }
}
