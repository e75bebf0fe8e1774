/*
 * Empty abstract base that the model value classes extend; it declares no members of its own.
 */
package com.selverio.midefen.model;

public abstract class AbsBaseVoSerializ {
}
