/*
 * Base parameter holding the service, the service event and a state manager, each null until its
 * setter runs. Subclasses such as GlobalInfoParameter inherit these accessors and add their own
 * fields.
 */
package com.bralador.pqcore.param;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.io.Serializable;

public class Parameter implements Serializable
{
	private static final long	serialVersionUID		= 0L;

	private SERVICE_DEFINE			m_eService				= null; //서비스 명

	private SERVICE_EVENT_DEFINE	m_eServiceEvent			= null;

	/**
	 * Holds a reference to the caller's manager, and the getter hands back that same object rather
	 * than a copy.
	 */
	private StateManager			m_objStateManager		= null;	//상태 관리자

	public SERVICE_DEFINE getService()
	{
		return m_eService;
	}

	public void setService(SERVICE_DEFINE eService)
	{
		this.m_eService = eService;
	}

	public SERVICE_EVENT_DEFINE getServiceEvent()
	{
		return m_eServiceEvent;
	}

	public void setServiceEvent(SERVICE_EVENT_DEFINE sServiceEvent)
	{
		this.m_eServiceEvent = sServiceEvent;
	}

	public StateManager getStateManager()
	{
		return m_objStateManager;
	}

	public void setStateManager(StateManager objStateManager)
	{
		this.m_objStateManager = objStateManager;
	}
}
