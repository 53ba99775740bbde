// Stands in for the host platform: the handler of messages sent to a running task.
package kd.bos.schedule.api;

public interface MessageHandler {
}
