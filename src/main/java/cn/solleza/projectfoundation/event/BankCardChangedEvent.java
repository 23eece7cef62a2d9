package cn.solleza.projectfoundation.event;

/** A bank card was bound (success) or the binding failed. */
public class BankCardChangedEvent {
    /**
     * This is public and not final, so any subscriber can change it for those after.
     */
    public boolean success;

    public BankCardChangedEvent(boolean success) {
        this.success = success;
    }
}
