package com.bralador.apserver.catalog.data;

import java.io.Serializable;

/**
 * A field of a table of the server's catalog, carried by a catalog service parameter.
 */
public class JCatalogTableField implements Serializable {
	/**
	 * Kept fixed: changing it makes instances written under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
}
