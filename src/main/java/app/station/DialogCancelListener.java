/*
 * Dialog cancel handler chosen by kind: kind 0 only casts the host to ToolbarFragment. Any other
 * kind casts it to MapFragment and clears its locationPromptShown flag, so for those kinds the
 * host must be a MapFragment.
 */
package app.station;

import android.content.DialogInterface;

import app.map.MapFragment;

public final class DialogCancelListener implements android.content.DialogInterface.OnCancelListener {
   public final int kind;
   public final BaseNavFragment host;

   public DialogCancelListener(final BaseNavFragment host, final int kind) {
      this.kind = kind;
      this.host = host;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      switch (this.kind) {
         case 0:
            ToolbarFragment settingsFragment = (ToolbarFragment)this.host;
            float defaultFactor = ToolbarFragment.elevation;
            break;
         default:
            ((MapFragment)this.host).locationPromptShown = false;
      }

   }
}
