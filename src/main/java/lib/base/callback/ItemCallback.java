package lib.base.callback;

/**
 * Reports a chosen item; args[0] is the item.
 */
public interface ItemCallback {
    void onCallback(Object... args);
}
