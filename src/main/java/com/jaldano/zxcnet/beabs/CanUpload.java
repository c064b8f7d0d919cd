/*
 * Declares no fields or methods and can be serialized.
 */
package com.jaldano.zxcnet.beabs;

import java.io.Serializable;

public class CanUpload implements Serializable {
}
