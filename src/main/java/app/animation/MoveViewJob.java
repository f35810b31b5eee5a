/*
 * A pooled chart job that, when run, converts a stored value position to pixels and centers the
 * viewport on it. Callers get an instance from obtain, which overwrites a pooled object's fields,
 * then run it as a Runnable. When it runs, it returns itself to the shared pool.
 */
package app.animation;

import com.github.mikephil.latest.utils.ObjectPool;
import com.github.mikephil.latest.utils.Transformer;
import com.github.mikephil.latest.utils.ViewPortHandler;

import android.view.View;

public class MoveViewJob extends ViewJob
{
   private static ObjectPool pool;

   static
   {
      // The pool starts with capacity 2. The template job has null fields and is there for the
      // pool to call instantiate on, so only the fields set in obtain carry meaning.
      pool = ObjectPool.create(2, new MoveViewJob(null, 0F, 0F, null, null));
      pool.setReplenishPercentage(0.5F);
   }

   public MoveViewJob(ViewPortHandler viewPort, float xPos, float yPos, Transformer transformer, View view)
   {
      super(viewPort, xPos, yPos, transformer, view);
   }

   public static MoveViewJob obtain(ViewPortHandler viewPort, float xPos, float yPos, Transformer transformer, View view)
   {
      MoveViewJob result = (MoveViewJob)pool.get();
      result.viewPort = viewPort;
      result.xPos = xPos;
      result.yPos = yPos;
      result.transformer = transformer;
      result.view = view;
      return result;
   }

   public static void recycle(MoveViewJob job)
   {
      pool.recycle(job);
   }

   @Override
   protected ObjectPool.Poolable instantiate()
   {
      return new MoveViewJob(viewPort, xPos, yPos, transformer, view);
   }

   @Override
   public void run()
   {
      coords[0] = xPos;
      coords[1] = yPos;

      transformer.pointValuesToPixel(coords);
      viewPort.centerViewPort(coords, view);

      // The job puts itself back in the pool, so a caller must not reuse its reference after run.
      recycle(this);
   }
}
