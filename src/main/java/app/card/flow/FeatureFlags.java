/*
 * Fixed flags: isEnabled always returns true and isDisabled always returns false.
 */
package app.card.flow;

public class FeatureFlags {

 public static boolean isEnabled() {
  return true;
 }
 public static boolean isDisabled() {
  return false;
 }

}
