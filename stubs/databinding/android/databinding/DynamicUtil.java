/*
 * Stand-in for android.databinding.DynamicUtil of the Android data-binding library (not in the
 * served data-binding versions). Only what the app's binding classes call.
 */
package android.databinding;

/**
 * Helpers that generated binding code calls on values it reads from variables.
 */
public class DynamicUtil {

    /**
     * Unboxes a value read from a binding variable. A null value gives 0, so an unset variable
     * reads as the default of its primitive type.
     */
    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }
}
