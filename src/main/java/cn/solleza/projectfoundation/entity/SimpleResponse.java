package cn.solleza.projectfoundation.entity;

/**
 * An answer that says only that the request was done (its data is empty).
 */
public class SimpleResponse {
}
