/*
 * Atom subclass that declares no members, so it behaves exactly as Atom.
 */
package com.bralador.pqbos.topatom;

public class MapAtom extends Atom {
}
