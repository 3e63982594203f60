package com.calldorado.data;

/**
 * An ad a network returned in its own form (native ads); carries nothing of its own here.
 */
public class Ad {
}
