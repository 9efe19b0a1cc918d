/*
 * Lists five activation modes: INIT and FIRST are the only non-cyclic ones, and
 * CYCLIC_ON_VIOLATION_AND_FULFILLMENT passes both the violation and the fulfillment test.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

enum TrnActivationMode {
  INIT,
  FIRST,
  CYCLIC_ON_VIOLATION,
  CYCLIC_ON_FULFILLMENT,
  CYCLIC_ON_VIOLATION_AND_FULFILLMENT;

  public boolean isCyclic() {
    return this != INIT && this != FIRST;
  }

  public boolean isCyclicOnViolation() {
    return this == CYCLIC_ON_VIOLATION || this == CYCLIC_ON_VIOLATION_AND_FULFILLMENT;
  }

  public boolean isCyclicOnFulfillment() {
    return this == CYCLIC_ON_FULFILLMENT || this == CYCLIC_ON_VIOLATION_AND_FULFILLMENT;
  }
}
