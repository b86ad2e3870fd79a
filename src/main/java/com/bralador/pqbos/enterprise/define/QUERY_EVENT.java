package com.bralador.pqbos.enterprise.define;

/**
 * The kind of result a query of an enterprise request returns.
 */
public enum QUERY_EVENT
{
	NONE,
	SCALAR,
	DATAROW,
	DATATABLE,
	OPENCURSOR,
	NEXTCURSOR,
	TRANSACTION,
	TRANSACTIONEX,
	PROCEDURE
}
