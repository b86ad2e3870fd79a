/*
 * Holds the one static flag that keeps real-time stock reading running.
 */
package com.bralador.pqbos.toplight.StructDataMgr.Stock;

public class StockEventArgs {
	static public boolean s_RealStockOn = false;
}
