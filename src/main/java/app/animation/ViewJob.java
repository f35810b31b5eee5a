/*
 * Base for pooled Runnable jobs that hold a viewport, a value-space position, a transformer and a
 * target view. The constructor sets them, and subclasses overwrite them when an instance is
 * reused.
 */
package app.animation;

import com.github.mikephil.latest.utils.ObjectPool;
import com.github.mikephil.latest.utils.Transformer;
import com.github.mikephil.latest.utils.ViewPortHandler;

import android.view.View;

public abstract class ViewJob extends ObjectPool.Poolable implements Runnable
{
   /**
    * Scratch buffer holding x then y, reused on every run instead of being allocated each time.
    */
   protected float[] coords = new float[2];
   protected ViewPortHandler viewPort;
   protected float xPos,
      yPos;
   protected Transformer transformer;
   protected View view;

   public ViewJob(ViewPortHandler viewPort, float xPos, float yPos, Transformer transformer, View view)
   {
      this.viewPort = viewPort;
      this.xPos = xPos;
      this.yPos = yPos;
      this.transformer = transformer;
      this.view = view;
   }
}
