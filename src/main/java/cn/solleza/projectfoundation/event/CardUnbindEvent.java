package cn.solleza.projectfoundation.event;

/**
 * Posted when a bank card was unbound.
 */
public class CardUnbindEvent {
}
