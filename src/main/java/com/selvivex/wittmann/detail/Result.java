/*
 * Empty class with no fields or methods to use.
 */
package com.selvivex.wittmann.detail;

public class Result {

}
