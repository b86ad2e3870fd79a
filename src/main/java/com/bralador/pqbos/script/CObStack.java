package com.bralador.pqbos.script;

import com.bralador.pqcore.topapp.carrayx.CObArrayX;

public class CObStack extends CObArrayX {

    public static final int DEFAULT_GROW_SIZE = 5;
    private static final long serialVersionUID = 1L;

    /**
     * Pushes an element and returns its index.
     */
    public int push(Object pNewElement) {
        super.add(pNewElement);
        // The new element is always last, so its index is the size minus one; a third push on an
        // empty stack returns 2.
        return size() - 1;
    }

    /**
     * Removes and returns the top element, or null if the stack is empty.
     */
    public Object pop() {
        Object objResult = null;

        // Popping an empty stack returns null instead of throwing, so null cannot tell an empty
        // stack from a pushed null.
        if (isStackEmpty())
            objResult = null;
        else {
            // The top of the stack is the last index of the array.
            int nTop = this.getSize() - 1;
            objResult = this.getAt(nTop);
            this.removeAt(nTop);
        }

        return objResult;
    }

    public boolean isStackEmpty() {
        return (this.getSize() == 0);
    }

    public void dropData() {

    }
}
