package com.bralador.pqbos.model.event;

/**
 * A command chosen in a browse's report menu (sort, column visibility...) for one column.
 */
public class ReportEvent extends BrowseEvent
{
	private static final long serialVersionUID = 1L;

	public ReportEvent(Object objSource, int nType, int nIndex)
	{
		// No row texts go with a report command, so getArgs() returns null.
		super(objSource, nType, nIndex, null);
	}
}
