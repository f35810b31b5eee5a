/*
 * Two int constants, fingerprintTitle and fingerprintHint, each assigned once in a static
 * initializer.
 */
package R;

public abstract class StringIds
{
   public static final int fingerprintHint;
   public static final int fingerprintTitle;

   static
   {
      fingerprintTitle = 2131691294;
      fingerprintHint = 2131691296;
   }
}
