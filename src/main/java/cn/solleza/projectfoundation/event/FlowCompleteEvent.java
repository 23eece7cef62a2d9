package cn.solleza.projectfoundation.event;

/** A flow started from a web page finished; pages opened with inFlow=true close. */
public class FlowCompleteEvent {
}
