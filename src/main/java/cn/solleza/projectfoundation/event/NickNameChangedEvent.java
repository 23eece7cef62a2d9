package cn.solleza.projectfoundation.event;

/**
 * Posted when the user's nickname changed.
 */
public class NickNameChangedEvent {
}
