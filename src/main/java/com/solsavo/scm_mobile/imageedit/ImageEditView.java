/*
 * A freehand drawing surface laid over a background photo. setBgImage turns a landscape bitmap
 * upright, scales it to the size recorded by onMeasure and keeps a static copy. Touch events build
 * strokes as lists of points, undo and redo move the newest stroke between two stacks, and onDraw
 * paints the centered image and then every stroke as red segments. saveImage writes the view's
 * drawing cache to a file and reports through the callback. onMeasure must run before setBgImage,
 * because scaleBitmap reads viewWidth and viewHeight, which are zero until then.
 */
package com.solsavo.scm_mobile.imageedit;

import fileutils.FileNames;
import app.media.FileCache;
import app.media.UriCallback;
import app.util.AppLog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class ImageEditView extends View {
    boolean isDrawing;
    private Bitmap bgImage;
    /**
     * Static, so it is shared by every instance of the view; setBgImage assigns it and
     * releaseBackup recycles it.
     */
    private static Bitmap backupBitmap;
    private float downX;
    private float downY;
    /**
     * Running rotation in degrees used by rotateBitmap; setBgImage resets it to 0 after each
     * image, so each new image starts from an unrotated state.
     */
    private int rotation = 0;
    private int viewHeight;
    /**
     * Each element is a Vector of Point making up one stroke, in drawing order; the last element
     * is the one undo takes off.
     */
    private Vector strokes = new Vector();
    /**
     * Strokes removed by undo, newest last; a new touch-down empties it, so redo cannot reapply
     * strokes once fresh drawing has started.
     */
    private Vector undoneStrokes = new Vector();
    /**
     * Also already an element of strokes, so points added during a gesture show up on the next
     * redraw without a separate copy step.
     */
    private Vector currentStroke;
    private int viewWidth;

    public ImageEditView(Context context) {
        super(context);
        // The drawing cache must be enabled because saveImage compresses getDrawingCache() to
        // produce its output file.
        this.setDrawingCacheEnabled(true);
    }

    /**
     * Adds degrees to the running rotation, subtracting 360 once when the sum exceeds 360, and
     * returns a new bitmap rotated by the total. Example: from 0, a call with 90 rotates by 90.
     * The input bitmap is recycled, so callers must not draw it afterwards.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        rotation += degrees;
        if (rotation > 360) {
            rotation -= 360;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        recycleBitmap(bitmap);
        return rotated;
    }

    /**
     * Fits the bitmap to the measured view. Portrait images take the full view height, and all
     * others take the full view width; the other side is scaled by the same ratio. Example:
     * 1000x2000 in a 1080x1800 view gives height 1800 and width (1800/2000)*1000 = 900.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int scaledWidth;
        int scaledHeight;

        if (bitmapHeight > bitmapWidth) {
            scaledHeight = viewHeight;
            // 计算宽度保持长宽比
            scaledWidth = (int) (((float) viewHeight / bitmapHeight) * bitmapWidth);
        } else {
            scaledWidth = viewWidth;
            // 根据图片宽度计算高度，以保持长宽比
            scaledHeight = (int) (((float) scaledWidth / bitmapWidth) * bitmapHeight);
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

        // createScaledBitmap can return the same instance when the size is unchanged, so the
        // original is recycled only when a distinct bitmap was made.
        if (scaledBitmap != bitmap) {
            bitmap.recycle(); // 回收原始位图
        }

        return scaledBitmap;
    }


    /**
     * Null is ignored. A recycled bitmap can no longer be drawn.
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
            // 手动触发垃圾回收
            System.gc();
        }
    }

    public void releaseBackup() {
        recycleBitmap(backupBitmap);
    }

    /**
     * Puts the most recently undone stroke back at the end of strokes and redraws; with nothing
     * undone it returns without a redraw.
     */
    public void redo() {
        if (undoneStrokes == null || undoneStrokes.size() == 0) {
            return;
        }

        strokes.add(undoneStrokes.lastElement());
        undoneStrokes.remove(undoneStrokes.lastElement());

        invalidate();
    }

    /**
     * Empties both stacks, so neither undo nor redo can bring strokes back; the background image
     * is kept.
     */
    public void clearStrokes() {
        strokes.removeAllElements();
        undoneStrokes.removeAllElements();

        invalidate();
    }

    /**
     * With drawon false, the drawing cache goes to the editor storage directory, named by format
     * plus Path's extension. Otherwise FileCache.cacheImage first stores Path, and the cache is
     * written to the app files directory under filename, or under Path's base name when filename
     * is null or empty. Extensions containing png are saved as PNG, and anything else as JPEG, at
     * quality 100. If the output stream cannot be opened, callback.onUriReady(false, null) is
     * called.
     */
    public void saveImage(Context context, Boolean drawon, String Path, String format, String filename, Boolean croppedFile, final UriCallback callback) {
        File file;
        String str;
        FileCache fileCache;
        try {
            if (!drawon) {
                File folder = new File(ImageEditorUtils.storageDirectory);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                new File(ImageEditorUtils.storageDirectory + format + ".png");
                File fileImg = new File(ImageEditorUtils.storageDirectory + format + "." + FileNames.getExtension(Path));
                if (FileNames.getExtension(Path).contains("png")) {
                    getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(ImageEditorUtils.storageDirectory + format + "." + FileNames.getExtension(Path))));
                } else {
                    getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(ImageEditorUtils.storageDirectory + format + "." + FileNames.getExtension(Path))));
                }

                // 通知系统刷新文件并转换uri
                ImageEditorUtils.scanFileAndNotify(context, fileImg.getPath(), callback);
                context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
                return;
            }
            file = new File(Path);
            // Keeps the text before the first dot, so photo.edit.jpg gives photo.
            str = file.getName().split("\\.", 2)[0];
            fileCache = new FileCache(context);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLog.debug("onTouchImage", "step catchh == " + e.getMessage());
            callback.onUriReady(false, null);
            return;
        }
        try {
            if (filename != null && !filename.equalsIgnoreCase("")) {
                str = filename;
            }
            fileCache.cacheImage(context, file.getAbsolutePath(), str);
            if (FileNames.getExtension(Path).contains("png")) {
                getDrawingCache().compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(context.getFilesDir() + "/" + str + "." + FileNames.getExtension(Path))));
            } else {
                getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(context.getFilesDir() + "/" + str + "." + FileNames.getExtension(Path))));
            }
            ImageEditorUtils.scanFileAndNotify(context, file.getPath(), callback);
            context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onUriReady(false, null);
        }
    }

    /**
     * Moves the newest stroke onto undoneStrokes so redo can restore it; an empty history returns
     * without a redraw.
     */
    public void undo() {
        if (strokes == null || strokes.size() == 0) {
            return;
        }

        undoneStrokes.add(strokes.lastElement());
        strokes.remove(strokes.lastElement());

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Paint is rebuilt on every frame: red, 8 pixels wide, used for both the background
            // and the strokes.
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStrokeWidth(8);

            // Draw the background image centered on the canvas
            if (bgImage != null) {
                // Integer centering offsets, e.g. a 900 px wide image on a 1080 px canvas is drawn
                // at x = 90.
                canvas.drawBitmap(bgImage, (canvas.getWidth() - bgImage.getWidth()) / 2,
                        (canvas.getHeight() - bgImage.getHeight()) / 2, paint);
            }

            Enumeration enumeration = strokes.elements();
            while (enumeration.hasMoreElements()) {

                Vector vector = (Vector) enumeration.nextElement();
                Enumeration vectorEnumeration = vector.elements();
                Point startPoint = null;
                Point endPoint = null;

                // Walks the points in pairs and carries each end point forward as the next start,
                // so n points give n-1 segments. A stroke with a single point draws nothing;
                // drawPoint fills the joint at each segment end.
                while (vectorEnumeration.hasMoreElements()) {
                    if (startPoint == null) {
                        startPoint = (Point) vectorEnumeration.nextElement();
                    }

                    if (vectorEnumeration.hasMoreElements()) {
                        endPoint = (Point) vectorEnumeration.nextElement();
                    } else {
                        endPoint = null;
                    }

                    if (startPoint != null && endPoint != null) {
                        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x,
                                endPoint.y, paint);
                        canvas.drawPoint(endPoint.x, endPoint.y, paint);

                        startPoint = endPoint;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);

    }

    /**
     * Width is always the full screen width, whatever the parent allows. Height starts at screen
     * height minus 20dp, then follows the spec: EXACTLY takes the given size, AT_MOST the smaller
     * value, UNSPECIFIED the computed one. Example: 2000 px at density 3 gives 1940, capped to
     * 1800 under AT_MOST 1800.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            // 获取屏幕的宽度
            int w = displayMetrics.widthPixels;
            // 设置布局高度为屏幕高度减去 20dp
            int h = displayMetrics.heightPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20, getResources().getDisplayMetrics());

            // 解析视图高度测量规范的模式和大小
            int modeH = MeasureSpec.getMode(heightMeasureSpec);
            int sizeH = MeasureSpec.getSize(heightMeasureSpec);

            // 根据给定的模式和大小计算最终的高度
            h = modeH == MeasureSpec.EXACTLY ? sizeH : (modeH == MeasureSpec.AT_MOST ? Math.min(h, sizeH) : h);

            // Recorded for scaleBitmap, which fits background images to these dimensions.
            viewWidth = w;
            viewHeight = h;

            setMeasuredDimension(w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Down starts a new stroke, appends it to strokes and clears the redo history. Move and up add
     * the touch position to that stroke, and up also ends it. Actions not matched here go to the
     * default View handling after a redraw.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:
                isDrawing = false;
                Log.d("onTouchImage", "Action_Up: x=" + event.getX()
                        + ", y=" + event.getY());
                currentStroke.add((new Point((int) event.getX(), (int) event
                        .getY())));
                currentStroke = null;

                invalidate();
                return true;

            case MotionEvent.ACTION_DOWN:

                if (undoneStrokes.size() > 0) {
                    undoneStrokes.removeAllElements();
                }

                currentStroke = new Vector();
                strokes.add(currentStroke);

                downX = event.getX();
                downY = event.getY();
                isDrawing = true;

                Log.d("onTouchImage", "Action_Down: x=" + downX + ", y="
                        + downY);
                currentStroke.add((new Point((int) event.getX(), (int) event
                        .getY())));

                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                Log.d("onTouchImage", "Action_Move: x=" + event.getX()
                        + ", y=" + event.getY());
                currentStroke.add((new Point((int) event.getX(), (int) event
                        .getY())));

                invalidate();
                return true;
        }

        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Landscape input is rotated 90 degrees first, then scaled. The passed bitmap may be recycled
     * along the way, so callers should not reuse it. A mutable copy of the result is kept in
     * backupBitmap.
     */
    public void setBgImage(Bitmap bgImage) {
        if (bgImage.getWidth() > bgImage.getHeight()) {
            bgImage = rotateBitmap(bgImage, 90);
        }

        this.bgImage = scaleBitmap(bgImage);
        System.gc();

        backupBitmap = this.bgImage.copy(this.bgImage.getConfig(), true);

        rotation = 0;
    }
}
