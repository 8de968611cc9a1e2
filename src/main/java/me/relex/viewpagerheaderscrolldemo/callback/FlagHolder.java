/*
 * Holds one private boolean flag, read through isEnabled and false by default.
 */
package me.relex.viewpagerheaderscrolldemo.callback;

public class FlagHolder {

   private boolean enabled;

   public boolean isEnabled() {
      return enabled;
   }
}
