package cn.solleza.projectfoundation.event;

/**
 * Posted when the user has seen his new messages.
 */
public class MessageReadEvent {
}
