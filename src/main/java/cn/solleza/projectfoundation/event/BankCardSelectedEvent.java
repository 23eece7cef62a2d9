package cn.solleza.projectfoundation.event;

import cn.solleza.projectfoundation.data.model.BankCard;

/** The user picked the card to pay with. */
public class BankCardSelectedEvent {
    /**
     * The card is stored as given, and a null card is not rejected.
     */
    public BankCard card;

    public BankCardSelectedEvent(BankCard card) {
        this.card = card;
    }
}
