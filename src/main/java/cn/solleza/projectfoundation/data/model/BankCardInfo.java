package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;

/** A source of a transfer: bank name and the amount available there. */
public class BankCardInfo implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String cardId;
    private String bankName;
    private double availableAmount;

    public String getCardId() {
        return cardId;
    }

    public String getBankName() {
        return bankName;
    }

    public double getAvailableAmount() {
        return availableAmount;
    }
}
