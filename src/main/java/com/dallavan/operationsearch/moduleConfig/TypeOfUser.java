/*
 * Selects the request-header scheme that OpSearchConfig's interceptor applies.
 */
package com.dallavan.operationsearch.moduleConfig;

public enum TypeOfUser{
	HWLYY,
	JKCS,
	;

   }
