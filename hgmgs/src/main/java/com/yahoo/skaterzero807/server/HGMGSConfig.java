/*
 * Declares an empty public class with no fields or methods.
 */
package com.yahoo.skaterzero807.server;

public class HGMGSConfig {
}
