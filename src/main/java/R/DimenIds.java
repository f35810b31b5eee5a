/*
 * Two int constants, dialogPadding and iconSize, each assigned once in a static initializer.
 */
package R;

public abstract class DimenIds
{
   public static final int dialogPadding;
   public static final int iconSize;

   static
   {
      dialogPadding = 2131165665;
      iconSize = 2131165666;
   }
}
