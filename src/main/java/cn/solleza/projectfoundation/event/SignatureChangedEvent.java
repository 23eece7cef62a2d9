package cn.solleza.projectfoundation.event;

/**
 * Posted when the user's signature changed.
 */
public class SignatureChangedEvent {
}
