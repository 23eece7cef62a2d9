package cn.solleza.projectfoundation.model.bankcard;

/**
 * A debit card of the credit account; autoPay 1 marks the card that repays automatically.
 */
public class DebitCard {
    private String cardId;
    private String bankName;
    private String cardTail;
    private String description;
    private String logoUrl;
    private int autoPay;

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

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getAutoPay() {
        return autoPay;
    }
}
