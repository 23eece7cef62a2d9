package cn.solleza.projectfoundation.model.bankcard;

/**
 * A credit card of the credit account.
 */
public class CreditCard2 {
    private String bankName;
    private String cardTail;
    private String logoUrl;

    public String getBankName() {
        return bankName;
    }

    /**
     * Only the tail is held here, never a full card number.
     */
    public String getCardTail() {
        return cardTail;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
