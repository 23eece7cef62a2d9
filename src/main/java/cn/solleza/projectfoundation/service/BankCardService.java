package cn.solleza.projectfoundation.service;

/**
 * The bank-card service a screen may hold a reference to. The screens that declare such a field
 * (my bank cards, gesture login, user profile) call nothing on it, so it has no members.
 */
public class BankCardService {
}
