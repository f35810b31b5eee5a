/*
 * A request holding an int code, a label and an arbitrary payload, all fixed at construction, plus
 * a Fragment attached afterwards.
 */
package app.report;

import androidx.fragment.app.Fragment;

public class FragmentRequest
{
   /**
    * Null until setFragment is called, so getFragment returns null before then.
    */
   private Fragment fragment;
   private String label;
   private Object payload;
   private int code;

   public FragmentRequest(int code, String label, Object payload)
   {
      this.code = code;
      this.label = label;
      this.payload = payload;
   }

   public Fragment getFragment()
   {
      return fragment;
   }

   public Object getPayload()
   {
      return payload;
   }

   public int getCode()
   {
      return code;
   }

   public String getLabel()
   {
      return label;
   }

   public void setFragment(Fragment fragment)
   {
      this.fragment = fragment;
   }
}
