package cn.solleza.projectfoundation.event;

/**
 * Posted when a bank card's settings (e.g. automatic repayment) changed.
 */
public class CardUpdateEvent {
}
