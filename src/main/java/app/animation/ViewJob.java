package app.animation;

import U0.f_2;
import U0.g_2;
import U0.i_2;

import android.view.View;

/**
 * Runnable carrying a position and its target view. coords is a two-slot scratch array overwritten
 * on every run.
 */
public abstract class ViewJob extends f_2.a_2 implements Runnable
{
   protected float[] coords = new float[2];
   protected i_2 viewPort;
   protected float xPos,
      yPos;
   protected g_2 transformer;
   protected View view;

   public ViewJob(i_2 viewPort, float xPos, float yPos, g_2 transformer, View view)
   {
      this.viewPort = viewPort;
      this.xPos = xPos;
      this.yPos = yPos;
      this.transformer = transformer;
      this.view = view;
   }
}
