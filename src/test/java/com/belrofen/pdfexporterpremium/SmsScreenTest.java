/*
 * Checks the SMS list screen. It must group messages into one row per thread and name each row
 * from contacts. It must also draw a letter avatar, open the chat with thread, name and number
 * extras, and close its SMS cursor. Each test starts from fresh providers and granted permissions
 * through setUp. Rows are read from the RecyclerView's laid-out children, so the test needs them
 * to be laid out, not only counted by the adapter.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SmsScreenTest {

    @Before
    public void setUp() {
        StandIns.register();
        StandIns.grantAll();
    }

    @Test
    public void listsOneRowPerThreadNamedFromContactsAndTapOpensChat() {
        StandIns.addContact("Alice Martin", "5550101", null);
        // Two messages share one address and so one thread; the third address has no contact,
        // which gives two rows in all.
        StandIns.addSms("5550101", "Are we still on for lunch?", 1700000000000L, 1);
        StandIns.addSms("5550101", "Yes, at noon.", 1700000060000L, 2);
        StandIns.addSms("5550199", "Your parcel is on its way", 1700000120000L, 1);

        SMS_screen screen = Robolectric.buildActivity(SMS_screen.class).setup().get();
        // Idling the main looper lets the list load before the adapter is read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.id_ClassesD_RecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Checking the child count too proves both rows were laid out, which the loop below relies
        // on.
        assertEquals(2, list.getChildCount());

        Map<String, View> rows = new HashMap<>();
        Map<String, String> bodies = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.userNameNumber)).getText().toString();
            rows.put(name, row);
            bodies.put(name, ((TextView) row.findViewById(R.id.messageBody)).getText().toString());
        }
        // The contact's thread shows its name and newest message; the unknown number shows itself.
        assertEquals("Yes, at noon.", bodies.get("Alice Martin"));
        assertEquals("Your parcel is on its way", bodies.get("5550199"));
        // Each row's round image shows the first letter of the name, or the number's first digit.
        assertEquals("A", drawnLetter(rows.get("Alice Martin")));
        assertEquals("5", drawnLetter(rows.get("5550199")));

        rows.get("Alice Martin").performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatScreen.class.getName(), chat.getComponent().getClassName());
        // The thread id is read back from the provider rather than assumed, since the provider
        // assigns it on insert.
        assertEquals(threadOf("5550101"), chat.getStringExtra("threadID"));
        assertEquals("Alice Martin", chat.getStringExtra("name"));
        assertEquals("5550101", chat.getStringExtra("number"));
    }

    @Test
    public void closesTheSmsCursorWithOrWithoutMessages() {
        // The first screen runs on an empty store and must still close the one cursor it was
        // handed.
        Robolectric.buildActivity(SMS_screen.class).setup();
        assertEquals(1, StandIns.cursors.size());
        StandIns.assertCursorsClosed();
        StandIns.addSms("5550101", "Hello", 1700000000000L, 1);
        // No register() call comes between the runs, so the cursors from both runs are checked
        // here, including those from the path with a message.
        Robolectric.buildActivity(SMS_screen.class).setup();
        StandIns.assertCursorsClosed();
    }

    /**
     * Draws the avatar into an offscreen bitmap and returns the text recorded by the legacy canvas
     * shadow; exactly one text draw is required, so a second label would fail.
     */
    private static String drawnLetter(View row) {
        View image = row.findViewById(R.id.userImage);
        Canvas canvas = new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888));
        image.draw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
        assertEquals(1, drawn.getTextHistoryCount());
        return drawn.getDrawnTextEvent(0).text;
    }

    /**
     * Returns the thread_id of the first SMS row for the address; callers insert messages first,
     * so the cursor is not empty.
     */
    private static String threadOf(String address) {
        Cursor c = StandIns.resolver().query(StandIns.SMS, new String[]{"thread_id"},
                "address = ?", new String[]{address}, null);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }
}
