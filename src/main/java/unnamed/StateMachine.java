package unnamed;

import java.util.HashMap;
import java.util.Map;

import scanpay.it.manager.State;
import scanpay.it.manager.State.StateName;

/**
 * Keeps named states in a map and switches between them. Each transition looks up the state and
 * calls its reset, which serves as that state's entry action.
 */
public abstract class StateMachine
{
  protected Map states = new HashMap();

  protected State currentState;

  public final void transitionTo(StateName stateName)
  {
    if (this.currentState != null) {
      State previousState = this.currentState;
    }
    this.currentState = ((State)this.states.get(stateName));
    // States must be registered before they are entered; an unknown name gives null here and reset
    // throws NullPointerException.
    this.currentState.reset();
  }

  public final void registerState(StateName stateName, State state)
  {
    // Registering a name again replaces the earlier state.
    this.states.put(stateName, state);
  }
}
