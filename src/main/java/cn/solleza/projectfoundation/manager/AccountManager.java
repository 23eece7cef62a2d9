package cn.solleza.projectfoundation.manager;

import android.content.Context;

/**
 * Which product's account the app logs in with: the credit app (huanbei) or the finance app
 * (latte), told apart by the package that runs.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public enum AccountType {
        HUANBEI, LATTE
    }

    public static AccountManager getInstance() {
        return instance;
    }

    public AccountType getAccountType(Context context) {
        // Only a package name ending in "huanbei" counts as the credit app; every other package,
        // whatever its name, is the finance app.
        return context.getPackageName().endsWith("huanbei") ? AccountType.HUANBEI : AccountType.LATTE;
    }
}
