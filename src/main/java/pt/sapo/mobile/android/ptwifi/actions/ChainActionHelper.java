/*
 * Base for chain actions: it stores the following link and returns itself for fluent chaining.
 */
package pt.sapo.mobile.android.ptwifi.actions;

public abstract class ChainActionHelper implements ChainAction {

	protected ChainAction nextAction;
	
	@Override
	public ChainAction setNextAction(ChainAction action) {
		this.nextAction = action;
		return this;
	}

}
