/*
 * Declares a class with no fields or methods.
 */
package com.zenranex.punchbox.immt_a_chs.util;

public class Constant {
}
