/*
 * Maintains an ordered, one-based list of places, each holding a trigger, action or delay phase or
 * an empty placeholder. Every structural edit moves phases between places, rewrites the up-event
 * keywords that expressions use to refer to phases by place, reruns the consistency rules, and
 * notifies the pattern change listeners. The mutating methods share one pattern: the
 * "WithoutUpdatingKeywords" helpers do the moves and collect old-to-new keyword maps, and their
 * public callers then apply the merged map to every phase's expressions once. The rule checks
 * write their results into the shared error handler. That handler's state changes, and edits to
 * any registered parameter, are forwarded to the listeners as ERROR or PARAMETER changes. After
 * XML unmarshalling, recursivelyInitializeAfterLoad must run to attach the parser, renumber places
 * and rebuild listeners.
 */
package ct.universal.pattern.internal.model;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParsedExpression;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.internal.listeners.ErrorHandlerImpl;
import ct.universal.pattern.model.ActionPhase;
import ct.universal.pattern.model.ActivationMode;
import ct.universal.pattern.model.ConsistencyRule;
import ct.universal.pattern.model.DelayPhase;
import ct.universal.pattern.model.EmptyPhase;
import ct.universal.pattern.model.Expression;
import ct.universal.pattern.model.FullPhase;
import ct.universal.pattern.model.HasErrorHandler;
import ct.universal.pattern.model.InterpretationMode;
import ct.universal.pattern.model.Interval;
import ct.universal.pattern.model.Parameter;
import ct.universal.pattern.model.Phase;
import ct.universal.pattern.model.Startup;
import ct.universal.pattern.model.TimeUnit;
import ct.universal.pattern.model.TimingExpression;
import ct.universal.pattern.model.TriggerPhase;
import ct.universal.pattern.model.listeners.Listener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "universalPattern")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ActivationMode.class})
public class UniversalPatternImpl implements UniversalPatternExt {
    // Stays null when the no-argument constructor is used, until recursivelyInitializeAfterLoad or
    // replaceParserAndReparse supplies a parser; the factory methods pass this field on to new
    // phases and expressions.
    @XmlTransient
    private ExpressionParser expressionParser;
    // Written to XML as an attribute of the root element, so every saved pattern carries this
    // value.
    @XmlAttribute
    private String version = "1.0";
    @XmlElement
    private StartupImpl startup; // not a parameter, as it is compulsary

    // Static because it captures no instance state; initialize hands it to activationMode again,
    // so an activationMode replaced during unmarshalling still falls back to CYCLIC.
    private static final DefaultValueProvider<ActivationMode> DEFAULT_VALUE_PROVIDER_ACTIVATION_MODE = () -> ActivationMode.CYCLIC;

    // Starts with CYCLIC as its value and also has CYCLIC as its default. setActivationMode reruns
    // the INIT and ordering checks that depend on this value.
    @XmlElement
    private ParameterImpl<ActivationMode> activationMode = new ParameterImpl<>(ActivationMode.CYCLIC, DEFAULT_VALUE_PROVIDER_ACTIVATION_MODE);

    // Each phase is written as an element named after its concrete class, so unmarshalling
    // rebuilds the right PhaseImpl subclass at each place, empty places included.
    @XmlElements({
            @XmlElement(name ="trigger", type = TriggerPhaseImpl.class),
            @XmlElement(name ="action", type = ActionPhaseImpl.class),
            @XmlElement(name ="delay", type = DelayPhaseImpl.class),
            @XmlElement(name ="empty", type= EmptyPhaseImpl.class)
    })
    private Phases phases = new Phases();

    // Takes this pattern as its owner; startup, parameters and non-empty phases are attached as
    // children, and each check method sets one rule-type flag on it.
    @XmlTransient
    private final ErrorHandlerImpl errorHandler = new ErrorHandlerImpl(this);

    // Cache behind the global-scope default provider; package-visible and rebuilt lazily, so it is
    // not written to XML.
    @XmlTransient
    TimingExpressionImpl defaultGlobalScopeExpression;

    // An instance field, not a static, because the lambda reads and fills the per-pattern cache.
    // The infinite expression is created on the first request, using whatever parser is current
    // then, and the same object is returned on every later call.
    @XmlTransient
    private final DefaultValueProvider<TimingExpressionImpl> DEFAULT_VALUE_PROVIDER_GLOBAL_SCOPE = () -> {
        if(defaultGlobalScopeExpression == null) {
            defaultGlobalScopeExpression = createInfiniteTiminigExpression();
        }
        return defaultGlobalScopeExpression;
    };

    // Created without an explicit value, so it reports the lazily built infinite timing expression
    // until setGlobalScopeValue stores one.
    @XmlElement
    private ParameterImpl<TimingExpressionImpl> globalScope = new ParameterImpl<>(DEFAULT_VALUE_PROVIDER_GLOBAL_SCOPE);

    @XmlTransient
    private final DefaultValueProvider<Boolean> DEFAULT_VALUE_PROVIDER_UNDER_OVERFLOW = () -> false;

    // Starts at false, and its default is also false; the checkOverAndUnderflow accessors below
    // read and write it.
    @XmlElement
    private ParameterImpl<Boolean> checkOverAndUnderflow = new ParameterImpl<>(false, DEFAULT_VALUE_PROVIDER_UNDER_OVERFLOW);

    // One shared lambda is registered on every parameter, so removeParameterListeners can detach a
    // removed phase by the same reference.
    @XmlTransient
    private Listener paramListener;

    // Guards initErrorListener. initialize runs again on every non-reparse reload, and without
    // this flag each run would add another forwarding listener to the same error handler.
    @XmlTransient
    private boolean errorListenerInstalled;

    // Replaced by a new empty list each time initialize runs, so PatternChangeListeners added
    // before a full reload no longer receive events afterwards.
    @XmlTransient
    private List<PatternChangeListener> listeners;

    // No-argument constructor for JAXB, which needs one to instantiate the root element; the
    // parser stays null until a later initialisation step provides one.
    protected UniversalPatternImpl() {
        this.startup = new StartupImpl(null);
        this.initialize(null);
    }

    // Builds a fresh pattern whose startup and factory-created phases all share the given parser.
    public UniversalPatternImpl(ExpressionParser expressionParser) {
        this.startup = new StartupImpl(expressionParser);
        this.initialize(expressionParser);
    }

    // Shared by both constructors and by full reloads. The default providers are set again because
    // unmarshalling can replace the parameter fields with instances built without them. The rule
    // checks run last so that the error handler reflects the loaded or empty phase list; a new
    // pattern has no places, so checkEmptyPlace flags it at once.
    protected void initialize(ExpressionParser expressionParser){
        this.expressionParser = expressionParser;

        // Children must be registered before any check sets states, so that their errors are part
        // of the handler's tree from the start.
        this.getErrorHandler().addChild(startup);
        this.getErrorHandler().addChild(activationMode);
        this.getErrorHandler().addChild(globalScope);

        this.activationMode.setDefaultProvider(DEFAULT_VALUE_PROVIDER_ACTIVATION_MODE);
        this.globalScope.setDefaultProvider(DEFAULT_VALUE_PROVIDER_GLOBAL_SCOPE);
        this.checkOverAndUnderflow.setDefaultProvider(DEFAULT_VALUE_PROVIDER_UNDER_OVERFLOW);

        // register all non-empty phases with the error handler
        phases.stream().filter(p -> !(p instanceof EmptyPhase)).forEach(p -> getErrorHandler().addChild(p));

        // Listeners are installed before the checks below, so any state the checks set goes
        // through the forwarding listener; at this point the pattern listener list is still empty,
        // so nobody is notified yet.
        this.initErrorListener();
        this.initParameterListeners();
        this.checkOrderingTriggerAction();
        this.checkInitFirstArrow();
        this.checkNoForwardReferences();
        this.checkEmptyPlace();
    }


    // Default change object for structural edits; the listener code overrides type and origin for
    // error and parameter events.
    private class MyPatternChange implements PatternChange {
        PatternChangeType type = PatternChangeType.STRUCTURAL;
        HasErrorHandler origin = UniversalPatternImpl.this;

        @Override
        public PatternChangeType type() {
            return type;
        }

        @Override
        public HasErrorHandler origin() {
            return origin;
        }
    }

    private void initErrorListener() {
        // initialize may run more than once, but the error listener is installed only once.
        if (errorListenerInstalled) {
            return;
        }
        errorListenerInstalled = true;
        // Every state change in the handler tree becomes an ERROR change whose origin is the
        // element that reported it, not always this pattern.
        this.getErrorHandler().addListener((severity, origin, stateChangedToPresent) -> {
            MyPatternChange change = new MyPatternChange();
            change.type = PatternChangeType.ERROR;
            change.origin = origin;
            this.firePatternChanged(change);
        });
    }

    // Rebuilds the pattern listener list and registers paramListener on every parameter found by
    // getAllParameters, startup and phase parameters included.
    private void initParameterListeners() {
        listeners = new ArrayList<>();

        // Parameter edits are reported with this pattern as origin, whichever phase owns the
        // parameter.
        paramListener = (oldValue, newValue, newState) -> {
            MyPatternChange change = new MyPatternChange();
            change.type = PatternChangeType.PARAMETER;
            change.origin = this;
            this.firePatternChanged(change);
        };

        getAllParameters().forEach(param -> param.addListener(paramListener));
    }

    // Called by setPhase so that a newly placed phase forwards its parameter edits too.
    private void addParameterListeners(Phase phase){
        phase.getAllParameters().forEach(param -> param.addListener(paramListener));
    }

    private void removeParameterListeners(Phase phase){
        phase.getAllParameters().forEach(param -> param.removeListener(paramListener));
    }

    // Runs through ArrayList.forEach, so a listener that adds or removes pattern listeners from
    // inside handle causes a ConcurrentModificationException.
    private void firePatternChanged(PatternChange change){
        this.listeners.forEach(listener -> listener.handle(change));
    }

    @Override
    public void addPatternChangeListener(PatternChangeListener listener){
        this.listeners.add(Preconditions.checkNotNull(listener));
    }

    @Override
    public void removePatternChangeListener(PatternChangeListener listener){
        this.listeners.remove(Preconditions.checkNotNull(listener));
    }

    @Override
    public ErrorHandlerImpl getErrorHandler() {
        return errorHandler;
    }

    // Appends one empty place and then fills it, so the phase ends up at the new last index, equal
    // to the new size.
    @Override
    public void addPhase(PhaseExt phase){
        addPlace();
        Map<UpEventKeyword, UpEventKeyword> oldEventToNewEvent =
                setPhase(phases.size(), phase);
        // A newly appended place has no events to rename, so any rename reported by setPhase
        // breaks this method's assumption and throws IllegalStateException.
        Preconditions.checkState(oldEventToNewEvent.isEmpty());

        this.checkOrderingTriggerAction();
        this.checkInitFirstArrow();
        this.checkNoForwardReferences();
        this.checkEmptyPlace();

        this.firePatternChanged(this.new MyPatternChange());
    }

    @Override
    public void appendPhase(Phase phase) {
        // Narrows to PhaseExt so the phase can report its keyword renames when it is placed.
        Preconditions.checkArgument(phase instanceof PhaseExt);
        this.addPhase((PhaseExt) phase);
    }

    // A new place always goes at the end; its index is read after the add, so in a list of three
    // places it gets index 4.
    @Override
    public void addPlace() {
        EmptyPhaseImpl emptyPhase = new EmptyPhaseImpl();
        phases.add(emptyPhase);
        emptyPhase.setPlaceIdx(phases.size());

        this.checkEmptyPlace();
    }

    // Replaces whatever occupies the given place, which must lie in 1..size, and returns the
    // merged keyword renames. The order matters: the old occupant is unset first, so its events
    // are mapped away before the new phase claims the same index. Only after both maps are merged
    // are the expressions rewritten, once.
    @Override
    public Map<UpEventKeyword, UpEventKeyword> setPhase(int placeIndex, PhaseExt phase) {
        // This check also rejects null, because instanceof is false for null, so the separate null
        // check after it never fails.
        Preconditions.checkArgument(phase instanceof PhaseImpl, "Can only take phases of at least type " + PhaseImpl.class.getName());
        Preconditions.checkArgument(phase != null);
        Preconditions.checkArgument(phases.size() >= placeIndex);
        Preconditions.checkArgument(placeIndex > 0);
        Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword = new HashMap<>();

        // keepEvents is false here, so the old phase gives up its events; expressions that pointed
        // at them are remapped by the returned entries.
        oldEventKeywordToNewEventKeyword.putAll(unsetPhaseWithoutUpdatingKeywords(placeIndex, false));
        oldEventKeywordToNewEventKeyword.putAll(phase.setPlaceIdx(placeIndex));

        // The new phase is registered with the error handler only after it is stored, so its child
        // errors count from the moment it occupies the place.
        phases.set(placeIndex, (PhaseImpl) phase);
        this.getErrorHandler().addChild(phase);

        checkOrderingTriggerAction();
        checkInitFirstArrow();
        checkOrderingUseful();

        // The keyword rewrite runs before checkNoForwardReferences, so the reference check sees
        // the updated keywords.
        if(!oldEventKeywordToNewEventKeyword.isEmpty()) {
            updateUpEventKeywordsInExpressions(oldEventKeywordToNewEventKeyword);
        }

        this.checkNoForwardReferences();
        this.checkEmptyPlace();

        // The phase's parameter listeners are attached after all checks, so the checks above do
        // not fire PARAMETER events for it.
        addParameterListeners(phase);
        this.firePatternChanged(this.new MyPatternChange());

        return oldEventKeywordToNewEventKeyword;
    }

    // Opens a gap at the target place by shifting phases one step right, using the first empty
    // place at or after the target. If there is no empty place, one is appended. Example: places
    // [A,B,C] with insert at 2 appends place 4, moves C to 4 and B to 3, and then puts the new
    // phase at 2.
    @Override
    public void insertPhase(int placeToBeMovedToTheRightAndIntoWhichToInsertThePhase, PhaseExt phase) {
        Preconditions.checkArgument(phase instanceof PhaseImpl);
        Preconditions.checkArgument(placeToBeMovedToTheRightAndIntoWhichToInsertThePhase > 0);
        Preconditions.checkArgument(placeToBeMovedToTheRightAndIntoWhichToInsertThePhase <= phases.size());

        // find first gap
        Integer indexOfFirstEmptyPhase = null;
        // Stops at the first empty place, so only the phases between the target and that gap move;
        // phases beyond the gap keep their indices and keywords.
        for(int i = placeToBeMovedToTheRightAndIntoWhichToInsertThePhase; i <= phases.size(); ++i){
            if (phases.get(i) instanceof EmptyPhaseImpl) {
                indexOfFirstEmptyPhase = i;
                break;
            }
        }

        // no empty place found
        if (indexOfFirstEmptyPhase == null) {
            // The newly appended empty place becomes the gap, and the else branch below shifts
            // everything from the old last place down to the target.
            this.addPlace();
        }

        Map<UpEventKeyword, UpEventKeyword> oldEventToNewEvent = new HashMap<>();
        int startPlaceIndex = placeToBeMovedToTheRightAndIntoWhichToInsertThePhase;

        if (indexOfFirstEmptyPhase != null){
            // Moves run right to left so each phase is written into a place that is already empty;
            // left to right would overwrite a phase before it had moved.
            for(int i = indexOfFirstEmptyPhase - 1; i >= startPlaceIndex; --i) { // move all phases to insert gap
                oldEventToNewEvent.putAll(movePhaseWithoutUpdatingKeywords(i, i + 1));
            }
        } else {
            for(int i = phases.size() - 1; i >= startPlaceIndex; --i){ // move all phases to insert gap
                oldEventToNewEvent.putAll(movePhaseWithoutUpdatingKeywords(i, i + 1));
            }
        }
        // After the shifts the target place must hold the empty placeholder left by the last move,
        // or the gap logic failed.
        Preconditions.checkState(phases.get(startPlaceIndex) instanceof EmptyPhaseImpl);
        // All shift renames are applied before setPhase, whose own renames are then applied by
        // setPhase itself.
        updateUpEventKeywordsInExpressions(oldEventToNewEvent);

        setPhase(startPlaceIndex, phase);

        this.checkEmptyPlace();
        this.checkNoForwardReferences();
    }

    // Every phase rewrites its own expressions, because any expression may refer to any phase's
    // events.
    protected void updateUpEventKeywordsInExpressions(Map<UpEventKeyword, UpEventKeyword> oldUpEventToNewUpEvent) {
        for (PhaseImpl phase : phases) {
            phase.updateUpEventKeywordsInExpressions(oldUpEventToNewUpEvent);
        }
    }

    // Leaves an empty place behind, so the later places keep their indices and only the unset
    // phase's keywords are remapped.
    @Override
    public PhaseImpl unsetPhase(int placeIndex) {
        PhaseImpl oldPhase = phases.get(placeIndex);

        // replace the phase by an empty place
        Map<UpEventKeyword, UpEventKeyword> oldEventToNewEvent = unsetPhaseWithoutUpdatingKeywords(placeIndex, false);
        // Expressions that referenced the removed phase's events are rewritten by the returned map
        // and then judged by checkNoForwardReferences.
        updateUpEventKeywordsInExpressions(oldEventToNewEvent);


        // check all expressions for references to this phase making them invalid
        this.checkNoForwardReferences();

        // Detached last so that the phase stops forwarding edits to this pattern once it is no
        // longer part of it.
        removeParameterListeners(oldPhase);

        return oldPhase;
    }

    // Returns the old phase's keyword map without touching expressions, so callers can merge
    // several moves before one rewrite. keepEvents true is used when the phase is only being moved
    // and will claim new events at its new place.
    protected Map<UpEventKeyword,UpEventKeyword> unsetPhaseWithoutUpdatingKeywords(int placeIndex, boolean keepEvents) {
        PhaseImpl currentPhaseInPlace = phases.get(placeIndex);

        // place might be empty place=null
        Map<UpEventKeyword, UpEventKeyword> oldUpEventsToNull;
        // A null slot is treated as already empty and yields no renames.
        if (currentPhaseInPlace != null) {
            this.getErrorHandler().removeChild(currentPhaseInPlace);
            oldUpEventsToNull = currentPhaseInPlace.unsetPlaceIdx(keepEvents);
        } else {
            oldUpEventsToNull = new HashMap<>();
        }
        // The place is refilled with a new placeholder at once, so every index from 1 to size
        // always holds a phase object afterwards.
        EmptyPhaseImpl emptyPhase = new EmptyPhaseImpl();
        phases.set(placeIndex, emptyPhase);
        emptyPhase.setPlaceIdx(placeIndex);

        this.checkOrderingTriggerAction();
        this.checkInitFirstArrow();
        this.checkEmptyPlace();

        return oldUpEventsToNull;
    }



    // Deletes a place and closes the gap. Example: removing place 2 of [A,B,C] unsets B, moves C
    // from 3 to 2, then drops the now-empty place 3, leaving [A,C].
    @Override
    public void removePlace(int placeIndex) {
        Map<UpEventKeyword, UpEventKeyword> oldUpEventToNewUpEvent = new HashMap<>();

        // Unsetting first leaves the removed place empty, so the first leftward move has an empty
        // place to land in.
        oldUpEventToNewUpEvent.putAll(unsetPhaseWithoutUpdatingKeywords(placeIndex, false));
        // Left-to-right order is needed here: each move fills the place the previous move just
        // emptied.
        for(int i = placeIndex + 1; i <= phases.size(); ++i){
            oldUpEventToNewUpEvent.putAll(movePhaseWithoutUpdatingKeywords(i, i - 1));
        }
        // The last move leaves an empty placeholder at the old last index, and only that
        // placeholder may be dropped.
        Preconditions.checkState(phases.get(phases.size()) instanceof EmptyPhaseImpl);

        phases.remove(phases.size());
        this.updateUpEventKeywordsInExpressions(oldUpEventToNewUpEvent);

        checkOrderingTriggerAction();
        checkOrderingUseful();
        checkInitFirstArrow();
        this.checkNoForwardReferences();
        this.checkEmptyPlace();
    }

    /**
     * Moves a phase from an old position to a new position and updates the UpEventKeywords in all expressions
     * following this move.
     *
     * @param oldIndex
     * @param newIndex
     * @return the moved phase
     */
    @Override
    public Phase movePhase(int oldIndex, int newIndex) {
        // The phase is read before the move, because afterwards its old place holds an empty
        // placeholder.
        PhaseImpl currentPhaseInPlace = phases.get(oldIndex);

        Map<UpEventKeyword, UpEventKeyword> oldUpEventToNewUpEvent = movePhaseWithoutUpdatingKeywords(oldIndex, newIndex);
        updateUpEventKeywordsInExpressions(oldUpEventToNewUpEvent);

        // pattern changed
        this.checkNoForwardReferences();
        this.firePatternChanged(this.new MyPatternChange());

        return currentPhaseInPlace;
    }

    // The phase at newIndex is replaced without being unset or removed from the error handler, so
    // callers clear that place first: insertPhase and removePlace move only into gaps, and
    // movePhaseUnsettingTargetPlace unsets the target beforehand.
    protected Map<UpEventKeyword,UpEventKeyword> movePhaseWithoutUpdatingKeywords(int oldIndex, int newIndex) {
        Preconditions.checkArgument(oldIndex <= phases.size());
        Preconditions.checkArgument(newIndex <= phases.size());

        PhaseImpl currentPhaseInPlace = phases.get(oldIndex);

        Map<UpEventKeyword, UpEventKeyword> oldUpEventsToNewUpEvents = new HashMap<>();
        // keepEvents is true, since the phase keeps existing and re-derives its events through
        // setPlaceIdx at the new index.
        Map<UpEventKeyword, UpEventKeyword> overwrittenPhaseUpEventsToNull =
            this.unsetPhaseWithoutUpdatingKeywords(oldIndex, true);

        oldUpEventsToNewUpEvents.putAll(overwrittenPhaseUpEventsToNull);
        oldUpEventsToNewUpEvents.putAll(currentPhaseInPlace.setPlaceIdx(newIndex));
        this.getErrorHandler().addChild(currentPhaseInPlace);

        // The phase must be stored after the old place is refilled; for oldIndex equal to newIndex
        // the order keeps the phase rather than the placeholder.
        phases.set(newIndex, currentPhaseInPlace);

        checkInitFirstArrow();
        this.checkOrderingTriggerAction();
        this.checkEmptyPlace();

        return oldUpEventsToNewUpEvents;
    }


    // Places are one-based, so index 1 is the first phase.
    @Override
    public Phase getPhase(int indexStartingFromOne) {
        return phases.get(indexStartingFromOne);
    }

    // The unchecked casts hand out the live phase list itself, so callers see later edits and must
    // not change it directly.
    @Override
    public Collection<Phase> getPhases() {
        return (Collection<Phase>) (Collection) phases;
    }

    @Override
    public Collection<PhaseExt> getPhasesExt() {
        return (Collection<PhaseExt>) (Collection) phases;
    }


    @Override
    public Startup getStartup() {
        return startup;
    }

    @Override
    public ParameterImpl<ActivationMode> getActivationMode() {
        return activationMode;
    }

    @Override
    public ParameterImpl<TimingExpressionImpl> getGlobalScope() {
        return globalScope;
    }

    // Only a TimingExpressionImpl that passes checkSameExpressionParser is accepted; the cast on
    // the next line depends on the first check.
    @Override
    public void setGlobalScopeValue(TimingExpression globalScopeTimingExpression) {
        Preconditions.checkArgument(globalScopeTimingExpression instanceof TimingExpressionImpl);
        checkSameExpressionParser((HasExpressionParser) globalScopeTimingExpression);

        globalScope.setValue((TimingExpressionImpl) globalScopeTimingExpression);
    }

    @Override
    public void expandGlobalScope() {
        globalScope.expandUndefined();
    }

    @Override
    public void collapseGlobalScopeAndResetToDefault() {
        globalScope.collapseToDefault();
    }

    // Completes an unmarshalled or re-parsed pattern. A full run (onlyReparse false) reinitialises
    // listeners, renumbers places from 1 in list order and wires the activation-mode supplier. A
    // reparse only swaps the parser and reparses. Both paths end with all checks and one ERROR
    // change, so listeners refresh their error display.
    @Override
    public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {
        if(!onlyReparse) {
            initialize(expressionParser);
        } else {
            this.expressionParser = expressionParser;
        }

        // Startup and global scope are reparsed before the phases, since they are not part of the
        // phase list.
        startup.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
        globalScope.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);

        // Renumbering from the list order is what gives loaded phases their place indices, because
        // place indices are not read back from XML here.
        int placeIdx = 1;
        for (PhaseImpl phase : this.phases) {
            phase.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
            if(!onlyReparse) {
                // On a full load the phase is reparsed twice: once before its place index is set
                // and once after, in the line below.
                phase.setPlaceIdx(placeIdx);
                if (phase instanceof FullPhaseImpl) {
                    ((FullPhaseImpl) phase).setActivationModeParameterSupplier(this::getActivationMode);
                }
                ++placeIdx;
            }
            phase.recursivelyInitializeAfterLoad(expressionParser, true); // important!!! after phase has set its internal state
        }

        // Includes checkActivationModeForOrdering and checkOrderingUseful, which the constructor
        // path does not run.
        this.checkOrderingTriggerAction();
        this.checkInitFirstArrow();
        this.checkNoForwardReferences();
        this.checkEmptyPlace();
        this.checkActivationModeForOrdering();
        this.checkOrderingUseful();

        // The change is sent even if no error state changed, so listeners always resync after a
        // load.
        MyPatternChange change = this.new MyPatternChange();
        change.type = PatternChangeType.ERROR;
        change.origin = this;
        this.firePatternChanged(change);
    }

    // The parser is stored twice in effect, since the reparse path also assigns it; the call
    // reparses everything in place without renumbering places.
    @Override
    public void replaceParserAndReparse(ExpressionParser expressionParser) {
        this.expressionParser = expressionParser;
        this.recursivelyInitializeAfterLoad(expressionParser, true);
    }

    // Action and trigger phases get a supplier instead of a value, so they always read the
    // pattern's current activation mode; delay phases get none.
    @Override
    public ActionPhaseImpl createActionPhase() {
        return new ActionPhaseImpl(expressionParser, this::getActivationMode);
    }

    @Override
    public DelayPhaseImpl createDelayPhase() {
        return new DelayPhaseImpl(expressionParser);
    }

    @Override
    public TriggerPhaseImpl createTriggerPhase() {
        return new TriggerPhaseImpl(expressionParser, this::getActivationMode);
    }

    @Override
    public ExpressionImpl createExpression(String expression) {
        return new ExpressionImpl(expression, expressionParser);
    }

    // Infinite timing expression with no text and STEP as its unit; it is the lazy default of the
    // global scope.
    @Override
    public TimingExpressionImpl createInfiniteTiminigExpression() {
        return new TimingExpressionImpl(true, null, TimeUnit.STEP, expressionParser);
    }

    @Override
    public TimingExpressionImpl createTimingExpression(String expression, TimeUnit unit) {
        Preconditions.checkArgument(unit != null);
        return new TimingExpressionImpl(false, expression, unit, expressionParser);
    }

    // Null is rejected because the checks below compare against INIT.
    @Override
    public void setActivationMode(ActivationMode activationMode){
        Preconditions.checkArgument(activationMode != null);
        getActivationMode().setValue(activationMode);
        this.checkInitFirstArrow();
        this.checkActivationModeForOrdering();
    }

    @Override
    public void appendPlace(){
        this.addPlace();
    }

    // Inserts an empty placeholder through insertPhase, so an existing gap at or right of the
    // index is moved to the index instead of adding a place. Example: [A, empty, B] with index 1
    // becomes [empty, A, B] with three places.
    @Override
    public void insertPlaceAndMovePhasesToTheRight(int firstIndexToBeShifted){
        this.insertPhase(firstIndexToBeShifted, new EmptyPhaseImpl());
    }

    @Override
    public void insertPhaseAndMovePhasesToTheRight(int placeIndex, Phase phaseToBeInserted){
        Preconditions.checkArgument(!phases.contains(phaseToBeInserted));
        Preconditions.checkArgument(phaseToBeInserted instanceof PhaseImpl);
        if (phaseToBeInserted instanceof BasicPhaseImpl) {
            checkSameExpressionParser((HasExpressionParser) phaseToBeInserted);
        }
        this.insertPhase(placeIndex, (PhaseImpl) phaseToBeInserted);
    }

    // The phase's old place is left empty. The target is unset before the move because
    // movePhaseWithoutUpdatingKeywords overwrites the target without unsetting it.
    @Override
    public void movePhaseUnsettingTargetPlace(Phase phase, int targetIndex){
        Integer currentIndexOfPhase = phase.getPlaceIdx().getValue();
        Preconditions.checkArgument(currentIndexOfPhase != null && currentIndexOfPhase <= phases.size());
        Preconditions.checkArgument(currentIndexOfPhase != targetIndex);
        if (phase instanceof BasicPhaseImpl) {
            checkSameExpressionParser((HasExpressionParser) phase);
        }

        // Unsetting the target first removes its phase and listeners and remaps its keywords, and
        // only then is the moving phase put there.
        this.unsetPhase(targetIndex);
        this.movePhase(currentIndexOfPhase, targetIndex);
    }

    // Returns the phase that occupied the removed place, or empty when the place held only a
    // placeholder.
    @Override
    public Optional<Phase> removePlaceMovingRightPhasesToTheLeft(int indexOfToBeRemovedPlace){
        Preconditions.checkArgument(indexOfToBeRemovedPlace <= phases.size());

        PhaseImpl currentPhase = phases.get(indexOfToBeRemovedPlace);
        this.removePlace(indexOfToBeRemovedPlace);

        Preconditions.checkState(currentPhase != null);
        this.firePatternChanged(this.new MyPatternChange());

        if (currentPhase instanceof EmptyPhaseImpl) {
            return Optional.empty();
        }
        return Optional.of(currentPhase);
    }

    // Finds the place from the phase's own index, so the phase must currently be placed; a phase
    // with no index fails the check.
    @Override
    public void removePhase(Phase phase){
        Integer placeIndex = phase.getPlaceIdx().getValue();
        Preconditions.checkArgument(placeIndex != null);

        this.removePlaceMovingRightPhasesToTheLeft(placeIndex);
    }


    // Rejects a phase already in the list, since placing it twice would leave two places sharing
    // one object.
    @Override
    public void setPhaseAndUnsetCurrentPhaseIfAny(int placeIndex, Phase phaseToBeSet){
        Preconditions.checkArgument(!phases.contains(phaseToBeSet));
        Preconditions.checkArgument(phaseToBeSet instanceof PhaseImpl);
        Preconditions.checkArgument(placeIndex <= phases.size());
        if (phaseToBeSet instanceof BasicPhaseImpl) {
            checkSameExpressionParser((HasExpressionParser) phaseToBeSet);
        }

        this.setPhase(placeIndex, (PhaseImpl) phaseToBeSet);
    }

    // Returns the previous occupant, or empty when the place already held a placeholder.
    @Override
    public Optional<Phase> unsetPhaseFromPlace(int placeIndex){
        Preconditions.checkArgument(placeIndex <= phases.size());
        PhaseImpl currentPhase = phases.get(placeIndex);
        this.unsetPhase(placeIndex);

        if (currentPhase instanceof EmptyPhaseImpl) {
            return Optional.empty();
        }
        return Optional.of(currentPhase);
    }

    @Override
    public int getNumberOfPlaces(){
        return phases.size();
    }

    // Only ActionPhaseImpl accepts an interpretation mode; any other phase at the place throws
    // IllegalArgumentException.
    @Override
    public void setInterpretationMode(int placeIndex, InterpretationMode interpretationMode) {
        PhaseImpl phase = phases.get(placeIndex);
        if (phase instanceof ActionPhaseImpl) {
            ((FullPhaseImpl) phase).getInterpretationMode().setValue(interpretationMode);

            if(InterpretationMode.ORDERING == interpretationMode){
                // When switching to ORDERING, a wait-duration parameter that is expanded while its
                // interval is still collapsed gets the interval expanded too.
                if(((FullPhaseImpl) phase).getWaitDuration().isExpanded()
                        && !((IntervalImpl)((FullPhaseImpl) phase).getWaitDuration().getValue()).isExpanded()) {
                    ((FullPhaseImpl) phase).expandWaitDurationInterval();
                }
            }

            ((FullPhaseImpl) phase).checkWaitPhaseUpperBoundOrdering();

            this.checkOrderingTriggerAction();
            this.checkActivationModeForOrdering();
            this.checkOrderingUseful();
        } else {
            throw new IllegalArgumentException("Tried to set interpretation mode on non-action phase (index " + placeIndex + ", phase: " + phase.getClass().getSimpleName() + ")");
        }
    }

    // Validates that the place lies in 1..size before looking up the phase at it.
    @Override
    public boolean isReplacingPhaseAllowed(int phaseIndexToReplace, Phase newPhase) {
        Preconditions.checkArgument(phaseIndexToReplace > 0);
        Preconditions.checkArgument(phaseIndexToReplace <= phases.size());

        Phase toReplace = this.getPhase(phaseIndexToReplace);
        return isReplacingPhaseAllowed(toReplace, newPhase);
    }

    // Judges a replacement by the old phase's place and the new phase's type and mode. Any loop
    // skips the place the new phase itself occupies, so a phase moving within the pattern is not
    // blocked by its own old place. Types other than empty, delay, trigger and action throw
    // UnsupportedOperationException.
    @Override
    public boolean isReplacingPhaseAllowed(Phase oldPhase, Phase newPhase) {
        Integer oldPlaceIdx = oldPhase.getPlaceIdx().getValue();
        if (oldPlaceIdx == null) {
            throw new IllegalArgumentException("Old phase is not part of this Universal Pattern.");
        }
        // Null when the new phase is not placed yet, in which case Objects.equals never matches
        // and no place is skipped.
        Integer newPhaseIdx = newPhase.getPlaceIdx().getValue();

        if (newPhase instanceof EmptyPhase) { // anything can be replaced by EmptyPhase
            return true;
        }

        if (newPhase instanceof DelayPhase) { // anything can be replaced by DelayPhase
            return true;
        }

        // A trigger may not land at or right of an ordering action, so the scan covers places 1
        // through oldPlaceIdx inclusive.
        if (newPhase instanceof TriggerPhase) {
            // do not move a phase to the left of any ordering action phase
            for(int i = 1; i <= oldPlaceIdx; ++i) {
                PhaseImpl phaseAtI = phases.get(i);
                if (Objects.equals(newPhaseIdx, i)) { continue; } // skip the place the new phase currently occupies
                if (phaseAtI instanceof ActionPhase
                        && InterpretationMode.ORDERING == ((ActionPhase) phaseAtI).getInterpretationMode().getValue()) {
                    return false;
                }
            }
            return true;
        }

        // A progress action only needs no ordering action to its right; an ordering action needs
        // no action to its left and no trigger or ordering action to its right.
        if (newPhase instanceof ActionPhase) {

            // a phase can be replaced with a progress action if there is no ordering action phase to the right
            if (InterpretationMode.PROGRESS == ((ActionPhase) newPhase).getInterpretationMode().getValue()) {
                // check for ordering action phase to the right
                for(int i = oldPlaceIdx + 1; i <= phases.size(); ++i) {
                    PhaseImpl phaseAtI = phases.get(i);
                    if (Objects.equals(newPhaseIdx, i)) { continue; } // skip the place the new phase currently occupies
                    if (phaseAtI instanceof ActionPhase
                            && InterpretationMode.ORDERING == ((ActionPhase) phaseAtI).getInterpretationMode().getValue()) {
                        return false;
                    }
                }

                return true;
            }

            // Interpretation modes other than PROGRESS and ORDERING fail here with
            // IllegalStateException.
            Preconditions.checkState(InterpretationMode.ORDERING == ((ActionPhase) newPhase).getInterpretationMode().getValue());

            // Places are one-based, so this guard only matters for a zero or negative index; the
            // loop stops before place 0.
            if (oldPlaceIdx > 0) {
                // check for action phases to the left
                for(int i = oldPlaceIdx - 1; i > 0; --i) {
                    if (Objects.equals(newPhaseIdx, i)) { continue; } // skip the place the new phase currently occupies
                    PhaseImpl phaseAtI = phases.get(i);
                    if (phaseAtI instanceof ActionPhase) {
                        return false;
                    }
                }
            }

            if (oldPlaceIdx < phases.size()) {
                // check for ordering action phases or triggers to the right
                for(int i = oldPlaceIdx + 1; i <= phases.size(); ++i) {
                    if (Objects.equals(newPhaseIdx, i)) { continue; } // skip the place the new phase currently occupies
                    PhaseImpl phaseAtI = phases.get(i);
                    if (phaseAtI instanceof TriggerPhase) {
                        return false;
                    }
                    if (phaseAtI instanceof ActionPhase
                            && InterpretationMode.ORDERING == ((ActionPhase) phaseAtI).getInterpretationMode().getValue()) {
                        return false;
                    }
                }
            }

            return true;
        }

        // Reached only for phase types not tested above.
        throw new UnsupportedOperationException("Illegal phase replacement of: " + oldPhase + " with: " +newPhase);
    }

    // Type-only variant used before a phase object exists: ACTION is refused if any ordering
    // action lies right of the place, TRIGGER if one lies at or left of it, and every other type
    // is allowed. An ACTION request is checked as if it were a progress action.
    @Override
    public boolean isReplacingPhaseWithNewPhaseOfTypeAllowed(Phase oldPhase, PhaseType type) {
        Integer oldPlaceIdx = oldPhase.getPlaceIdx().getValue();

        Preconditions.checkArgument(oldPlaceIdx != null, "Old phase is not part of this Universal Pattern.");

        // An action phase may not be placed to the left of an ordering action phase.
        if (type == PhaseType.ACTION) {
            // The old place itself is excluded, since it is the one being replaced.
            for (int i = oldPlaceIdx + 1; i <= phases.size(); ++i) {
                PhaseImpl phaseAtI = phases.get(i);
                if (phaseAtI instanceof ActionPhase
                        && InterpretationMode.ORDERING == ((ActionPhase) phaseAtI).getInterpretationMode().getValue()) {
                    return false;
                }
            }
        }

        // A trigger phase may not be placed at or to the right of an ordering action phase.
        if (type == PhaseType.TRIGGER) {
            // Includes the old place itself, so replacing an ordering action by a trigger is
            // refused.
            for (int i = 1; i <= oldPlaceIdx; ++i) {
                PhaseImpl phaseAtI = phases.get(i);
                if (phaseAtI instanceof ActionPhase
                        && InterpretationMode.ORDERING == ((ActionPhase) phaseAtI).getInterpretationMode().getValue()) {
                    return false;
                }
            }
        }

        return true;
    }

    // Derives type and ordering flag from the phase and delegates; an empty phase is always
    // allowed, because inserting it only shifts the other phases.
    @Override
    public boolean isInsertingPhaseAllowed(final int plaseIndexToInsertAfter, final Phase phase) {


        PhaseType type = null;
        boolean isPhaseOrdering = false;

        if (phase instanceof ActionPhase) {
            type = PhaseType.ACTION;
            isPhaseOrdering = ((ActionPhase) phase).getInterpretationMode().getValue() == InterpretationMode.ORDERING;
        } else if (phase instanceof TriggerPhase) {
            type = PhaseType.TRIGGER;
        } else if (phase instanceof DelayPhase) {
            type = PhaseType.DELAY;
        } else if (phase instanceof EmptyPhase) { // EmptyPhase to insert does not make sense, just move the rest
            return true;
        }

        // Fails with IllegalStateException for a phase of any type not matched above.
        Preconditions.checkState(type != null);

        return isInsertingPhaseAllowed(plaseIndexToInsertAfter, type, isPhaseOrdering);
    }

    // The index is the place the new phase will occupy after insertion. Example: with an ordering
    // action at place 3, a trigger at index 2 is allowed, at index 3 refused; an action at index 3
    // or higher is allowed.
    @Override
    public boolean isInsertingPhaseAllowed(final int plaseIndexToInsertAfter, final PhaseType type, final boolean toBeInsertedIsOrdering) {
        // The scan stops at the first ordering action in list order; the rule checks allow at most
        // one, so that is the one used.
        Integer orderingPlaceIdx = null;

        for(Phase phase : phases) {
            if (!(phase instanceof ActionPhase)) { continue; }

            InterpretationMode mode = ((ActionPhase) phase).getInterpretationMode().getValue();

            if(mode == InterpretationMode.ORDERING) {
                orderingPlaceIdx = phase.getPlaceIdx().getValue();
                break; // can only have one
            }
        }

        // With no ordering action present, only a new ordering action needs a check: no action may
        // lie at or left of its index, and no trigger right of it.
        if (orderingPlaceIdx == null) {

            // if the phase that is inserted is an OA, it not allowed to have them anywhere before trigger phases.
            if (toBeInsertedIsOrdering) {
                // invariant: plaseIndexToInsertAfter is the index of the phase the to be inserted phase will have after insertion
                if (plaseIndexToInsertAfter > 1) {
                    // check for action phases to the left of the phase to be inserted.
                    for (int i = plaseIndexToInsertAfter; i > 0; --i) {
                        // The scan starts at the index itself, because the phase now there will be
                        // shifted right of the inserted one.
                        PhaseImpl phaseAtI = phases.get(i);

                        if (phaseAtI instanceof ActionPhase) {
                            return false;
                        }
                    }
                }

                // Example: with [Trigger, Action], an ordering action at index 1 passes, since
                // there is no action at place 1 and no trigger after it; at index 2 it fails
                // because of the action at place 2.
                if (plaseIndexToInsertAfter < phases.size()) {
                    // check for trigger phases to the right of the phase to be inserted.
                    for (int i = plaseIndexToInsertAfter + 1; i <= phases.size(); ++i) {
                        PhaseImpl phaseAtI = phases.get(i);

                        if (phaseAtI instanceof TriggerPhase) {
                            return false;
                        }
                    }
                }
            }

            // if there is no OA, we can insert everything everywhere
            return true;
        }



        // A second ordering action is never allowed, whatever its index.
        if (toBeInsertedIsOrdering) { // can only have one OA
            return false;
        }

        // Only ACTION, DELAY and TRIGGER are expected; any other type throws
        // UnsupportedOperationException.
        switch (type) {
            case ACTION:
                // must be right of ordering phase
                if (plaseIndexToInsertAfter >= orderingPlaceIdx) { return true; }
                break;
            case DELAY:
                // delay can be inserted everywhere
                return true;
            case TRIGGER:
                // must be to left of ordering phase
                if (plaseIndexToInsertAfter < orderingPlaceIdx) { return true; }
                break;
            default:
                throw new UnsupportedOperationException("Unknown phasetype: " + type);
        }

        return false;
    }

    // Returns false for a phase that is not placed here or whose index lies beyond the last place,
    // and true if it is already ORDERING. Otherwise it requires no action to its left and no
    // trigger to its right. Another ordering action to its right is not checked here.
    @Override
    public boolean isSwitchToOrderingAllowed(ActionPhase toSetToOrdering) {
        // is phase of this UP?
        Integer phaseIndex = toSetToOrdering.getPlaceIdx().getValue();
        if(phaseIndex == null) {
            return false;
        }

        if(phaseIndex > phases.size()) {
            return false;
        }

        if(InterpretationMode.ORDERING.equals(toSetToOrdering.getInterpretationMode().getValue())) {
            return true;
        }

        if (phaseIndex > 0) {
            // check for action phases to the left
            for (int i = phaseIndex - 1; i > 0; --i) {
                PhaseImpl phase = phases.get(i);
                if (phase instanceof ActionPhase) {
                    return false;
                }
            }
        }

        if (phaseIndex < phases.size()) {
            // check for triggers to the right
            for(int i = phaseIndex + 1; i <= phases.size(); ++i) {
                PhaseImpl phase = phases.get(i);

                if (phase instanceof TriggerPhase) {
                    return false;
                }
            }
        }

        return true;
    }


    @Override
    public ExpressionParser getExpressionParser() {
        return this.expressionParser;
    }

    // The order is fixed: startup R, startup N and startup type, then global scope, activation
    // mode and the overflow flag, and then each phase's parameters in place order. The listener
    // setup registers paramListener on all of them.
    @Override
    public List<Parameter<?>> getAllParameters() {
        List<Parameter<?>> params = new ArrayList<>();
        // add all parameters beyond phases
        params.add(startup.getExpressionR());
        params.add(startup.getTimeN());
        params.add(startup.getType());
        params.add(globalScope);
        params.add(activationMode);
        params.add(checkOverAndUnderflow);

        // add all parameters from phases
        params.addAll(phases.stream().map(Phase::getAllParameters)
                .flatMap(Collection::stream).collect(Collectors.toList()));
        return params;
    }

    /**
     * Returns all expressions of this Universal Pattern. The list starts with the expressions of {@link #getStartup()},
     * then follows the global scope expression and all phase expressions.
     *
     * @return all expressions of this Universal Pattern
     */
    @Override
    public List<Expression> getAllExpressions() {
        // Null values, such as unset startup expressions, are removed after the list is built, so
        // the positions used by getIndexOfExpression count only non-null expressions.
        List<Expression> expressions = new ArrayList<>();
        Expression startupR = startup.getExpressionR().getValue();
        expressions.add(startupR);

        Expression startupTimeN = startup.getTimeN().getValue();
        expressions.add(startupTimeN);

        expressions.add(globalScope.getValue());

        expressions.addAll(phases.stream().map(Phase::getAllExpressions)
                .flatMap(Collection::stream).collect(Collectors.toList()));

        expressions = expressions.stream().filter(e -> e != null).collect(Collectors.toList());

        return expressions;
    }

    /**
     * Returns the index (index starting from 1) of the expression in the list that is returned
     * by {@link #getAllExpressions()}.
     *
     * @param expression the expression to be indexed
     * @return index (index starting from 1) of the expression in the Universal Pattern
     */
    @Override
    public int getIndexOfExpression(Expression expression) {
        // Uses equals and returns the first match, so of two equal expressions the earlier index
        // wins. An expression that is not found throws IllegalArgumentException.
        List<Expression> allExpressions = getAllExpressions();

        for (int i = 0; i < allExpressions.size(); ++i) {
            if (allExpressions.get(i).equals(expression)) {
                return i + 1;
            }
        }

        throw new IllegalArgumentException();
    }

    // Makes two passes over the defined, expanded parameters: the first rewrites parameters whose
    // value is an expression, the second the defined lower and upper bounds of interval values.
    // Undefined or collapsed parameters are left as they are.
    @Override
    public void replaceExpressionText(String oldText, String newText) {
        List<Parameter<?>> params = getAllParameters();

        for (Parameter<?> param : params) {
            if (!param.isDefined() || !param.isExpanded()) { continue; }
            if (param.getValue() instanceof Expression) {
                replaceExpressionText(oldText, newText, (Expression) param.getValue(), ((ParameterImpl) param)::setValue);
            }
        }

        for (Parameter<?> param : params) {
            if (!param.isDefined() || !param.isExpanded()) { continue; }
            if (param.getValue() instanceof Interval) {
                Interval interval = (Interval) param.getValue();

                if (interval.isLowerDefined()) {
                    replaceExpressionText(oldText, newText, (Expression) interval.getLower(), ((IntervalImpl) interval)::setLower);
                }

                if (interval.isUpperDefined()) {
                    replaceExpressionText(oldText, newText, (Expression) interval.getUpper(), ((IntervalImpl) interval)::setUpper);
                }
            }
        }
    }

    // Rewrites one expression and passes the same object back through its owner's setter, so the
    // parameter or interval takes the edited text through its normal assignment path.
    protected void replaceExpressionText(String oldText, String newText, Expression e, Consumer<Expression> paramSetter) {
        // Infinite timing expressions have no text to translate.
        if (e instanceof TimingExpression && ((TimingExpression) e).isInfinite()) { return; }
        // A plain substring test skips expressions that cannot contain the old text before any
        // parse work is done.
        if (!e.getExpression().contains(oldText)) { return; }

        ParsedExpression expression = e.getParsedExpression();

        // The translation goes through the parsed form; afterwards the text is re-set and checked
        // for parse errors before it is assigned.
        ParsedExpression translatedExpression = expression.getTranslatedExpression(oldText, newText);
        e.setExpression(translatedExpression.getExpressionString());

        e.checkNoParseErrors();

        paramSetter.accept(e);
    }

    // True only for exactly two places holding a trigger then an action, where the trigger has no
    // defined, expanded wait-duration interval and no expression uses phase 2's end event.
    @Override
    public boolean isSUPCompatable() {
        if (phases.size() != 2) {
            return false;
        }

        if (phases.get(1) instanceof TriggerPhase && phases.get(2) instanceof ActionPhase) {

            TriggerPhase trigger = (TriggerPhase) phases.get(1);
            Interval<TimingExpression> waitDuration = (Interval<TimingExpression>) trigger.getWaitDuration().getValue();
            // A wait duration that is not defined short-circuits the test, so its interval's
            // expansion state is then ignored.
            if (trigger.getWaitDuration().isDefined() && waitDuration.isExpanded()) { return false; }


            for (Expression e : getAllExpressions()) {
                ParsedExpression parsedExpression = e.getParsedExpression();

                if (parsedExpression == null) {
                    continue;
                }

                // Any expression anywhere, startup and global scope included, that uses an
                // END_EVENT keyword of phase 2 disqualifies the pattern.
                for (UpEventKeyword k : parsedExpression.getUsedUpEventKeywords()) {
                    if (k.getKeywordType() == UpEventKeyword.UpEventType.END_EVENT
                            && k.getReferencedPhaseID() == 2) {
                        return false;
                    }
                }
            }

            return true;
        }

        return false;
    }


    // Only full phases count, and a single pass flags: a trigger after an ordering action, a
    // second ordering action, an ordering action after any earlier action, or an ordering mode on
    // a trigger. Example: [progress action, ordering action] is flagged because an action was seen
    // before the ordering one.
    @ConsistencyRule
    protected void checkOrderingTriggerAction() {
        boolean consistent = true;
        boolean actionSeen = false;
        boolean orderingSeen = false;

        for (Phase phase : phases) {
            if (!(phase instanceof FullPhase)) { continue; }

            // This test runs before the phase's own mode is read, so any trigger following an
            // ordering phase breaks the rule.
            if (orderingSeen && phase instanceof TriggerPhase) {
                consistent = false;
                break;
            }

            Parameter<InterpretationMode> interpretationMode = ((FullPhase) phase).getInterpretationMode();
            if (interpretationMode.getValue() == InterpretationMode.ORDERING) {
                if (orderingSeen) {
                    consistent = false;
                    break;
                }
                orderingSeen = true;

                if (actionSeen) {
                    consistent = false;
                    break;
                }

                if (phase instanceof TriggerPhase) {
                    consistent = false;
                    break;
                }
            }

            if (phase instanceof ActionPhase) {
                actionSeen = true;
            }
        }

        this.getErrorHandler().setState(UPConsistencyRuleType.ORDERING_TRIGGER_ACTION_SEQUENCE, !consistent);
    }

    // Sets the flag only when some action is ORDERING while the activation mode is INIT.
    @ConsistencyRule
    protected void checkActivationModeForOrdering() {
        boolean consistent = true;
        boolean orderingSeen = false;

        for (Phase phase : phases) {
            if (!(phase instanceof ActionPhase)) { continue; }

            Parameter<InterpretationMode> interpretationMode = ((FullPhase) phase).getInterpretationMode();
            if (interpretationMode.getValue() == InterpretationMode.ORDERING) {
                orderingSeen = true;
                break; // only one is allowed
            }
        }

        if (orderingSeen && this.getActivationMode().getValue() == ActivationMode.INIT) {
            consistent = false;
        }

        this.getErrorHandler().setState(UPConsistencyRuleType.ORDERING_ACTIVATION_MODE, !consistent);
    }

    // An ordering action is flagged as pointless when the pattern contains no trigger at all; with
    // at least one trigger this rule always clears.
    @ConsistencyRule
    protected void checkOrderingUseful() {
        boolean sane = true;

        // when the UP contains no trigger phase, no action phase may use the ORDERING interpretation mode
        if (phases.stream().noneMatch(p -> p instanceof  TriggerPhase)) {
            for (PhaseImpl phase : phases) {
                if(!(phase instanceof ActionPhase)) { continue; }

                Parameter<InterpretationMode> interpretationMode = ((FullPhase) phase).getInterpretationMode();
                if (interpretationMode.getValue() == InterpretationMode.ORDERING) {
                    sane = false;
                    break;
                }
            }
        }

        this.getErrorHandler().setState(UPConsistencyRuleType.INVARIANT_INTERPRETATION_MODE_ORDERING, !sane);
    }

    // Only the first place is checked, and only if it holds a full phase; that phase sets its own
    // error state.
    @ConsistencyRule
    protected void checkInitFirstArrow() {
        if (!phases.isEmpty() && phases.get(1) instanceof FullPhaseImpl) {
            ((FullPhaseImpl)phases.get(1)).checkInitFirstWaitIsZero();
        }
    }

    // Each phase checks its own expressions, so this must run after keyword rewrites to see
    // current references.
    @ConsistencyRule
    protected void checkNoForwardReferences() {
        for(PhaseImpl phase : phases) {
            phase.checkNoForwardReferences();
        }
    }

    // Flags the pattern if any place is empty or if there are no places at all, so a newly
    // constructed pattern starts in error.
    @ConsistencyRule
    protected void checkEmptyPlace() {
        boolean consistent = true;

        // An empty list would otherwise pass anyMatch trivially, which is why the else branch sets
        // the error.
        if (!phases.isEmpty()) {
            consistent = !phases.stream().anyMatch(p -> p instanceof EmptyPhase);
        } else {
            consistent = false;
        }
        this.getErrorHandler().setState(UPConsistencyRuleType.EMPTY_PLACE_IN_UP, !consistent);
    }

    // Expressions that have no parsed form are skipped, so an expression with parse errors never
    // counts as using external functions.
    @Override
    public boolean usesExternalFunctions(){
        return this.getAllExpressions()
                .stream()
                .map(Expression::getParsedExpression)
                .filter(e -> e != null)
                .anyMatch(parsedExpr -> !parsedExpr.getUsedExternalFunctionNames().isEmpty());
    }

    @Override
    public List<PatternChangeListener> getPatternChangeListeners() {
        return listeners;
    }

    // Collects variable names across all parsed, non-infinite expressions, with macros unpacked;
    // each name appears once in the returned set.
    @Override
    public Set<String> getExpressionsOfUsedIdentifiers() {
        Set<String> identifierTokens = new HashSet<>();

        for(Expression expression : this.getAllExpressions()) {
            if (expression instanceof TimingExpression && ((TimingExpression) expression).isInfinite()) { continue; }

            ParsedExpression parsedExpr = expression.getParsedExpression();
            if (parsedExpr == null) { continue; }
            identifierTokens.addAll(parsedExpr.getUsedVariableNamesUnpackMacros());
        }

        return identifierTokens;
    }

    // Unboxes the parameter value; the default provider yields false when no value is set.
    @Override
    public boolean checkOverAndUnderflow(){
        return checkOverAndUnderflow.getValue();
    }

    @Override
    public void checkOverAndUnderflow(boolean checkOverAndUnderflow){
        this.checkOverAndUnderflow.setValue(checkOverAndUnderflow);
    }

    @Override
    public Parameter<Boolean> getCheckOverAndUnderflowParameter() {
        return checkOverAndUnderflow;
    }

    // The index is one-based, as from getIndexOfExpression; index 0 or below reaches get with a
    // negative index and throws IndexOutOfBoundsException.
    @Override
    public Expression getExpressionForIndex(int index) {
        List<Expression> allExpressions = getAllExpressions();
        Preconditions.checkArgument(index <= allExpressions.size());

        // The expression list is rebuilt here for the lookup, so the index refers to the current
        // non-null expressions.
        return getAllExpressions().get(index - 1);
    }
}
