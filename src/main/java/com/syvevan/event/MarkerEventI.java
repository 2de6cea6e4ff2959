package com.syvevan.event;

/**
 * Carries no data; receivers react to the event type alone.
 */
public class MarkerEventI {
}
