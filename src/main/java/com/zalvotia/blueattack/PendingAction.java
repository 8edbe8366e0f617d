package com.zalvotia.blueattack;

/**
 * Action handed to MainActivity together with a snapshot load task.
 */
public interface PendingAction {}
