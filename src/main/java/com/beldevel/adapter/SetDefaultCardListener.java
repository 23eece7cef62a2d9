/*
 * Runs when the user confirms making a debit card the default. It opens TradingPasswordAct with
 * the card's id under "cardId" and "pageTag" set to "setDefaultDebitCard". The context is reached
 * through the parent DebitCardClickListener's adapter. The card bean itself is not changed here.
 */
package com.beldevel.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.beldevel.activity.TradingPasswordAct;
import com.beldevel.bean.Bean4BankCard;

/**
 * @description : 设置为默认还款储蓄卡.
 */
class SetDefaultCardListener implements DialogInterface.OnClickListener{
	final DebitCardClickListener parentListener;
	/**
	 * The card captured when the dialog was built, so the confirm acts on the card that was tapped
	 * even if the row is later rebound.
	 */
	final Bean4BankCard card;
	SetDefaultCardListener(DebitCardClickListener parentListener, Bean4BankCard card) {
		this.parentListener = parentListener;
		this.card = card;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent goTradingPasswordIntent = new Intent();
		goTradingPasswordIntent.setClass(parentListener.adapter.mContext, TradingPasswordAct.class);
		goTradingPasswordIntent.putExtra("cardId", card.getCardId());
		goTradingPasswordIntent.putExtra("pageTag", "setDefaultDebitCard");
		parentListener.adapter.mContext.startActivity(goTradingPasswordIntent);
	}
	
}
