package com.solsavo.scm_mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.barcode.datamatrix.DataMatrixWriter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

/** Issue 12, job 4: encoding a text into a DataMatrix symbol, checked against ZXing's own writer. */
public class DataMatrixWriterTest {

    @Test
    public void encodesTheAccountTextLikeTheLibrary() throws Exception {
        String text = "ACCT 0100200300 DUE 220.55";
        BitMatrix ours = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 120, 120);
        BitMatrix library = new com.google.zxing.datamatrix.DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 120, 120);
        assertEquals(library, ours);
        assertEquals(120, ours.getWidth());
        // the finder pattern: a solid left edge and bottom row inside the symbol
        int[] box = ours.getEnclosingRectangle();
        assertTrue(ours.get(box[0], box[1] + box[3] - 1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnotherFormat() throws Exception {
        new DataMatrixWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10);
    }
}
