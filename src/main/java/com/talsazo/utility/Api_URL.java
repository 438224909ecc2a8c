/*
 * Declares an empty public class with no members.
 */
package com.talsazo.utility;

public class Api_URL {
}
