package com.rentatix.claptz.stage.instrument;

/**
 * The requirement of an instrument (the owner) for another one, named by id. What happens when the
 * other one is absent is told by the absent action.
 */
public class InstrumentPrerequisite implements IInstrumentPrerequisite {

	private String absentAction = ACTION_DEFAULT;

	private String ifdef;

	private String ifnotdef;

	private String instrumentId;

	private final IInstrument owner;

	public InstrumentPrerequisite(IInstrument owner) {
		this.owner = owner;
	}

	public String getAbsentAction() {
		return absentAction;
	}

	public String getIfdef() {
		return ifdef;
	}

	public String getIfnotdef() {
		return ifnotdef;
	}

	/**
	 * The required instrument as registered now, or null when it is absent.
	 */
	public IInstrument getInstrument() {
		if (instrumentId == null || owner.getInstrumentRegistry() == null) {
			return null;
		}
		return owner.getInstrumentRegistry().lookupInstrument(instrumentId);
	}

	public String getInstrumentId() {
		return instrumentId;
	}

	public IInstrumentPrerequisite getInstrumentPrerequisiteFacade() {
		return this;
	}

	public void setAbsentAction(String absentAction) {
		this.absentAction = absentAction;
	}

	public void setIfdef(String ifdef) {
		this.ifdef = ifdef;
	}

	public void setIfnotdef(String ifnotdef) {
		this.ifnotdef = ifnotdef;
	}

	public void setInstrumentId(String instrumentId) {
		this.instrumentId = instrumentId;
	}

	@Override
	public String toString() {
		return "prerequisite '" + instrumentId + "' of " + owner; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
