/*
 * Contract for sending an IR code string; returns whether it was sent.
 */
package com.dalnerex.comm;

public abstract interface IrSender {
	public abstract boolean send(String irKeyCodeStr,int sendMode);
}
