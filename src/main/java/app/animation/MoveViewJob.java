package app.animation;

import U0.f_2;
import U0.g_2;
import U0.i_2;

import android.view.View;

public class MoveViewJob extends ViewJob
{
   private static f_2 pool;

   static
   {
      // The pool is seeded with a placeholder whose fields are null or zero. obtain overwrites
      // every field before use.
      pool = f_2.a(2, new MoveViewJob(null, 0F, 0F, null, null));
      pool.g(0.5F);
   }

   public MoveViewJob(i_2 viewPort, float xPos, float yPos, g_2 transformer, View view)
   {
      super(viewPort, xPos, yPos, transformer, view);
   }

   /**
    * Returns a pooled instance, so callers must not hold it after run recycles it.
    */
   public static MoveViewJob obtain(i_2 viewPort, float xPos, float yPos, g_2 transformer, View view)
   {
      MoveViewJob result = (MoveViewJob)pool.b();
      result.viewPort = viewPort;
      result.xPos = xPos;
      result.yPos = yPos;
      result.transformer = transformer;
      result.view = view;
      return result;
   }

   public static void recycle(MoveViewJob job)
   {
      pool.c(job);
   }

   @Override
   protected f_2.a_2 a()
   {
      // Creates a new job copying this job's current fields.
      return new MoveViewJob(viewPort, xPos, yPos, transformer, view);
   }

   @Override
   public void run()
   {
      coords[0] = xPos;
      coords[1] = yPos;

      transformer.i(coords);
      viewPort.e(coords, view);

      // Recycling comes last so no field is read after the job is back in the pool.
      recycle(this);
   }
}
