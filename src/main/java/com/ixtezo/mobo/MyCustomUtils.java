package com.ixtezo.mobo;

/**
 * Held by the adapters and gig screens; they only construct it and call nothing on it.
 */
public class MyCustomUtils {
}
