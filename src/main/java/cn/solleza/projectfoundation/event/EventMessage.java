package cn.solleza.projectfoundation.event;

/**
 * A notice posted on the event bus; the login screen closes on any of them.
 */
public class EventMessage {
}
