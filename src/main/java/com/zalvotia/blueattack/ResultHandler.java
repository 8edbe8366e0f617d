package com.zalvotia.blueattack;

/**
 * Receives an {@link e1.i_2} result.
 */
public interface ResultHandler {
    void onResult(e1.i_2 result);
}
