/*
 * Wraps the list held by a MultiDelegate's delegate and reads the value of the first KeyValuePair
 * in it.
 */
package app.location;

import com.google.android.gms.internal.play_billing.zzu;

public final class FirstValueHolder {
   public final zzu items;

   public FirstValueHolder(MultiDelegate holder) {
      this.items = (zzu)holder.delegate;
   }

   public final String getFirstValue() {
      return ((KeyValuePair)this.items.get(0)).getValue();
   }
}
