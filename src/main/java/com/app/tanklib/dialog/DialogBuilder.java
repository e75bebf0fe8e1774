/*
 * An empty public class with no fields or methods declared.
 */
package com.app.tanklib.dialog;

public class DialogBuilder {
}
