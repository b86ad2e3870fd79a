package com.bralador.pqbos.model.status;

/**
 * Where the running form stands in its input cycle.
 */
public enum PROGRAM_STATUS
{
	/**
	 * PROGRAM_NONE is the value ProgramStatus holds until it is first set.
	 */
	PROGRAM_NONE,
	PROGRAM_INPUT_READY,
	PROGRAM_INPUT,
	PROGRAM_CHAGNE,
	PROGRAM_DONE
}
