/*
 * Declares no members of its own; it carries only what BaseData provides.
 */
package com.jaldano.zxcnet.beabs;

public class Path extends BaseData {
}
