package cn.solleza.projectfoundation.model.bankcard;

/**
 * A bank card of the finance account.
 */
public class LatteBankCard {
    private String cardId;
    private String bankName;
    private String cardTail;
    private String description;
    private String logoUrl;
    private String status;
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

    public String getStatus() {
        return status;
    }

    public int getAutoPay() {
        return autoPay;
    }
}
