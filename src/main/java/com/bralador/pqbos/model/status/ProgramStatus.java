package com.bralador.pqbos.model.status;

/**
 * The program status shared by the form, its actions and its controls; it starts as PROGRAM_NONE.
 */
public class ProgramStatus
{
	/**
	 * Static and unsynchronized, so the status one form sets is seen and replaced by every other.
	 */
	private static PROGRAM_STATUS s_nProgramStatus = PROGRAM_STATUS.PROGRAM_NONE;

	public static PROGRAM_STATUS getProgramStatus()
	{
		return s_nProgramStatus;
	}

	public static void setProgramStatus(PROGRAM_STATUS nProgramStatus)
	{
		s_nProgramStatus = nProgramStatus;
	}
}
