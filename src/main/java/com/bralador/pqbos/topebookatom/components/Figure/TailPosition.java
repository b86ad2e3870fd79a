/*
 * Eight constants: for each of four corners, one per adjoining side.
 */
package com.bralador.pqbos.topebookatom.components.Figure;

enum TailPosition {
    LeftTopLeft, LeftTopTop,
    RightTopTop, RightTopRight,
    LeftBottomLeft, LeftBottomBottom,
    RightBottomBottom, RightBottomRight
}
