package cn.solleza.projectfoundation.event;

/** Closes every screen of the flow that is subscribed to it. */
public class CloseEvent {
}
