/*
 * Keeps a one-to-one registry between signals and GpTpPair keys, each with an expression, and lets
 * a variable of a C basic type be attached to a registered pair. add builds one Values entry and
 * stores it in two hash maps, one keyed by the signal's string key and one by the pair, so lookups
 * from either side return the same triple. Two lists record pairs in the order they were added and
 * in the order variables were attached. A pair must be added before attachVariable is called for
 * it. filter copies a chosen subset of entries, with their variables, into another builder.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpression;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class AmpSignalsBuilder<T1 extends PusSignal, T2 extends GpTypeDependsOnPhase, T3 extends GpExpression>
            implements AmpSignals<T1, T2, T3>, AmpSignalsUpdater<T1, T2, T3> {

      /**
       * Holds one registered triple; the fields are final and the same instance sits in both
       * forwardMap and reverseMap.
       */
      private class Values<T4 extends PusSignal, T5 extends GpTypeDependsOnPhase, T6 extends GpExpression> {

            private final T4 pusSignal;
            private final GpTpPair<T5> gpTpPair;
            private final T6 gpExpression;

            private Values(T4 pusSignal, GpTpPair<T5> gpTpPair, T6 gpExpression) {
                  this.pusSignal = pusSignal;
                  this.gpTpPair = gpTpPair;
                  this.gpExpression = gpExpression;
            }

            private T4 getPusSignal() {
                  return pusSignal;
            }

            private GpTpPair<T5> getGpTpPair() {
                  return gpTpPair;
            }

            private T6 getGpExpression() {
                  return gpExpression;
            }

      }

      /**
       * Type and name of the variable attached to one pair by attachVariable.
       */
      private class Variable {

            private final CdtBasicType cdtBasicType;
            private final String name;

            private Variable(CdtBasicType cdtBasicType, String name) {
                  this.cdtBasicType = cdtBasicType;
                  this.name = name;
            }

            private CdtBasicType getCdtBasicType() {
                  return cdtBasicType;
            }

            private String getName() {
                  return name;
            }

      }

      /**
       * Pairs in the order add registered them, which is the order getGpTpPairs shows.
       */
      private final List<GpTpPair<T2>> gpTpPairs;
      /**
       * Pairs in the order variables were attached; always a subset of gpTpPairs, since
       * attachVariable requires the pair to be registered.
       */
      private final List<GpTpPair<T2>> attachedGpTpPairs;
      /**
       * Keyed by getStringKey() rather than by the signal object, so a different signal instance
       * with the same key counts as already present and finds this entry.
       */
      private final Map<String, Values<T1, T2, T3>> forwardMap;
      /**
       * Keyed by the pair itself, so lookups depend on GpTpPair's equals and hashCode.
       */
      private final Map<GpTpPair<T2>, Values<T1, T2, T3>> reverseMap;
      /**
       * Holds at most one variable per pair, and only for pairs already in reverseMap.
       */
      private final Map<GpTpPair<T2>, Variable> variableMap;

      public AmpSignalsBuilder() {
            this.gpTpPairs = new ArrayList<>();
            this.attachedGpTpPairs = new ArrayList<>();
            this.forwardMap = new HashMap<>();
            this.reverseMap = new HashMap<>();
            this.variableMap = new HashMap<>();
      }

      /**
       * Both the signal's key and the pair must be new, which keeps the mapping one-to-one. All
       * checks run before any map or list changes, so a check that throws leaves the builder
       * untouched.
       */
      public void add(T1 pusSignal, GpTpPair<T2> gpTpPair, T3 gpExpression) {
            Check.checkNotNull(pusSignal);
            Check.checkArgument(!containsPusSignal(pusSignal));
            Check.checkNotNull(gpTpPair);
            Check.checkArgument(!containsGpTpPair(gpTpPair));
            Check.checkNotNull(gpExpression);
            Values<T1, T2, T3> values = new Values<>(pusSignal, gpTpPair, gpExpression);
            forwardMap.put(pusSignal.getStringKey(), values);
            reverseMap.put(gpTpPair, values);
            gpTpPairs.add(gpTpPair);
      }

      @Override
      public void attachVariable(GpTpPair<T2> gpTpPair, CdtBasicType cdtBasicType,
                  String variableName) {
            // Requires that add has already registered the pair and that it has no variable yet. A
            // second attachment for the same pair fails the check instead of replacing the first.
            // The name must pass Identifiers.fullIdentifierLooksOk.
            Check.checkNotNull(gpTpPair);
            Check.checkArgument(containsGpTpPair(gpTpPair));
            Check.checkArgument(!containsVariable(gpTpPair));
            Check.checkNotNull(cdtBasicType);
            Check.checkArgument(Identifiers.fullIdentifierLooksOk(variableName));
            variableMap.put(gpTpPair, new Variable(cdtBasicType, variableName));
            attachedGpTpPairs.add(gpTpPair);
      }

      /**
       * Copies into ampSignalsBuilder the entry of each given signal that is registered here, plus
       * its variable if one is attached, in the iteration order of pusSignals. Signals not
       * registered here are skipped without error. When removeConstantSignals is true, constant
       * signals are skipped as well. The target's add and attachVariable checks still apply, so
       * two given signals with the same string key, or a signal the target already holds, fail
       * there. This builder is only read.
       */
      protected void filter(AmpSignalsBuilder<T1, T2, T3> ampSignalsBuilder,
                  Collection<T1> pusSignals,
                  boolean removeConstantSignals) {

            Check.checkNotNull(ampSignalsBuilder);
            Check.checkNotNull(pusSignals);

            for (T1 pusSignal : pusSignals) {
                  boolean remove = removeConstantSignals && pusSignal.isConstant();
                  if (!remove && containsPusSignal(pusSignal)) {
                        GpTpPair<T2> gpTpPair = getGpTpPair(pusSignal);
                        // The lookup matched by string key only, so this confirms that the stored
                        // signal and the given one agree under pusSignalsAreEquivalent. The given
                        // instance, not the stored one, is what the target receives.
                        Verify.verifyState(pusSignalsAreEquivalent(getPusSignal(gpTpPair), pusSignal));
                        ampSignalsBuilder.add(pusSignal, gpTpPair, getExpression(pusSignal));
                        // Attached after add, because the target's attachVariable requires the
                        // pair to be registered there first.
                        if (containsVariable(gpTpPair)) {
                              ampSignalsBuilder.attachVariable(gpTpPair,
                                          getVariableType(gpTpPair),
                                          getVariableName(gpTpPair));
                        }
                  }
            }

      }

      /**
       * Requires both signals to be of exactly the same runtime class before the type-specific
       * isEquivalentTo runs. Only PusSignalBool and PusSignalTime are handled; any other class
       * raises UnhandledCaseException.
       */
      private boolean pusSignalsAreEquivalent(PusSignal pusSignal1, PusSignal pusSignal2) {
            if (pusSignal1.getClass() != pusSignal2.getClass()) {
                  return false;
            }
            if (pusSignal1 instanceof PusSignalBool) {
                  return ((PusSignalBool) pusSignal1).isEquivalentTo((PusSignalBool) pusSignal2);
            } else if (pusSignal1 instanceof PusSignalTime) {
                  PusSignalTime pusSignalTime1 = (PusSignalTime) pusSignal1;
                  PusSignalTime pusSignalTime2 = (PusSignalTime) pusSignal2;
                  boolean toleranceDiff = pusSignalTime1.requiresTolerance() != pusSignalTime2
                              .requiresTolerance();
                  return toleranceDiff || pusSignalTime1.isEquivalentTo(pusSignalTime2);
            } else {
                  throw new UnhandledCaseException(pusSignal1.getClass().getName());
            }
      }

      /**
       * Returns a read-only view of the internal list, so later add calls show through it; copy it
       * if a stable snapshot is needed.
       */
      @Override
      public List<GpTpPair<T2>> getGpTpPairs() {
            return Collections.unmodifiableList(gpTpPairs);
      }

      @Override
      public List<GpTpPair<T2>> getAttachedGpTpPairs() {
            return Collections.unmodifiableList(attachedGpTpPairs);
      }

      @Override
      public boolean containsPusSignal(T1 pusSignal) {
            Check.checkNotNull(pusSignal);
            return forwardMap.containsKey(pusSignal.getStringKey());
      }

      @Override
      public GpTpPair<T2> getGpTpPair(T1 pusSignal) {
            Check.checkNotNull(pusSignal);
            Check.checkArgument(containsPusSignal(pusSignal));
            return forwardMap.get(pusSignal.getStringKey()).getGpTpPair();
      }

      @Override
      public T3 getExpression(T1 pusSignal) {
            Check.checkNotNull(pusSignal);
            Check.checkArgument(containsPusSignal(pusSignal));
            return forwardMap.get(pusSignal.getStringKey()).getGpExpression();
      }

      @Override
      public boolean containsGpTpPair(GpTpPair<T2> gpTpPair) {
            Check.checkNotNull(gpTpPair);
            return reverseMap.containsKey(gpTpPair);
      }

      @Override
      public T1 getPusSignal(GpTpPair<T2> gpTpPair) {
            Check.checkNotNull(gpTpPair);
            Check.checkArgument(containsGpTpPair(gpTpPair));
            return reverseMap.get(gpTpPair).getPusSignal();
      }

      @Override
      public boolean containsVariable(GpTpPair<T2> gpTpPair) {
            Check.checkNotNull(gpTpPair);
            return variableMap.containsKey(gpTpPair);
      }

      /**
       * Like getVariableName, this fails the check for a pair without an attached variable;
       * containsVariable tells beforehand.
       */
      @Override
      public CdtBasicType getVariableType(GpTpPair<T2> gpTpPair) {
            Check.checkNotNull(gpTpPair);
            Check.checkArgument(containsVariable(gpTpPair));
            return variableMap.get(gpTpPair).getCdtBasicType();
      }

      @Override
      public String getVariableName(GpTpPair<T2> gpTpPair) {
            Check.checkNotNull(gpTpPair);
            Check.checkArgument(containsVariable(gpTpPair));
            return variableMap.get(gpTpPair).getName();
      }

}
