/*
 * Drives the signature flow end to end under Robolectric with native graphics. The chat screen
 * starts the Signature activity, and strokes are dispatched onto its SignatureView. The saved PNG
 * is then decoded and checked pixel by pixel, and the view-signature dialog is checked for an
 * image. Finally two chat PDFs are generated so their image streams can be counted and compared.
 * The helpers share no state; the test depends on StandIns resetting providers and granting
 * permissions before any screen opens.
 */
package com.belrofen.pdfexporterpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/** Issue 5: draw and save a signature, view it, and add it to a chat PDF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {
    /**
     * Sends one straight line as three events: a DOWN at the start point, a single MOVE to the end
     * point and an UP there, all with time zero and meta state zero.
     */
    private static void stroke(SignatureView v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Names the output, generates the PDF and counts the image streams in it. It first waits for
     * an activity start and then for the button text to return to its idle string, so the file is
     * complete before it is read. Counting walks every cross-reference entry and keeps streams
     * whose Subtype is Image, so one more embedded picture raises the count by exactly one.
     */
    private static int images(final ChatScreen chat, String name) throws Exception {
        ((EditText) chat.findViewById(R.id.input_fileName)).setText(name);
        final Button generate = chat.findViewById(R.id.generatePDF);
        final String idle = chat.getString(R.string.generate);
        generate.performClick();
        StandIns.await(() -> shadowOf(chat).getNextStartedActivity() != null); // the PDF viewer, after close
        StandIns.await(() -> generate.getText().toString().equals(idle));
        PdfReader reader = new PdfReader(new File(Pdfs.folder(), name + ".pdf").getPath());
        int n = 0;
        // Object numbers run from 0 to below getXrefSize; entries that resolve to null are skipped
        // before the stream check.
        for (int i = 0; i < reader.getXrefSize(); i++) {
            PdfObject o = reader.getPdfObject(i);
            if (o != null && o.isStream() && PdfName.IMAGE.equals(((PdfDictionary) o).get(PdfName.SUBTYPE))) n++;
        }
        return n;
    }

    @Test
    public void drawnSignatureIsSavedShownAndAddedToTheChatPdf() throws Exception {
        // Fresh providers and granted permissions must be in place before the chat screen queries
        // its thread.
        StandIns.register();
        StandIns.grantAll();
        StandIns.addSms("5550101", "Are we still on?", 1700000000000L, 1);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatScreen.class)
                .putExtra("threadID", "1").putExtra("name", "Alice").putExtra("number", "5550101");
        ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, open).setup().visible().get();

        chat.findViewById(R.id.addEditSignature).performClick();
        // The button starts the Signature activity instead of drawing in place; the captured
        // intent is replayed to build that activity.
        Intent started = shadowOf(chat).getNextStartedActivity();
        Signature signature = Robolectric.buildActivity(Signature.class, started).setup().visible().get();
        SignatureView pad = signature.findViewById(R.id.signatureView);
        // This first stroke along y=280 is cleared, so the saved image must stay white there,
        // checked below at (100, 280).
        stroke(pad, 10, 280, 200, 280);
        signature.findViewById(R.id.clearSignature).performClick();
        // The kept strokes are a horizontal line at y=20 from x=10 to 200 and a vertical one at
        // x=50 from y=100 to 250; pixels (100, 20) and (50, 180) lie on them and (150, 200) lies
        // on neither.
        stroke(pad, 10, 20, 200, 20);
        stroke(pad, 50, 100, 50, 250);
        signature.findViewById(R.id.saveSignature).performClick();
        // Saving must finish the activity with RESULT_OK.
        assertTrue(signature.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signature).getResultCode());

        // The PNG path is fixed under the same E2PDF folder that Pdfs.folder() returns.
        File png = new File(Environment.getExternalStorageDirectory(), "E2PDF/eSignature.png");
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(Color.BLACK, bitmap.getPixel(100, 20));
        assertEquals(Color.BLACK, bitmap.getPixel(50, 180));
        assertEquals(Color.WHITE, bitmap.getPixel(150, 200));
        assertEquals(Color.WHITE, bitmap.getPixel(100, 280));

        chat.findViewById(R.id.viewSignature).performClick();
        // Idling lets the dialog be shown before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) dialog.findViewById(R.id.displaySignature)).getDrawable());
        dialog.dismiss();

        // The count without the signature option is a baseline, so the check holds however many
        // other images the chat PDF embeds; turning the option on must add exactly one.
        int without = images(chat, "plain");
        chat.findViewById(R.id.includeDigitalSignature).performClick();
        assertEquals(without + 1, images(chat, "signed"));
    }
}
