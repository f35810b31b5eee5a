/*
 * Wraps a single view with no child lookups. bind rejects null explicitly, and getRoot returns
 * that same view.
 */
package ui.bindings;

import android.view.View;

import androidx.annotation.NonNull;

public final class RootViewBinding {
   @NonNull
   private final View rootView;

   private RootViewBinding(@NonNull View rootView) {
      this.rootView = rootView;
   }

   @NonNull
   public static RootViewBinding bind(@NonNull View rootView) {
      // @NonNull does not stop a null argument at run time; this check does.
      if (rootView == null) {
         throw new NullPointerException("rootView");
      }

      return new RootViewBinding(rootView);
   }

   @NonNull
   public View getRoot() {
      return rootView;
   }
}
