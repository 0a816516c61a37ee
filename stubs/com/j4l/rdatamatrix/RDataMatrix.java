/*
 * Stand-in for J4L's com.j4l.rdatamatrix.RDataMatrix, a commercial library
 * that no registry serves: the members BarcodeDataMatrix calls. The symbol is
 * encoded by ZXing's DataMatrixWriter (square symbols, no quiet zone); the
 * bitmap is indexed [x][y], non-zero for a dark module, dotPixels pixels a
 * module.
 */
package com.j4l.rdatamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class RDataMatrix {

    public static final int E_AUTO = 0;

    public int dotPixels = 1;
    public int encoding = E_AUTO;
    public Color barColor = Color.black;
    public String code = "";

    public int[][] generateBitmap() {
        Map hints = new HashMap();
        hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_SQUARE);
        BitMatrix matrix = new DataMatrixWriter().encode(code, BarcodeFormat.DATA_MATRIX, 0, 0, hints);
        int[][] bitmap = new int[matrix.getWidth() * dotPixels][matrix.getHeight() * dotPixels];
        for (int x = 0; x < bitmap.length; x++) {
            for (int y = 0; y < bitmap[x].length; y++) {
                bitmap[x][y] = matrix.get(x / dotPixels, y / dotPixels) ? 1 : 0;
            }
        }
        return bitmap;
    }
}
