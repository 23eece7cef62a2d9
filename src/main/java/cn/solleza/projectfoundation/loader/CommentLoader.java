package cn.solleza.projectfoundation.loader;

/**
 * Where a topic's comment tab keeps its loader; the tab holds one but loads its pages itself and
 * does not call it yet.
 */
public class CommentLoader {
}
