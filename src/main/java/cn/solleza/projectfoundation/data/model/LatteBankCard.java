package cn.solleza.projectfoundation.data.model;

/** A loan (Huanbei) debit card that can be used for investing; status 1 = usable. */
public class LatteBankCard {
    private String cardId;
    private String bankCode;
    private String bankName;
    private String cardTail;
    private String description;
    private String logoUrl;
    private int status;
    private int autoPay;

    public String getCardId() {
        return cardId;
    }

    public String getBankCode() {
        return bankCode;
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

    public int getStatus() {
        return status;
    }

    public int getAutoPay() {
        return autoPay;
    }
}
