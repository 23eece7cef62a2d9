package cn.solleza.projectfoundation.model;

/**
 * Where a fund topic's screen keeps what it loaded; the topic detail screen holds one but does not
 * call it yet.
 */
public class TopicRepository {
}
