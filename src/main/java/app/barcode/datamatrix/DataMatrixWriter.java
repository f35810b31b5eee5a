package app.barcode.datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.util.Map;

import com.google.zxing.Dimension;
import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.qrcode.encoder.ByteMatrix;

public final class DataMatrixWriter implements Writer {

  /**
   * Uses the largest whole-number scale that fits both requested sides, then centres the result.
   * For a 10x10 symbol and a 35x25 request, scale = min(35/10, 25/10) = 2, giving 20x20 with left
   * padding 7 and top padding 2.
   */
  private static BitMatrix scaleMatrix(ByteMatrix matrix, int matrixWidth, int matrixHeight) {
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int widthRatio = Math.max(matrixWidth, width);
    int heightRatio = Math.max(matrixHeight, height);
    // The max() calls keep each ratio at 1 or more, so scale is never 0, even for a 0x0 request.
    int scale = Math.min(widthRatio / width, heightRatio / height);
    int scaledWidth = width * scale;
    int scaledHeight = height * scale;
    int leftPadding = (matrixWidth - scaledWidth) / 2;
    int topPadding = (matrixHeight - scaledHeight) / 2;

    BitMatrix scaledMatrix;
    if (matrixHeight < height || matrixWidth < width) {
      // smaller requested size
      scaledMatrix = new BitMatrix(width, height);
      // If either side is too small, scale is already 1 and the padding above could be negative.
      // The output is then exactly the symbol size.
      leftPadding = 0;
      topPadding = 0;

    } else {
      scaledMatrix = new BitMatrix(matrixWidth, matrixHeight);
    }

    scaledMatrix.clear();
    for (int matrixY = 0, outputY = topPadding; matrixY < height; ++matrixY, outputY += scale) {
      for (int matrixX = 0, outputX = leftPadding; matrixX < width; ++matrixX, outputX += scale) {
        if (matrix.get(matrixX, matrixY) == 1) {
          // Each set module becomes a scale x scale block, starting at the padded offset.
          scaledMatrix.setRegion(outputX, outputY, scale, scale);
        }
      }
    }
    return scaledMatrix;
  }

  /**
   * Builds the DataMatrix symbol from the placed codewords.
   * 
   * @param placement The encoded message layout
   * @param symbolInfo The symbol info
   * @param width The requested matrix width. If it is smaller than the symbol width, the symbol width
   *     will be used instead, so even if width = 0, the matrix will still be created.
   * @param height The requested matrix Height. If it is smaller than the symbol height, the symbol height
   *     will be used instead, so even if height = 0, the matrix will still be created.
   * @return the DataMatrix as a BitMatrix.
   */
  private static BitMatrix buildMatrix(DefaultPlacement placement, SymbolInfo symbolInfo, int width, int height) {
    int symbolWidth = symbolInfo.getSymbolDataWidth();
    int symbolHeight = symbolInfo.getSymbolDataHeight();

    // The output is larger than the data area. Each matrixWidth x matrixHeight data region gets a
    // solid left column and bottom row, and alternating top row and right column.
    ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

    // matrixY runs ahead of y because pattern rows are interleaved. With matrixHeight 4, data rows
    // 0..3 land on output rows 1..4, and the next region starts at output row 6.
    int matrixY = 0;

    for (int y = 0; y < symbolHeight; y++) {
      // Fill the top edge with alternate 0 / 1
      int matrixX;
      if ((y % symbolInfo.matrixHeight) == 0) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, (x % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      // matrixX runs ahead of x by the pattern columns added so far in this row.
      matrixX = 0;
      for (int x = 0; x < symbolWidth; x++) {
        // Fill the left edge with full 1
        if (x % symbolInfo.matrixWidth == 0) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrix.set(matrixX, matrixY, placement.getBit(x, y));
        matrixX++;
        // Fill the right edge with alternate 0 / 1
        if (x % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
          matrix.set(matrixX, matrixY, (y % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Fill the bottom edge with full 1
      if (y % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
        matrixX = 0;
        for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }
    return scaleMatrix(matrix, width, height);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
    // A null contents throws NullPointerException here rather than IllegalArgumentException.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is allowed; the output then falls back to the symbol size.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
    }

    // Try to get force shape & min / max size
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    if (hints != null) {
      // A value under this hint that is not a SymbolShapeHint throws ClassCastException.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
    }

    // 1. step: Data encodation
    String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, null, null);

    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, null, null, true);

    // 2. step: ECC generation
    String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

    // 3. step: Module placement in Matrix
    DefaultPlacement placement = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    // Bits must be placed before buildMatrix reads them through getBit.
    placement.place();

    // 4. step: low-level encoding
    return buildMatrix(placement, symbolInfo, width, height);
  }

}
