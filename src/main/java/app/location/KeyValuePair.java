/*
 * Holds a string key and value copied from an AccessibilityBinding, casting each field to String
 * when constructed.
 */
package app.location;

import app.work.AccessibilityBinding;

public final class KeyValuePair {
   public final String key;
   public final String value;

   public KeyValuePair(AccessibilityBinding binding) {
      this.key = (String)binding.key;
      this.value = (String)binding.value;
   }

   public final String getValue() {
      return this.value;
   }
}
