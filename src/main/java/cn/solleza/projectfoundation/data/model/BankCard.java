package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;

/** A bank card that can pay for a purchase: bank, last digits and the line shown under it. */
public class BankCard implements Serializable {
    /**
     * With no fixed serialVersionUID, changing the fields changes the serial version Java
     * computes.
     */
    private String cardId;
    private String bankName;
    private String cardTail;
    private String description;

    public String getCardId() {
        return cardId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardTail() {
        return cardTail;
    }

    public String getDescription() {
        return description;
    }
}
