/*
 * Empty abstract base extended by AnimalHeat and BG; it declares no members.
 */
package com.midefen.model;

public abstract class AbsBaseVoSerializ {
	
}
