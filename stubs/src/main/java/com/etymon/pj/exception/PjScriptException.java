/*
 * Sostituto di PJ (com.etymon.pj), libreria PDF che nessun registro serve:
 * l'errore di uno script di PjScript.
 */
package com.etymon.pj.exception;

public class PjScriptException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PjScriptException(String messaggio)
	{
		super(messaggio);
	}
}
