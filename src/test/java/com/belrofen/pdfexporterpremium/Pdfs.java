package com.belrofen.pdfexporterpremium;

import android.os.Environment;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;

/** Reads back the PDFs that the screens write to the app's output folder. */
public final class Pdfs {
    private Pdfs() {
    }

    /** The app's output folder: external storage plus app_name. */
    public static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "E2PDF");
    }

    /** The text of every page, pages joined by newlines. */
    public static String text(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        try {
            StringBuilder text = new StringBuilder();
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
            }
            return text.toString();
        } finally {
            reader.close();
        }
    }
}
