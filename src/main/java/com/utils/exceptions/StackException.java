package com.utils.exceptions;

/**
 * Created only to capture the stack of the place where it is made; it is never thrown.
 */
public class StackException extends Throwable {
}
